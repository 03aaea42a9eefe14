/*
 * Serializable user profile holding an int id alongside a String uid, phone, names, avatar,
 * classj, gender as text, hxuid and hxUserName, int isfriend and status values, and a list of
 * Interests.
 */
package com.talvoria.outdoor.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 用户信息
 */
public class UserInfoItem implements Serializable {
	/**
	 * id and uid are separate fields of different types; setting one does not touch the other.
	 */
	private int id;
	private String uid;
	private String userphone;
	private String nickName;
	private String userName;
	private String avatar;
	private String classj;
	/**
	 * gender is a String here, while ContactItem stores gender as an int.
	 */
	private String gender;
	private String hxuid;
	private String hxUserName;
	private int isfriend;
	private int status;
	/**
	 * Starts empty so getInterests is not null on a fresh object; setInterests stores the caller's
	 * list reference and accepts null.
	 */
	private List<Interests> interests = new ArrayList<Interests>();

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getUserphone() {
		return userphone;
	}

	public void setUserphone(String userphone) {
		this.userphone = userphone;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getClassj() {
		return classj;
	}

	public void setClassj(String classj) {
		this.classj = classj;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public String getHxuid() {
		return hxuid;
	}

	public void setHxuid(String hxuid) {
		this.hxuid = hxuid;
	}

	public String getHxUserName() {
		return hxUserName;
	}

	public void setHxUserName(String hxUserName) {
		this.hxUserName = hxUserName;
	}

	public int getIsfriend() {
		return isfriend;
	}

	public void setIsfriend(int isfriend) {
		this.isfriend = isfriend;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public List<Interests> getInterests() {
		return interests;
	}

	public void setInterests(List<Interests> interests) {
		this.interests = interests;
	}
}
