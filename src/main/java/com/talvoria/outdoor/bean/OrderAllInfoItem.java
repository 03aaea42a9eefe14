/*
 * Serializable bundle of booking details: the target's uid, name and club type, per-person and
 * child prices, a child availability value, the chosen LinePriceOldItem, the contact name and
 * phone, a list of ContactItem entries, and note, coupons, invoice and channel strings. It only
 * stores values; no totals are computed here.
 */
package com.talvoria.outdoor.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 预订时保存的订单信息
 */
public class OrderAllInfoItem implements Serializable {
	private String uid;
	private String name;
	private int clubType;
	/**
	 * Prices are doubles stored as given, with the child price kept apart from the per-person
	 * price.
	 */
	private double peoplePrice;
	private double lineOrderChildPrice;
	private int childAvailable;
	/**
	 * Holds the LinePriceOldItem reference itself, so later changes to that object show up here
	 * too.
	 */
	private LinePriceOldItem selectOlditem;
	private String contactName;
	private String contactPhone;
	/**
	 * Starts as an empty list so contacts can be added to a fresh object; the setter replaces it
	 * with the caller's own list, which may be null.
	 */
	private List<ContactItem> contactItemList = new ArrayList<ContactItem>();
	private String note;
	/**
	 * Coupons are held as one String rather than a list of CouponItem.
	 */
	private String coupons;
	private String invoiceDes;
	private String channel;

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

	public int getClubType() {
		return clubType;
	}

	public void setClubType(int clubType) {
		this.clubType = clubType;
	}

	public double getPeoplePrice() {
		return peoplePrice;
	}

	public void setPeoplePrice(double peoplePrice) {
		this.peoplePrice = peoplePrice;
	}

	public double getLineOrderChildPrice() {
		return lineOrderChildPrice;
	}

	public void setLineOrderChildPrice(double lineOrderChildPrice) {
		this.lineOrderChildPrice = lineOrderChildPrice;
	}

	public int getChildAvailable() {
		return childAvailable;
	}

	public void setChildAvailable(int childAvailable) {
		this.childAvailable = childAvailable;
	}

	public LinePriceOldItem getSelectOlditem() {
		return selectOlditem;
	}

	public void setSelectOlditem(LinePriceOldItem selectOlditem) {
		this.selectOlditem = selectOlditem;
	}

	public String getContactName() {
		return contactName;
	}

	public void setContactName(String contactName) {
		this.contactName = contactName;
	}

	public String getContactPhone() {
		return contactPhone;
	}

	public void setContactPhone(String contactPhone) {
		this.contactPhone = contactPhone;
	}

	public List<ContactItem> getContactItemList() {
		return contactItemList;
	}

	public void setContactItemList(List<ContactItem> contactItemList) {
		this.contactItemList = contactItemList;
	}

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public String getCoupons() {
		return coupons;
	}

	public void setCoupons(String coupons) {
		this.coupons = coupons;
	}

	public String getInvoiceDes() {
		return invoiceDes;
	}

	public void setInvoiceDes(String invoiceDes) {
		this.invoiceDes = invoiceDes;
	}

	public String getChannel() {
		return channel;
	}

	public void setChannel(String channel) {
		this.channel = channel;
	}
}
