/*
 * Leaves pages at negative positions in place and slides the rest left by width times position, so
 * width 400 at position 0.5 gives -200.
 */
package com.talvoria.outdoor.ads;

import android.view.View;

public class StackTransformer extends ABaseTransformer {

	
    @Override
    protected void onTransform(View view, float position) {
        view.setTranslationX(position < 0 ? 0f : -view.getWidth() * position);
    }
}
