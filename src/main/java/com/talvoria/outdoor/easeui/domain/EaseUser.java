/*
 * Chat user whose username is fixed at construction, with a nick and avatar that stay null until
 * set.
 */
package com.talvoria.outdoor.easeui.domain;

/**
 * 聊天中显示的用户：环信用户名、昵称和头像
 */
public class EaseUser {
	/** 环信用户名 */
	private String username;
	/** 昵称 */
	private String nick;
	/** 头像地址 */
	private String avatar;

	/**
	 * There is no setter for username, so a different username needs a new object.
	 */
	public EaseUser(String username) {
		this.username = username;
	}

	public String getUsername() {
		return username;
	}

	public String getNick() {
		return nick;
	}

	public void setNick(String nick) {
		this.nick = nick;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}
}
