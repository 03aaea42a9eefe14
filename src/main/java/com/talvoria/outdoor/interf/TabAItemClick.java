package com.talvoria.outdoor.interf;

import android.view.View;

/**
 * Row callbacks keyed by position; toAdd instead passes mobile, the view and a name.
 */
public interface TabAItemClick {
    void Click(int position);

    void addFriensClick(int position);

     void addTalkClick(int position);

     void toAdd(String mobile,View view,String name);
}
