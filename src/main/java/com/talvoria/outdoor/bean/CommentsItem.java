/*
 * Holds one comment's text and its author. GetOutDoorListApi fills the author with only uid and
 * avatar set.
 */
package com.talvoria.outdoor.bean;

import java.io.Serializable;

public class CommentsItem implements Serializable {

	private String comment;
	private UserInfoItem commentUserInfoItem;

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public UserInfoItem getCommentUserInfoItem() {
		return commentUserInfoItem;
	}

	public void setCommentUserInfoItem(UserInfoItem commentUserInfoItem) {
		this.commentUserInfoItem = commentUserInfoItem;
	}

}
