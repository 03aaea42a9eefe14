/*
 * Leaves pages at or left of centre at normal size so they slide away with the pager, and for a
 * page on the right cancels its slide while fading it and shrinking it toward 0.75.
 */
package com.talvoria.outdoor.ads;

import android.view.View;

/**
 * 左滑出去的页面留在原处，右边进来的页面从后面淡入并由小放大
 */
public class DepthPageTransformer extends ABaseTransformer {

	private static final float MIN_SCALE = 0.75f;

	@Override
	protected void onTransform(View view, float position) {
		if (position <= 0f) {
			view.setTranslationX(0f);
			view.setScaleX(1f);
			view.setScaleY(1f);
		} else if (position <= 1f) {
			// At position 0.5 this gives 0.75 + 0.25 × 0.5 = 0.875, with alpha 0.5.
			final float scaleFactor = MIN_SCALE + (1 - MIN_SCALE) * (1 - Math.abs(position));
			view.setAlpha(1 - position);
			view.setPivotY(0.5f * view.getHeight());
			// Cancels the pager's own slide, since isPagingEnabled returns true and the base class
			// leaves translation at 0.
			view.setTranslationX(view.getWidth() * -position);
			view.setScaleX(scaleFactor);
			view.setScaleY(scaleFactor);
		}
	}

	@Override
	protected boolean isPagingEnabled() {
		return true;
	}
}
