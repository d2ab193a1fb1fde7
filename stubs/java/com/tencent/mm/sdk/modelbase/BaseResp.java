/*
 * Stand-in for the WeChat SDK's response base class (a payment service that can't be had here):
 * the app's WeChat callback activity hands one to Pay58.onWXAPIEventHandler.
 */
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {
	public int errCode;

	public abstract int getType();
}
