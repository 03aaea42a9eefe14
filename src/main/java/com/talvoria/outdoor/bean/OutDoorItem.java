/*
 * Holds one outdoor post as GetOutDoorListApi builds it: uid, content text, creation time as a
 * long, author, image URLs, users who gave an up, and comments. The setters store the list
 * references they are given, and the getters return those same references, so changing a list
 * taken from a getter changes the item. Every getter returns null, or 0 for createdate, until its
 * setter has been called.
 */
package com.talvoria.outdoor.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class OutDoorItem implements Serializable {

	private String uid;
	private String content;
	/**
	 * createdate is 0 when the reply had no numeric createDate.
	 */
	private long createdate;
	private UserInfoItem userInfoItem;
	/**
	 * Declared as ArrayList rather than List, which matches the ArrayList that GetOutDoorListApi
	 * builds.
	 */
	private ArrayList<String> imageslist;
	private List<UserInfoItem> upslist;
	private List<CommentsItem> commentsitemlist;

	public List<CommentsItem> getCommentsitemlist() {
		return commentsitemlist;
	}

	public void setCommentsitemlist(List<CommentsItem> commentsitemlist) {
		this.commentsitemlist = commentsitemlist;
	}

	public List<UserInfoItem> getUpslist() {
		return upslist;
	}

	public void setUpslist(List<UserInfoItem> upslist) {
		this.upslist = upslist;
	}

	public ArrayList<String> getImageslist() {
		return imageslist;
	}

	public void setImageslist(ArrayList<String> imageslist) {
		this.imageslist = imageslist;
	}

	public UserInfoItem getUserInfoItem() {
		return userInfoItem;
	}

	public void setUserInfoItem(UserInfoItem userInfoItem) {
		this.userInfoItem = userInfoItem;
	}

	public long getCreatedate() {
		return createdate;
	}

	public void setCreatedate(long createdate) {
		this.createdate = createdate;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

}
