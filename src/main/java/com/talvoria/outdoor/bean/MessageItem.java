/*
 * Serializable message record with uid, int type and status, a long messageTime and the text in
 * messageContext.
 */
package com.talvoria.outdoor.bean;

import java.io.Serializable;

/**
 * 消息
 */
public class MessageItem implements Serializable {
	private String uid;
	private int type;
	/**
	 * Plain int code with no meaning assigned in this class.
	 */
	private int status;
	/**
	 * Long value stored as given; no unit is applied here.
	 */
	private long messageTime;
	private String messageContext;

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public long getMessageTime() {
		return messageTime;
	}

	public void setMessageTime(long messageTime) {
		this.messageTime = messageTime;
	}

	public String getMessageContext() {
		return messageContext;
	}

	public void setMessageContext(String messageContext) {
		this.messageContext = messageContext;
	}
}
