// Stands in for Umeng analytics (com.umeng.analytics.MobclickAgent): no analytics service here, so both calls do nothing.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}
}
