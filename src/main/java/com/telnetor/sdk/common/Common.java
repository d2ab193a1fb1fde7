/*
 * Shared constants: flow tags, Intent extra keys, pay-type names, status and pay-way codes, and
 * pay center endpoints.
 */
package com.telnetor.sdk.common;

public class Common {
	/**
	 * Tags naming the pay, recharge and web-pay flows.
	 */
	public static final String TAG_PAY = "pay";
	public static final String TAG_RECHARGE = "recharge";
	public static final String TAG_WEB_PAY = "webpay";

	public static final String INTENT_ISBACK = "isback";

	/**
	 * Sign result codes are ints, while the recharge type values below are strings.
	 */
	public static final int SIGN_CODE_SUCCESS = 0;

	public static final int SIGN_CODE_FAILED = 1;

	public static final int SIGN_CODE_AGENTS = 2;

	public static final String RECHARGE_TYPE_JIAOYI = "0";

	public static final String RECHARGE_TYPE_WUBA = "1";

	public static final String SIGN_CODE_TUIGUANG = "2";

	public static final String WAY_OF_PAY_ALIPAY = "119";

	public static final String WAY_OF_PAY_WECHAT = "117";

	public static final String WAY_OF_PAY_WEBPAY = "101";
	
	/**
	 * These three names are the keys of Pay58's pay-enable map and the values expected for
	 * setPayEnable's type argument.
	 */
	public static final String ALIPAY = "alipay";
	
	public static final String WECHAT = "wechat";
	
	public static final String WEBPAY = "webpay";
	
	public static final String PAY_ID = "pay_id";
	
	public static final String PAY_CHARGE_ID = "pay_charge_id";
	
	/**
	 * The next four are Intent extra keys that Pay58 uses when launching the pay and recharge
	 * screens. Receivers must read the extras with these same keys.
	 */
	public static final String PAY_ENABLE = "payenable";
	
	public static final String RECHARGE_EDITABLE = "rechargeeditable";
	
	public static final String ACCOUNT_INFO_AVAILABLE = "AccountInformationAvailable";
	
	public static final String ORDER = "order";

	// pay center endpoints
	public static final String DEFAULT_URL = "https://paycenter.example/";
	
	/**
	 * Service endpoints under the payservice path of the base address above.
	 */
	public static final String USER_INFO_URL = "https://paycenter.example/payservice/getinfo";
	
	public static final String QUERY_ORDER_INFO = "https://paycenter.example/payservice/getorder";
	
	public static final String CREATE_RECHARGE = "https://paycenter.example/payservice/createrecharge";
	
	public static final String CREATE_PAY = "https://paycenter.example/payservice/createpay";
	
	public static final String CHECK_APP_BID_LIMIT = "https://paycenter.example/payservice/checkappbidlimit";
	
	public static final String WAP_RECHARGE_RESULT = "http://paycenter.example/dowapresult";
	
	public static final String WAP_PAY_RESULT = "http://paycenter.example/payservice/apppayreturn";
}
