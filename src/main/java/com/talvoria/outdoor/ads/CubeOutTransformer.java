/*
 * Rotates pages about a vertical axis by 90 degrees per unit of position, hinged at the right edge
 * for negative positions, so -0.5 gives -45 degrees.
 */
package com.talvoria.outdoor.ads;

import android.view.View;

public class CubeOutTransformer extends ABaseTransformer {

	@Override
	protected void onTransform(View view, float position) {
		view.setPivotX(position < 0f ? view.getWidth() : 0f);
		view.setPivotY(view.getHeight() * 0.5f);
		view.setRotationY(90f * position);
	}

	@Override
	public boolean isPagingEnabled() {
		return true;
	}

}
