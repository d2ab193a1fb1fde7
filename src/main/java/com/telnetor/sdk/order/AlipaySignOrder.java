/*
 * Mutable holder for the signed Alipay order fields that Alipay.getOrderInfo turns into the
 * request string, plus result code, message and pay id fields. Every value is a String, starts as
 * null, and is set without any checks.
 */
package com.telnetor.sdk.order;

public class AlipaySignOrder {
	/**
	 * Written first, as _input_charset, so it opens the request string without a leading
	 * ampersand.
	 */
	private String inputCharset = null;

	private String paymentType = null;

	/**
	 * Written as out_trade_no. Like most fields here, a null value becomes the quoted text null in
	 * the request string, because getOrderInfo concatenates without a check.
	 */
	private String outTradeNo = null;

	private String notifyUrl = null;

	private String sellerId = null;

	private String signType = null;

	/**
	 * Written as total_fee and copied as text, with no parsing or range check.
	 */
	private String totalFee = null;

	private String partner = null;

	private String service = null;

	private String showUrl = null;

	private String subject = null;

	private String resCode = null;

	/**
	 * Written under the key it_b_pay by getOrderInfo.
	 */
	private String itBPay = null;

	/**
	 * Optional: getOrderInfo adds the appenv pair only when this is non-empty, as it does for
	 * appId and showUrl.
	 */
	private String appEnv = null;

	private String resMsg = null;

	private String payId = null;

	private String appId = null;

	private String body = null;

	/**
	 * getOrderInfo appends this as the sign pair after all other order pairs, followed only by
	 * sign_type.
	 */
	private String sign = null;

	public String getInputCharset() {
		return inputCharset;
	}

	public void setInputCharset(String inputCharset) {
		this.inputCharset = inputCharset;
	}

	public String getPaymentType() {
		return paymentType;
	}

	public void setPaymentType(String paymentType) {
		this.paymentType = paymentType;
	}

	public String getOutTradeNo() {
		return outTradeNo;
	}

	public void setOutTradeNo(String outTradeNo) {
		this.outTradeNo = outTradeNo;
	}

	public String getNotifyUrl() {
		return notifyUrl;
	}

	public void setNotifyUrl(String notifyUrl) {
		this.notifyUrl = notifyUrl;
	}

	public String getSellerId() {
		return sellerId;
	}

	public void setSellerId(String sellerId) {
		this.sellerId = sellerId;
	}

	public String getSignType() {
		return signType;
	}

	public void setSignType(String signType) {
		this.signType = signType;
	}

	public String getTotalFee() {
		return totalFee;
	}

	public void setTotalFee(String totalFee) {
		this.totalFee = totalFee;
	}

	public String getPartner() {
		return partner;
	}

	public void setPartner(String partner) {
		this.partner = partner;
	}

	public String getService() {
		return service;
	}

	public void setService(String service) {
		this.service = service;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getResCode() {
		return resCode;
	}

	public void setResCode(String resCode) {
		this.resCode = resCode;
	}

	public String getItBPay() {
		return itBPay;
	}

	public void setItBPay(String itBPay) {
		this.itBPay = itBPay;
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

	public String getBody() {
		return body;
	}

	public void setBody(String body) {
		this.body = body;
	}

	public String getSign() {
		return sign;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}

	public String getShowUrl() {
		return showUrl;
	}

	public void setShowUrl(String showUrl) {
		this.showUrl = showUrl;
	}

	public String getAppId() {
		return appId;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public String getAppEnv() {
		return appEnv;
	}

	public void setAppEnv(String appEnv) {
		this.appEnv = appEnv;
	}

}
