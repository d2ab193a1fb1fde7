/*
 * Stand-in for the WeChat SDK's API interface (a payment service that can't be had here).
 */
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelpay.PayReq;

public interface IWXAPI {
	boolean registerApp(String appId);

	boolean sendReq(PayReq req);

	int getWXAppSupportAPI();

	boolean isWXAppInstalled();
}
