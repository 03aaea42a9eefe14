/*
 * Inflates the sent or received layout into the row at construction, finds the shared timestamp
 * and avatar views, and lets subclasses find their own. setUpView then binds a message: it stores
 * it, formats its time, loads the sender's avatar and hands off to onSetUpView.
 */
package com.talvoria.outdoor.easeui.widget.chatrow;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.easemob.chat.EMMessage;
import com.talvoria.outdoor.R;
import com.talvoria.outdoor.easeui.utils.EaseUserUtils;
import com.talvoria.outdoor.utils.DateTimeUtil;

import java.util.Date;

/**
 * 聊天列表的一行：头像、时间，内容由子类显示。发出的消息在右侧，收到的在左侧。
 */
public abstract class EaseChatRow extends LinearLayout {
	protected Context context;
	protected LayoutInflater inflater;
	protected BaseAdapter adapter;
	protected EMMessage message;
	protected int position;

	protected TextView timeStampView;
	protected ImageView userAvatarView;

	public EaseChatRow(Context context, EMMessage message, int position, BaseAdapter adapter) {
		super(context);
		this.context = context;
		this.message = message;
		this.position = position;
		this.adapter = adapter;
		inflater = LayoutInflater.from(context);
		// Direction picks the layout only here; setUpView does not re-inflate, so a reused row
		// keeps the side it was built with.
		inflater.inflate(message.direct == EMMessage.Direct.SEND ? R.layout.ease_row_sent_message
				: R.layout.ease_row_received_message, this);
		timeStampView = (TextView) findViewById(R.id.timestamp);
		userAvatarView = (ImageView) findViewById(R.id.iv_userhead);
		// Called from the superclass constructor, so subclass field initializers have not yet run
		// when it executes.
		onFindViewById();
	}

	/**
	 * 根据当前 message 和 position 设置控件
	 */
	public void setUpView(EMMessage message, int position, BaseAdapter adapter) {
		this.message = message;
		this.position = position;
		this.adapter = adapter;
		// getMsgTime is turned into a Date and formatted with the pattern named
		// YYYY_MM_DD_CN_HH_MM.
		timeStampView.setText(DateTimeUtil.getSpecTimeStr(new Date(message.getMsgTime()),
				DateTimeUtil.YYYY_MM_DD_CN_HH_MM));
		EaseUserUtils.setUserAvatar(context, message.getFrom(), userAvatarView, message.direct);
		onSetUpView();
	}

	/** 查找消息内容的控件 */
	protected abstract void onFindViewById();

	/** 显示消息内容 */
	protected abstract void onSetUpView();
}
