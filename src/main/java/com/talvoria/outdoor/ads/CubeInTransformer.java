/*
 * Rotates pages about a vertical axis by -90 degrees per unit of position, so position 0.5 gives
 * -45 degrees hinged at the left edge.
 */
package com.talvoria.outdoor.ads;

import android.view.View;

public class CubeInTransformer extends ABaseTransformer {

	@Override
	protected void onTransform(View view, float position) {
		view.setPivotX(position > 0 ? 0 : view.getWidth());
		view.setPivotY(0);
		view.setRotationY(-90f * position);
	}

	@Override
	public boolean isPagingEnabled() {
		return true;
	}

}
