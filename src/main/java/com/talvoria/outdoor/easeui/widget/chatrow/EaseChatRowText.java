/*
 * Shows a text chat message in the shared chat row: onFindViewById binds the content TextView and
 * onSetUpView fills it with the text body, so the lookup has to run before the setup.
 */
package com.talvoria.outdoor.easeui.widget.chatrow;

import android.content.Context;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.talvoria.outdoor.R;

/**
 * 文字消息
 */
public class EaseChatRowText extends EaseChatRow {

	private TextView contentView;

	public EaseChatRowText(Context context, EMMessage message, int position, BaseAdapter adapter) {
		super(context, message, position, adapter);
	}

	@Override
	protected void onFindViewById() {
		contentView = (TextView) findViewById(R.id.tv_chatcontent);
	}

	@Override
	protected void onSetUpView() {
		// The body is cast to TextMessageBody, so this row is only for messages whose body has
		// that type; any other body type throws ClassCastException here.
		contentView.setText(((TextMessageBody) message.getBody()).getMessage());
	}
}
