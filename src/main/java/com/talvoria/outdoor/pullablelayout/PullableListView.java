/*
 * Tells PullToRefreshLayout when this ListView is at its top or bottom edge. An empty list allows
 * only a pull-down.
 */
package com.talvoria.outdoor.pullablelayout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 放在 PullToRefreshLayout 里的 ListView：到顶时可下拉，到底时可上拉
 */
public class PullableListView extends ListView implements Pullable {

	public PullableListView(Context context) {
		super(context);
	}

	public PullableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PullableListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public boolean canPullDown() {
		if (getCount() == 0) {
			// 没有数据时也可以下拉刷新
			return true;
		}
		// At the top when position 0 is the first visible row and its top has not scrolled above
		// the list's top edge.
		return getFirstVisiblePosition() == 0 && getChildAt(0) != null && getChildAt(0).getTop() >= 0;
	}

	@Override
	public boolean canPullUp() {
		if (getCount() == 0) {
			// 没有数据时不能上拉加载
			return false;
		}
		if (getLastVisiblePosition() == getCount() - 1) {
			// getChildAt indexes visible rows, so the last row's child index is last visible
			// position minus first visible position.
			android.view.View last = getChildAt(getLastVisiblePosition() - getFirstVisiblePosition());
			// Pull-up starts only once the last adapter row is fully on screen.
			return last != null && last.getBottom() <= getMeasuredHeight();
		}
		return false;
	}
}
