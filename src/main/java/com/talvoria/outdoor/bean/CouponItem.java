/*
 * Serializable coupon record with identifiers, descriptive texts, int codes for type, condition
 * and status, a price, and begin and end values; its accessors only store and return fields, with
 * no checks.
 */
package com.talvoria.outdoor.bean;

import java.io.Serializable;

/**
 * 优惠券
 */
public class CouponItem implements Serializable {
	private String uid;
	private String sn;
	private String des;
	private String conditionDes;
	private String statusLabel;
	private int type;
	private int condition;
	private int status;
	/**
	 * Price is a double, so sums of several prices can show binary rounding.
	 */
	private double price;
	/**
	 * begin and end are raw long values; no unit or ordering between them is enforced here.
	 */
	private long begin;
	private long end;

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getSn() {
		return sn;
	}

	public void setSn(String sn) {
		this.sn = sn;
	}

	public String getDes() {
		return des;
	}

	public void setDes(String des) {
		this.des = des;
	}

	public String getConditionDes() {
		return conditionDes;
	}

	public void setConditionDes(String conditionDes) {
		this.conditionDes = conditionDes;
	}

	public String getStatusLabel() {
		return statusLabel;
	}

	public void setStatusLabel(String statusLabel) {
		this.statusLabel = statusLabel;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getCondition() {
		return condition;
	}

	public void setCondition(int condition) {
		this.condition = condition;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public double getPrice() {
		return price;
	}

	public void setPrice(double price) {
		this.price = price;
	}

	public long getBegin() {
		return begin;
	}

	public void setBegin(long begin) {
		this.begin = begin;
	}

	public long getEnd() {
		return end;
	}

	public void setEnd(long end) {
		this.end = end;
	}
}
