/*
 * Friend-row callbacks: image tap and long press by position, and addClick with a string and a
 * view.
 */
package com.talvoria.outdoor.interf;

import android.view.View;

public interface MyFriendsItemClick {
    public void imgClick(final int position);

    void itemLongClick(int position);

    void addClick(String num, View view);
}
