/*
 * A popup whose content is a horizontal LinearLayout of equal-width TextViews, one per ActionItem
 * added. addAction captures the item's index in mActionItems inside its click listener, so a click
 * reports that item and its insertion position. The popup dismisses itself before calling the
 * listener. show places the window by hand from the anchor's screen coordinates.
 */
package com.talvoria.outdoor.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.talvoria.outdoor.bean.ActionItem;

import java.util.ArrayList;

/**
 * 点开后在锚点左边横向显示的一排菜单项，position 是菜单项加入的顺序
 */
public class TitlePopup extends PopupWindow {

	private Context mContext;
	/** 菜单项，按加入的顺序 */
	private ArrayList<ActionItem> mActionItems = new ArrayList<ActionItem>();
	private LinearLayout mItemLayout;
	private OnItemOnClickListener mItemOnClickListener;

	public TitlePopup(Context context, int width, int height) {
		super(context);
		this.mContext = context;
		setWidth(width);
		setHeight(height);
		// Focusable and outside-touchable, together with the background drawable set below, let a
		// touch outside the popup dismiss it.
		setFocusable(true);
		setTouchable(true);
		setOutsideTouchable(true);
		setBackgroundDrawable(new ColorDrawable(Color.parseColor("#4C4C4C")));

		mItemLayout = new LinearLayout(context);
		mItemLayout.setOrientation(LinearLayout.HORIZONTAL);
		mItemLayout.setGravity(Gravity.CENTER_VERTICAL);
		setContentView(mItemLayout);
	}

	/** 加一个菜单项 */
	public void addAction(ActionItem action) {
		if (action == null) {
			return;
		}
		// The size taken before adding equals the new item's index: the first item gets 0, the
		// second 1. Items are never removed here, so the index stays valid.
		final int position = mActionItems.size();
		mActionItems.add(action);

		TextView item = new TextView(mContext);
		item.setGravity(Gravity.CENTER);
		item.setTextColor(Color.WHITE);
		item.setText(action.mTitle);
		if (action.mDrawable != null) {
			// setCompoundDrawables draws nothing without bounds, so the drawable is given its
			// natural size first.
			action.mDrawable.setBounds(0, 0, action.mDrawable.getIntrinsicWidth(), action.mDrawable.getIntrinsicHeight());
			item.setCompoundDrawables(action.mDrawable, null, null, null);
		}
		item.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				if (mItemOnClickListener != null) {
					mItemOnClickListener.onItemClick(mActionItems.get(position), position);
				}
			}
		});
		// Zero width with weight 1 shares the popup's width equally among the items.
		mItemLayout.addView(item, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
	}

	/** 显示在锚点左边，上下居中 */
	public void show(View anchor) {
		int[] location = new int[2];
		anchor.getLocationOnScreen(location);
		// x puts the popup's right edge at the anchor's left edge. y centres them vertically: a
		// 60px popup and a 40px anchor at y=500 give 500 - (60 - 40) / 2 = 490. This relies on the
		// width and height passed to the constructor being pixel sizes.
		showAtLocation(anchor, Gravity.NO_GRAVITY, location[0] - getWidth(),
				location[1] - (getHeight() - anchor.getHeight()) / 2);
	}

	public void setItemOnClickListener(OnItemOnClickListener onItemOnClickListener) {
		this.mItemOnClickListener = onItemOnClickListener;
	}

	/**
	 * 菜单项点击监听
	 */
	public static interface OnItemOnClickListener {
		public void onItemClick(ActionItem item, int position);
	}
}
