/*
 * Serializable order record with uid, createDate, int orderType and status, a status label, a
 * double total and two nested items, one MyActivityItem and one LineItem.
 */
package com.talvoria.outdoor.bean;

import java.io.Serializable;

/**
 * 我的订单
 */
public class MyOrderItem implements Serializable {
	private String uid;
	private long createDate;
	private int orderType;
	private int status;
	private String statusLabel;
	private double totalPrice;
	/**
	 * activityItem and lineItem are separate fields; nothing here ties which one is set to
	 * orderType, and either can be null.
	 */
	private MyActivityItem activityItem;
	private LineItem lineItem;

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public long getCreateDate() {
		return createDate;
	}

	public void setCreateDate(long createDate) {
		this.createDate = createDate;
	}

	public int getOrderType() {
		return orderType;
	}

	public void setOrderType(int orderType) {
		this.orderType = orderType;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getStatusLabel() {
		return statusLabel;
	}

	public void setStatusLabel(String statusLabel) {
		this.statusLabel = statusLabel;
	}

	public double getTotalPrice() {
		return totalPrice;
	}

	public void setTotalPrice(double totalPrice) {
		this.totalPrice = totalPrice;
	}

	public MyActivityItem getActivityItem() {
		return activityItem;
	}

	public void setActivityItem(MyActivityItem activityItem) {
		this.activityItem = activityItem;
	}

	public LineItem getLineItem() {
		return lineItem;
	}

	public void setLineItem(LineItem lineItem) {
		this.lineItem = lineItem;
	}
}
