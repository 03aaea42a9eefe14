package com.talvoria.outdoor.pullablelayout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * 放在 PullToRefreshLayout 里的 RelativeLayout：不滚动，总是可以下拉，不能上拉
 */
public class PullableRelativeLayout extends RelativeLayout implements Pullable {

	public PullableRelativeLayout(Context context) {
		super(context);
	}

	public PullableRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PullableRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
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
