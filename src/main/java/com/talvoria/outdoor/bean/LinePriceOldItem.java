/*
 * Serializable record of a long day value, a price and a seat count, held by OrderAllInfoItem as
 * its selected entry.
 */
package com.talvoria.outdoor.bean;

import java.io.Serializable;

/**
 * 线路某天的价格和余位
 */
public class LinePriceOldItem implements Serializable {
	private long day;
	private double price;
	private int seat;

	public long getDay() {
		return day;
	}

	public void setDay(long day) {
		this.day = day;
	}

	public double getPrice() {
		return price;
	}

	public void setPrice(double price) {
		this.price = price;
	}

	public int getSeat() {
		return seat;
	}

	public void setSeat(int seat) {
		this.seat = seat;
	}
}
