package com.talvoria.outdoor.pullablelayout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * 放在 PullToRefreshLayout 里的 LinearLayout：不滚动，总是可以下拉，不能上拉
 */
public class PullableLinearLayout extends LinearLayout implements Pullable {

	public PullableLinearLayout(Context context) {
		super(context);
	}

	public PullableLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PullableLinearLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public boolean canPullDown() {
		return true;
	}

	@Override
	public boolean canPullUp() {
		return false;
	}
}
