/*
 * A serializable holder for a line's name, image, price, starting point, two description texts,
 * refund flag and uid. Each field is private behind a getter and setter pair that only reads or
 * assigns it. None of the fields has a default value, so every getter returns null or 0 until its
 * setter has been called.
 */
package com.talvoria.outdoor.bean;

import java.io.Serializable;

public class LineItem implements Serializable{
	private String lineName;
	private String lineImage;
	/**
	 * linePrice is kept as text, unlike the double childPrice in LinePriceItem, so it must be
	 * parsed before any calculation.
	 */
	private String linePrice;
	private String lineStarting;
	private String lineDescript;
	private String lineDec;
	/**
	 * canRefund is an int, not a boolean, and this class gives no meaning to its values.
	 */
	private int canRefund;
	private String lineUid;
	public int getCanRefund() {
		return canRefund;
	}
	public void setCanRefund(int canRefund) {
		this.canRefund = canRefund;
	}
	public String getLineDec() {
		return lineDec;
	}
	public void setLineDec(String lineDec) {
		this.lineDec = lineDec;
	}
	public String getLineDescript() {
		return lineDescript;
	}
	public void setLineDescript(String lineDescript) {
		this.lineDescript = lineDescript;
	}
	public String getLineStarting() {
		return lineStarting;
	}
	public void setLineStarting(String lineStarting) {
		this.lineStarting = lineStarting;
	}
	public String getLinePrice() {
		return linePrice;
	}
	public void setLinePrice(String linePrice) {
		this.linePrice = linePrice;
	}
	public String getLineImage() {
		return lineImage;
	}
	public void setLineImage(String lineImage) {
		this.lineImage = lineImage;
	}
	public String getLineName() {
		return lineName;
	}
	public void setLineName(String lineName) {
		this.lineName = lineName;
	}
	public String getLineUid() {
		return lineUid;
	}
	public void setLineUid(String lineUid) {
		this.lineUid = lineUid;
	}
}
