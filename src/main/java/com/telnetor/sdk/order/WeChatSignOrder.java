/*
 * Mutable holder for the server-signed fields of a WeChat payment, plus result code, message and
 * pay id. WeChatPay copies the signing fields into a PayReq and uses appId to create and register
 * its API object.
 */
package com.telnetor.sdk.order;

public class WeChatSignOrder {
	/**
	 * Copied into PayReq.packageValue by WeChatPay.sendRequest.
	 */
	private String signPackage = null;

	private String timeStamp = null;

	private String partnerId = null;

	/**
	 * Copied into PayReq.nonceStr; note the different letter case from the request field.
	 */
	private String noncestr = null;

	private String prePayId = null;

	private String resCode = null;

	private String resMsg = null;

	private String payId = null;

	/**
	 * Also passed to WXAPIFactory.createWXAPI and registerApp, so it must be set before a
	 * WeChatPay is built from this order.
	 */
	private String appId = null;

	private String sign = null;

	public String getSignPackage() {
		return signPackage;
	}

	public void setSignPackage(String signPackage) {
		this.signPackage = signPackage;
	}

	public String getTimeStamp() {
		return timeStamp;
	}

	public void setTimeStamp(String timeStamp) {
		this.timeStamp = timeStamp;
	}

	public String getPartnerId() {
		return partnerId;
	}

	public void setPartnerId(String partnerId) {
		this.partnerId = partnerId;
	}

	public String getNoncestr() {
		return noncestr;
	}

	public void setNoncestr(String noncestr) {
		this.noncestr = noncestr;
	}

	public String getPrePayId() {
		return prePayId;
	}

	public void setPrePayId(String prePayId) {
		this.prePayId = prePayId;
	}

	public String getResCode() {
		return resCode;
	}

	public void setResCode(String resCode) {
		this.resCode = resCode;
	}

	public String getResMsg() {
		return resMsg;
	}

	public void setResMsg(String resMsg) {
		this.resMsg = resMsg;
	}

	public String getPayId() {
		return payId;
	}

	public void setPayId(String payId) {
		this.payId = payId;
	}

	public String getAppId() {
		return appId;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public String getSign() {
		return sign;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}

}
