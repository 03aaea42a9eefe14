/*
 * Row-tap callbacks keyed by row position; avatar callbacks add an inner index, commentClick
 * passes the row's TabCAdapter.Holder, and deleteOutDoor passes an id and index.
 */
package com.talvoria.outdoor.interf;

import android.view.View;

import com.talvoria.outdoor.adapter.TabCAdapter;

public interface CommentCallback {
    void  commentAvatarClick(View view,int position,int commentPosition);

    void  upAvatarClick(View view,  int position, int upPosition);

    void commentClick(View view, int position,TabCAdapter.Holder holder);

    void userAvatarClick(int position);

    void deleteOutDoor(String outDoorId,int index);
}
