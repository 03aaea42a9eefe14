/*
 * A ScrollView that, once setForceScroll arms it, reapplies an absolute or relative scroll on its
 * next shrink in height. Every size change, shrinking or not, then disarms it.
 */
package com.talvoria.outdoor.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class ScrollViewResizable extends ScrollView {

	private boolean isForceScroll = false;
	int to = 0;
	int by = 0;

		public ScrollViewResizable(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public void setForceScroll(boolean force, int sto, int sby) {
		this.isForceScroll = force;
		this.to = sto;
		this.by = sby;
	}

	@SuppressWarnings("static-access")
    @Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// An absolute target wins over a relative step, and values of 0 or less do nothing.
		if (h < oldh) {
			if (isForceScroll) {
				if (to > 0)
					this.scrollTo(0, to);
				else if (by > 0)
					this.scrollBy(0, by);
			}
		}
		this.isForceScroll = false;
		this.to = 0;
		this.by = 0;
	}
}
