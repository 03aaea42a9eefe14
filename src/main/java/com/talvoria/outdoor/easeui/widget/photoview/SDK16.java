package com.talvoria.outdoor.easeui.widget.photoview;

import android.annotation.TargetApi;
import android.view.View;

/**
 * Class containing some SDK specific methods for jellybeans (16)
 */
@TargetApi(16)
class SDK16 {
    public static void postOnAnimation(View view, Runnable r) {
        view.postOnAnimation(r);
    }
}
