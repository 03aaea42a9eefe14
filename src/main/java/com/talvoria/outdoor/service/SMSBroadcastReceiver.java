/*
 * Passes the text of incoming SMS broadcasts to a listener. All PDUs of one broadcast, which may
 * be the parts of one long message, are joined in order into a single string. Without a listener
 * set through the setter, nothing is delivered.
 */
package com.talvoria.outdoor.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsMessage;

/**
 * 短信广播接收者：收到短信后把短信内容交给监听者(注册页取出验证码)
 * 由RegisterActivity在onStart中动态注册
 */
public class SMSBroadcastReceiver extends BroadcastReceiver {

	private MessageListener mMessageListener;

	public SMSBroadcastReceiver() {
		super();
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		if (bundle == null) {
			return;
		}
		// The "pdus" extra holds one byte array per message part.
		Object[] pdus = (Object[]) bundle.get("pdus");
		if (pdus == null) {
			return;
		}
		// The "format" extra tells createFromPdu how to decode the PDU bytes.
		String format = intent.getStringExtra("format");
		StringBuilder smsBody = new StringBuilder();
		for (Object pdu : pdus) {
			SmsMessage smsMessage = SmsMessage.createFromPdu((byte[]) pdu, format);
			if (smsMessage != null && smsMessage.getMessageBody() != null) {
				smsBody.append(smsMessage.getMessageBody());
			}
		}
		// Nothing is sent when no part had a body.
		if (mMessageListener != null && smsBody.length() > 0) {
			mMessageListener.onReceived(smsBody.toString());
		}
	}

	/** 短信内容回调 */
	public interface MessageListener {
		public void onReceived(String smsBody);
	}

	public void setOnReceivedMessageListener(MessageListener messageListener) {
		this.mMessageListener = messageListener;
	}
}
