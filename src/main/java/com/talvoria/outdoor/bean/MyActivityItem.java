/*
 * Serializable activity record with name, places, phone, image URL, a long startTime and an int
 * canRefund, reached from MyOrderItem through activityItem.
 */
package com.talvoria.outdoor.bean;

import java.io.Serializable;

/**
 * 我的活动
 */
public class MyActivityItem implements Serializable {
	private String uid;
	private String name;
	/**
	 * Price is kept as a String here, unlike the double totalPrice in MyOrderItem, so callers must
	 * parse it before doing arithmetic.
	 */
	private String price;
	private String imageUrl;
	private String startPlace;
	private String destPlace;
	private String phone;
	private long startTime;
	/**
	 * Int flag; this class does not limit it to 0 or 1.
	 */
	private int canRefund;

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getStartPlace() {
		return startPlace;
	}

	public void setStartPlace(String startPlace) {
		this.startPlace = startPlace;
	}

	public String getDestPlace() {
		return destPlace;
	}

	public void setDestPlace(String destPlace) {
		this.destPlace = destPlace;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public long getStartTime() {
		return startTime;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public int getCanRefund() {
		return canRefund;
	}

	public void setCanRefund(int canRefund) {
		this.canRefund = canRefund;
	}
}
