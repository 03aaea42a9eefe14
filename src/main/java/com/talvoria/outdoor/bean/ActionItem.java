/*
 * Holds one menu entry's text and an icon drawable looked up from a resource id when the item is
 * built.
 */
package com.talvoria.outdoor.bean;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * TitlePopup 中的一个菜单项：图标和文字
 */
public class ActionItem {
	/** 菜单项的图标 */
	public Drawable mDrawable;
	/** 菜单项的文字 */
	public CharSequence mTitle;

	public ActionItem(Context context, String title, int drawableId) {
		this.mTitle = title;
		// The drawable is fetched once here, so the context is needed only during construction.
		this.mDrawable = context.getResources().getDrawable(drawableId);
	}
}
