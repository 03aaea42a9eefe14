/*
 * Serializable contact record with name, phone, int values for isChild and gender, and the list of
 * card entries attached to the contact.
 */
package com.talvoria.outdoor.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 常用联系人
 */
public class ContactItem implements Serializable {
	private String uid;
	private String name;
	private String userPhone;
	private int isChild;
	private int gender;
	/**
	 * Starts as an empty list so getContactCardsItemList is not null on a fresh object; the setter
	 * stores the caller's list itself, so later changes through either reference are shared, and
	 * it accepts null.
	 */
	private List<ContactCardsItem> contactCardsItemList = new ArrayList<ContactCardsItem>();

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

	public String getUserPhone() {
		return userPhone;
	}

	public void setUserPhone(String userPhone) {
		this.userPhone = userPhone;
	}

	public int getIsChild() {
		return isChild;
	}

	public void setIsChild(int isChild) {
		this.isChild = isChild;
	}

	public int getGender() {
		return gender;
	}

	public void setGender(int gender) {
		this.gender = gender;
	}

	public List<ContactCardsItem> getContactCardsItemList() {
		return contactCardsItemList;
	}

	public void setContactCardsItemList(List<ContactCardsItem> contactCardsItemList) {
		this.contactCardsItemList = contactCardsItemList;
	}
}
