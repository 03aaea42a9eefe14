/*
 * Returns the current display height in pixels from the context's resources.
 */
package com.talvoria.outdoor.utils;

import android.content.Context;

/**
 * 探索页用到的屏幕尺寸
 */
public class ExploreMgr {

	/** 屏幕高度（像素） */
	public static int getScreenHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}
}
