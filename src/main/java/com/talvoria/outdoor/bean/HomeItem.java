/*
 * Serializable post record holding its uid, content, the creating user as a nested UserInfoItem, a
 * long createDate, coordinates, a distance and a location text.
 */
package com.talvoria.outdoor.bean;

import java.io.Serializable;

/**
 * 结伴信息
 */
public class HomeItem implements Serializable {
	private String uid;
	private String content;
	/**
	 * Holds the whole UserInfoItem object, so serializing a HomeItem also writes that user and its
	 * interests.
	 */
	private UserInfoItem createBy;
	private long createDate;
	/**
	 * lat, lng and distance are stored as given; nothing here derives the distance from the
	 * coordinates.
	 */
	private double lat;
	private double lng;
	private double distance;
	private String location;

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public UserInfoItem getCreateBy() {
		return createBy;
	}

	public void setCreateBy(UserInfoItem createBy) {
		this.createBy = createBy;
	}

	public long getCreateDate() {
		return createDate;
	}

	public void setCreateDate(long createDate) {
		this.createDate = createDate;
	}

	public double getLat() {
		return lat;
	}

	public void setLat(double lat) {
		this.lat = lat;
	}

	public double getLng() {
		return lng;
	}

	public void setLng(double lng) {
		this.lng = lng;
	}

	public double getDistance() {
		return distance;
	}

	public void setDistance(double distance) {
		this.distance = distance;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}
}
