/*
 * Collects order parameters as String key/value pairs in one map and turns them into HTTP request
 * parameters for five calls: pay, recharge, order-status query, merchant-settings query and offer
 * query. Callers fill the map with setParameter using the key constants declared here, then call
 * one of the get...ReqParams builders, each of which picks its own subset of keys. Each builder
 * sends an empty string for any key that was never set, so a request carries the same field names
 * whatever the caller supplied.
 */
package com.telnetor.sdk.order;

import android.text.TextUtils;

import com.loopj.android.http.RequestParams;

import java.io.Serializable;
import java.util.HashMap;

public class Order implements Serializable {

	private static final long serialVersionUID = -7060210544600464481L;

	// 接入平台的业务id
	public static final String APP_ID = "appid";

	// 用户商户的id
	public static final String MER_ID = "merid";

	// 用户唯一标识
	public static final String COOKIE = "cookie";

	// 商品订单号(必须要有,由接入方生成)
	public static final String ORDER_ID = "orderId";

	// 支付来源(接入方不用设置)
	public static final String PAY_FROM = "payfrom";

	// 订单的支付时间 时间戳 (必须要有 接入方生成)
	public static final String START_TIME = "starttime";

	// 订单过期的支付时间 时间戳 (必须要有 接入方生成)
	public static final String END_TIME = "endtime";

	// 交易总金额
	public static final String ORDER_MONEY = "orderMoney";

	// 渠道ID
	public static final String CHANNEL_ID = "channelId";

	// 商品名称(必须要有)
	public static final String PRODUCT_NAME = "productName";

	// 商品描述(必须要有)
	public static final String PRODUCT_DESC = "productDesc";

	// 购买用户ID(必须要有)
	public static final String BUY_ACCOUNT_ID = "buyAccountId";

	// 需要使用账户支付的金额
	public static final String ACCOUNT_PAY = "accountpay";

	// 有效的支付方式类型
	public static final String VALID_PAY_TIME = "validPayTime";

	// 账户类型
	public static final String ACCOUNT_TYPE = "account_type";

	// 回调通知url 由接入方维护(必须要有)
	public static final String NOTIFY_URL = "notifyUrl";

	// 支付ID 当前支付订单id
	public static final String PAY_ID = "payid";

	/**
	 * Only sent by getPayReqParams, and only when the key has been set, unlike the other pay
	 * fields, which are always sent.
	 */
	public static final String BALANCE_PAID = "balancePaid";

	// 扩展信息,支付结果异步通知原样返回(补充字段)
	public static final String EXTENSION_INFO = "extensionInfo";

	// 支付平台(必须要有)
	public static final String PLAT_FROM = "platfrom";

	// 充值交易类型,作为transType提交(不用设置)
	public static final String RECHARGE_TYPE = "rechargeType";

	// 交易类型
	public static final String TRANS_TYPE = "transType";

	// 签名
	public static final String SIGN = "sign";

	protected static final String AND = "&";

	/**
	 * Raw map from parameter key to String value; setParameter is the only writer in this class,
	 * which keeps the (String) casts in the builders from failing.
	 */
	protected HashMap mOrder = null;

	public Order() {
		mOrder = new HashMap();
	}

