/*
 * Scales pages around their centre by position plus 1 when position is negative and by |1 -
 * position| otherwise, so 0 keeps full size and ±0.5 gives 0.5, while pages beyond ±1 get alpha 0.
 */
package com.talvoria.outdoor.ads;

import android.view.View;

public class ZoomInTransformer extends ABaseTransformer {

	@Override
	protected void onTransform(View view, float position) {
		final float scale = position < 0 ? position + 1f : Math.abs(1f - position);
		view.setScaleX(scale);
		view.setScaleY(scale);
		view.setPivotX(view.getWidth() * 0.5f);
		view.setPivotY(view.getHeight() * 0.5f);
		view.setAlpha(position < -1f || position > 1f ? 0f : 1f - (scale - 1f));
	}

}
