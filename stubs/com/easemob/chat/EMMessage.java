// Stands in for the Easemob chat SDK 2.x (com.easemob.chat.EMMessage): one text message; direct says whether the
// current user sent it (SEND) or received it (RECEIVE).
package com.easemob.chat;

public class EMMessage {

	public enum Direct {
		SEND, RECEIVE
	}

	public Direct direct;

	String msgId;
	String from;
	String to;
	long msgTime;
	MessageBody body;

	EMMessage() {
	}

	public static EMMessage createTxtSendMessage(String text, String to) {
		EMMessage message = new EMMessage();
		message.direct = Direct.SEND;
		message.from = EMChatManager.getInstance().getCurrentUser();
		message.to = to;
		message.msgTime = System.currentTimeMillis();
		message.body = new TextMessageBody(text);
		return message;
	}

	public String getMsgId() {
		return msgId;
	}

	public String getFrom() {
		return from;
	}

	public String getTo() {
		return to;
	}

	public long getMsgTime() {
		return msgTime;
	}

	public MessageBody getBody() {
		return body;
	}
}
