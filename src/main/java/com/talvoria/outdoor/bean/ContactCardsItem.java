/*
 * Serializable pair of an int card type and a card number kept as a string.
 */
package com.talvoria.outdoor.bean;

import java.io.Serializable;

/**
 * 联系人证件
 */
public class ContactCardsItem implements Serializable {
	private int type;
	private String cardNum;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getCardNum() {
		return cardNum;
	}

	public void setCardNum(String cardNum) {
		this.cardNum = cardNum;
	}
}
