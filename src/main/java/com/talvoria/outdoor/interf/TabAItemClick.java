package com.talvoria.outdoor.interf;

import android.view.View;

/**
 * Row callbacks keyed by position; toAdd instead passes the creator's uid, the view and the
 * item's uid.
 */
public interface TabAItemClick {
    void Click(int position);

    void addFriensClick(int position);

     void addTalkClick(int position);

     void toAdd(String uid,View view,String itemuid);
}
