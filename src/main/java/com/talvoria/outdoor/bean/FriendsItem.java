/*
 * Serializable friend record with uid, avatar, nickName, userPhone, hxUid and an int status, all
 * exposed through plain getters and setters.
 */
package com.talvoria.outdoor.bean;

import java.io.Serializable;

/**
 * 好友
 */
public class FriendsItem implements Serializable {
	private String uid;
	private String avatar;
	private String nickName;
	private String userPhone;
	private String hxUid;
	/**
	 * Int code; this class assigns no meaning to its values.
	 */
	private int status;

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getUserPhone() {
		return userPhone;
	}

	public void setUserPhone(String userPhone) {
		this.userPhone = userPhone;
	}

	public String getHxUid() {
		return hxUid;
	}

	public void setHxUid(String hxUid) {
		this.hxUid = hxUid;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}
}
