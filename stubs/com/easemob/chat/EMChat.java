// Stands in for the Easemob chat SDK 2.x (com.easemob.chat.EMChat): the SDK entry; it only keeps the app key.
package com.easemob.chat;

public class EMChat {

	private static final EMChat instance = new EMChat();

	private String appkey;

	public static EMChat getInstance() {
		return instance;
	}

	public void setAppkey(String appkey) {
		this.appkey = appkey;
	}

	public String getAppkey() {
		return appkey;
	}
}
