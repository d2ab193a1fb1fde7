/*
 * Launches a WeChat payment through the WeChat SDK from a signed order. The constructor and
 * setOrderInfo both create an IWXAPI for the order's appId and register it; sendRequest then
 * copies the order's signed fields into a PayReq and sends it. The two check methods report client
 * support and installation.
 */
package com.telnetor.sdk.pay;

import android.content.Context;

import com.telnetor.sdk.order.WeChatSignOrder;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WeChatPay {
	private WeChatSignOrder signOrder = null;

	private IWXAPI wxApi = null;

	private Context mContext = null;

	/**
	 * 构造方法
	 * 
	 * @param mContext
	 *            上下文内容
	 * @param signOrder
	 *            签名订单信息
	 */
	public WeChatPay(Context mContext, WeChatSignOrder signOrder) {
		this.mContext = mContext;
		this.signOrder = signOrder;
		wxApi = WXAPIFactory.createWXAPI(this.mContext, signOrder.getAppId());
		wxApi.registerApp(signOrder.getAppId());
	}

	/**
	 * 设置支付信息并初始化wxapi数据
	 * 
	 * @param signOrder
	 *            签名订单
	 */
	public void setOrderInfo(WeChatSignOrder signOrder) {
		this.signOrder = signOrder;
		wxApi = WXAPIFactory.createWXAPI(mContext, signOrder.getAppId());
		wxApi.registerApp(signOrder.getAppId());
	}

	/**
	 * 发送微信支付请求信息
	 */
	public void sendRequest() {
		// Any exception, including one from a null order, is caught and dropped, so this method
		// gives the caller no sign of failure.
		try {
			PayReq req = new PayReq(); // 创建支付请求对象

			req.sign = signOrder.getSign();
			req.appId = signOrder.getAppId();
			req.prepayId = signOrder.getPrePayId();
			req.nonceStr = signOrder.getNoncestr();
			req.timeStamp = signOrder.getTimeStamp();
			req.partnerId = signOrder.getPartnerId();
			req.packageValue = signOrder.getSignPackage();
			wxApi.sendReq(req);
		} catch (final Exception e) {
		}
	}

	public boolean checkPaySupported() {
		if (null == wxApi) {
			wxApi = WXAPIFactory.createWXAPI(mContext, null);
		}
		// 获取微信API版本
		int wxSdkVersion = wxApi.getWXAppSupportAPI();
		// Payment counts as supported only when the installed client reports an API level at or
		// above this fixed threshold.
		if (wxSdkVersion >= 0x22000001) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 是否安装微信客户端
	 */
	public boolean checkWXAppInstall() {
		if (null == wxApi) {
			wxApi = WXAPIFactory.createWXAPI(mContext, signOrder.getAppId());
		}
		return wxApi.isWXAppInstalled();
	}

}
