/*
 * A serializable price record: a uid, a double childPrice and a list of LinePriceOldItem.
 */
package com.talvoria.outdoor.bean;

import java.io.Serializable;
import java.util.List;

public class LinePriceItem implements Serializable{
	private String uid;
	private double childPrice;
	private List<LinePriceOldItem> oldItemsList;
	/**
	 * Returns the stored list, which is null until setOldItemsList is called; unlike getImageUrls
	 * in the activity detail bean, there is no empty-list fallback.
	 */
	public List<LinePriceOldItem> getOldItemsList() {
		return oldItemsList;
	}
	public void setOldItemsList(List<LinePriceOldItem> oldItemsList) {
		this.oldItemsList = oldItemsList;
	}
	public double getChildPrice() {
		return childPrice;
	}
	public void setChildPrice(double childPrice) {
		this.childPrice = childPrice;
	}
	public String getUid() {
		return uid;
	}
	public void setUid(String uid) {
		this.uid = uid;
	}
}
