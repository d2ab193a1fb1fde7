/*
 * Stand-in for the WeChat SDK's factory (a payment service that can't be had here). WeChat counts
 * as installed when the device's package manager holds com.tencent.mm, with that package's
 * versionCode as its API level. sendReq hands the request to that package as an intent and pays
 * nothing: the outcome reaches the SDK through Pay58.onWXAPIEventHandler.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.tencent.mm.sdk.modelpay.PayReq;

public class WXAPIFactory {
	public static final String WECHAT_PACKAGE = "com.tencent.mm";

	public static IWXAPI createWXAPI(final Context context, final String appId) {
		return new IWXAPI() {
			private String registeredAppId = appId;

			@Override
			public boolean registerApp(String id) {
				registeredAppId = id;
				return isWXAppInstalled();
			}

			@Override
			public boolean sendReq(PayReq req) {
				if (!isWXAppInstalled()) {
					return false;
				}
				Intent intent = new Intent().setPackage(WECHAT_PACKAGE)
						.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
						.putExtra("registeredAppId", registeredAppId)
						.putExtra("appId", req.appId)
						.putExtra("partnerId", req.partnerId)
						.putExtra("prepayId", req.prepayId)
						.putExtra("nonceStr", req.nonceStr)
						.putExtra("timeStamp", req.timeStamp)
						.putExtra("packageValue", req.packageValue)
						.putExtra("sign", req.sign);
				context.startActivity(intent);
				return true;
			}

			@Override
			public int getWXAppSupportAPI() {
				PackageInfo info = wechatPackage();
				return info == null ? 0 : info.versionCode;
			}

			@Override
			public boolean isWXAppInstalled() {
				return wechatPackage() != null;
			}

			private PackageInfo wechatPackage() {
				try {
					return context.getPackageManager().getPackageInfo(WECHAT_PACKAGE, 0);
				} catch (PackageManager.NameNotFoundException e) {
					return null;
				}
			}
		};
	}
}