	/**
	 * 设置订单支付相关信息
	 */
	public void setParameter(String key, String value) {
		// An empty or null key or value is ignored rather than stored, so a value once set cannot
		// be cleared through this method; passing "" leaves the old value in place.
		if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
			mOrder.put(key, value);
		}
	}

	/**
	 * 获取相关订单支付信息
	 */
	public String getParameter(String key) {
		String value = null;
		if (null != mOrder) {
			value = (String) mOrder.get(key);
		}
		return value;
	}

	/**
	 * Maps null (key never set) and "" to "", so every builder sends the field with an empty value
	 * instead of skipping it.
	 */
	private static String getValue(String str) {
		return TextUtils.isEmpty(str) ? "" : str;
	}

	/**
	 * 获取支付请求参数
	 * 
	 * @return 请求参数
	 */
	public RequestParams getPayReqParams() {
		RequestParams param = new RequestParams();
		param.put(SIGN, getValue((String) mOrder.get(SIGN)));
		param.put(APP_ID, getValue((String) mOrder.get(APP_ID)));
		// The map key is "merid", but the request field is spelled merId here and in the recharge
		// request.
		param.put("merId", getValue((String) mOrder.get(MER_ID)));
		param.put(PAY_FROM, getValue((String) mOrder.get(PAY_FROM)));
		param.put(END_TIME, getValue((String) mOrder.get(END_TIME)));
		param.put(ORDER_ID, getValue((String) mOrder.get(ORDER_ID)));
		param.put(PLAT_FROM, getValue((String) mOrder.get(PLAT_FROM)));
		param.put(START_TIME, getValue((String) mOrder.get(START_TIME)));
		param.put(NOTIFY_URL, getValue((String) mOrder.get(NOTIFY_URL)));
		param.put(CHANNEL_ID, getValue((String) mOrder.get(CHANNEL_ID)));
		param.put(ORDER_MONEY, getValue((String) mOrder.get(ORDER_MONEY)));
		param.put(PRODUCT_NAME, getValue((String) mOrder.get(PRODUCT_NAME)));
		param.put(PRODUCT_DESC, getValue((String) mOrder.get(PRODUCT_DESC)));
		param.put(BUY_ACCOUNT_ID, getValue(((String) mOrder.get(BUY_ACCOUNT_ID))));
		param.put(VALID_PAY_TIME, getValue(((String) mOrder.get(VALID_PAY_TIME))));
		param.put(EXTENSION_INFO, getValue((String) mOrder.get(EXTENSION_INFO)));
		if (mOrder.containsKey(BALANCE_PAID)) {
			param.put(BALANCE_PAID, getValue(((String) mOrder.get(BALANCE_PAID))));
		}
		return param;
	}

	/**
	 * 获取充值请求参数
	 * 
	 * @return 请求参数
	 */
	public RequestParams getRechargeReqParams() {
		RequestParams param = new RequestParams();
		param.put(APP_ID, getValue((String) mOrder.get(APP_ID)));
		param.put("merId", getValue((String) mOrder.get(MER_ID)));
		param.put(PAY_FROM, getValue((String) mOrder.get(PAY_FROM)));
		param.put(ORDER_ID, getValue((String) mOrder.get(ORDER_ID)));
		param.put(PLAT_FROM, getValue((String) mOrder.get(PLAT_FROM)));
		param.put(NOTIFY_URL, getValue((String) mOrder.get(NOTIFY_URL)));
		param.put(ORDER_MONEY, getValue((String) mOrder.get(ORDER_MONEY)));
		// The value stored under rechargeType is sent under the field name transType.
		param.put(TRANS_TYPE, getValue((String) mOrder.get(RECHARGE_TYPE)));
		param.put(PRODUCT_NAME, getValue((String) mOrder.get(PRODUCT_NAME)));
		param.put(PRODUCT_DESC, getValue((String) mOrder.get(PRODUCT_DESC)));
		param.put(BUY_ACCOUNT_ID, getValue((String) mOrder.get(BUY_ACCOUNT_ID)));
		param.put(EXTENSION_INFO, getValue((String) mOrder.get(EXTENSION_INFO)));
		return param;
	}

	/**
	 * 查询订单状态请求参数
	 */
	public RequestParams getQueryOrderReqParams() {
		RequestParams param = new RequestParams();
		param.put(PAY_ID, getValue((String) mOrder.get(PAY_ID)));
		param.put(PLAT_FROM, getValue((String) mOrder.get(PLAT_FROM)));
		// The buyer account id is sent under the field name userid for the query, business-info
		// and offer requests.
		param.put("userid", getValue((String) mOrder.get(BUY_ACCOUNT_ID)));
		return param;
	}

	/**
	 * 查询商户在充值页面设置信息请求参数
	 */
	public RequestParams getBusinessInfoReqParams() {
		RequestParams param = new RequestParams();
		// Unlike the pay and recharge requests, the merchant id goes out under the map key's own
		// spelling, merid.
		param.put(MER_ID, getValue((String) mOrder.get(MER_ID)));
		param.put(PLAT_FROM, getValue((String) mOrder.get(PLAT_FROM)));
		param.put("userid", getValue((String) mOrder.get(BUY_ACCOUNT_ID)));
		return param;
	}

	/**
	 * 查询优惠请求参数
	 */
	public RequestParams getOfferInfoReqParams() {
		RequestParams param = new RequestParams();
		param.put(PLAT_FROM, getValue((String) mOrder.get(PLAT_FROM)));
		param.put("userid", getValue((String) mOrder.get(BUY_ACCOUNT_ID)));
		param.put(ORDER_MONEY, getValue((String) mOrder.get(ORDER_MONEY)));
		return param;
	}

}
