/*
 * Mutable pair of String fields, data and gift money, both null until set and stored without any
 * checks.
 */
package com.telnetor.sdk.order;

public class OfferInfo {
	private String data = null;

	private String giftMoney = null;

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}

	public String getGiftMoney() {
		return giftMoney;
	}

	public void setGiftMoney(String giftMoney) {
		this.giftMoney = giftMoney;
	}

}
