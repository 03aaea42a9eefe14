package com.talvoria.outdoor.easeui.widget.chatrow;

import android.widget.BaseAdapter;

import com.easemob.chat.EMMessage;

/**
 * Supplies extra chat row kinds: how many there are, which one a message uses, and the row view
 * itself.
 */
public interface EaseCustomChatRowProvider {
    /**
     * get the number of custom chat row
     */
    int getCustomChatRowTypeCount();

    /**
     * get custom chat row type
     */
    int getCustomChatRowType(EMMessage message);

    /**
     * get custom chat row view
     */
    EaseChatRow getCustomChatRow(EMMessage message, int position, BaseAdapter adapter);
}
