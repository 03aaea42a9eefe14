/*
 * Serializable value object for one ad, carrying its uid, an int type, an image URL and a
 * contnetUid, each read and written through plain getters and setters.
 */
package com.talvoria.outdoor.bean;

import java.io.Serializable;

/**
 * 广告
 */
public class AdItem implements Serializable {
	private String uid;
	/**
	 * Int code whose values are not interpreted in this class.
	 */
	private int type;
	private String imageUrl;
	private String contnetUid;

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

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getContnetUid() {
		return contnetUid;
	}

	public void setContnetUid(String contnetUid) {
		this.contnetUid = contnetUid;
	}
}
