/*
 * Entry point an app uses to open the SDK's pay and recharge screens and to pass WeChat pay
 * responses back to them. Callers adjust the shared singleton through its setters first, then call
 * pay58 or pay58Recharge. Those methods register the callback on the target activity class and
 * send the order and current settings as Intent extras. onWXAPIEventHandler turns a WeChat
 * response into a PayResult and hands it to ParentActivity's top activity.
 */
package com.telnetor.sdk.api;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.telnetor.sdk.ParentActivity;
import com.telnetor.sdk.PayActivity;
import com.telnetor.sdk.RechargeActivity;
import com.telnetor.sdk.common.Common;
import com.telnetor.sdk.common.PayResult;
import com.telnetor.sdk.common.ResultCode;
import com.telnetor.sdk.order.Order;
import com.telnetor.sdk.utils.Utils;
import com.tencent.mm.sdk.modelbase.BaseResp;

import java.io.Serializable;
import java.util.HashMap;

/*****************************
 * main interface class of the pay SDK
 *****************************/

public class Pay58 implements Serializable{
	private static final long serialVersionUID = 1L;
	/**
	 * Keys are the Common pay-type names, and all three start as true. The map is static and is
	 * sent whole with each launch, so every caller sees the same switches.
	 */
	private static HashMap payEnables;
	private boolean rechargeEditable = true;
	private boolean accountInformationAvailable = true;
	/**
	 * Stays -1 until a setter runs; it is only stored here and read back through the getters.
	 */
	private int returnBackground = -1;
	private int titleBackground = -1;
	static {
		payEnables = new HashMap<>();
		payEnables.put(Common.ALIPAY, true);
		payEnables.put(Common.WECHAT, true);
		payEnables.put(Common.WEBPAY, true);
	}
	
	public static Pay58 getInstance() {
		return InstanceHolder.instance;
	}
	
	// package-private, so that InstanceHolder can build the only instance
	Pay58(){}
	
	// for correct serialization
	private Object readResolve() {
		// Returns the singleton in place of the freshly deserialized object, so deserializing does
		// not put a second Pay58 into use.
		return getInstance();
	}
	
	/**
	 * opens the payment screen for the given order.
	 * 
	 * @param activity
	 *            - parent activity who starts the SDK Activity
	 */
	public void pay58(Activity activity, Order order, Pay58ResultCallback callback) {
		// The listener is set statically on the activity class before launch. Settings are read at
		// call time, so setters must run before this call to take effect.
		PayActivity.setResultListener(callback);
		Intent intent = new Intent();
		intent.setClass(activity, PayActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable(Common.ORDER, order);
		intent.putExtras(bundle);
		intent.putExtra(Common.PAY_ENABLE,payEnables);
		intent.putExtra(Common.ACCOUNT_INFO_AVAILABLE, accountInformationAvailable);
		activity.startActivity(intent);
	}

	/**
	 * opens the recharge screen for the given order.
	 * 
	 * @param activity
	 *            - parent activity who starts the SDK Activity
	 */
	public void pay58Recharge(Activity activity, Order order, Pay58ResultCallback callback) {
		RechargeActivity.setResultListener(callback);
		Intent intent = new Intent();
		intent.setClass(activity, RechargeActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable(Common.ORDER, order);
		intent.putExtras(bundle);
		intent.putExtra(Common.PAY_ENABLE, payEnables);
		// Recharge gets the editable flag but not the account-info flag, unlike pay58.
		intent.putExtra(Common.RECHARGE_EDITABLE, rechargeEditable);
		activity.startActivity(intent);
	}
	
	public void onWXAPIEventHandler(BaseResp resp) {
		/** callback when wechat pay is complete  */
		PayResult result;
		// A null response is reported as a common failure rather than dropped.
		if(resp == null){
			result = new PayResult();
			result.result = ResultCode.PAY_ERR_CODE_COMMON;
			result.message = Utils.failMessage(ParentActivity.getTopActivity());
		}else{
			// 5 is the WeChat pay command type
			if(resp.getType() != 5){
				// Other response types are ignored, and no callback fires for them.
				return;
			}
			result = new PayResult();
			// errCode 0 means success; any other code maps to PAY_ERR_CODE_COMMON.
			if (resp.errCode == 0) {
				result.result = ResultCode.PAY_SUCCESS;
				result.message = Utils.successMessage(ParentActivity.getTopActivity());
			} else {
				result.result = ResultCode.PAY_ERR_CODE_COMMON;
				result.message = Utils.failMessage(ParentActivity.getTopActivity());
			}
		}
		ParentActivity.getTopActivity().pay58ResultCallback(result);
	}
	
	public void setPayEnable(String type, boolean isEnable){
		if(payEnables != null){
			// Overwrites an existing key or adds a new one, and the change applies to every later
			// launch.
			payEnables.put(type, isEnable);
		}
	}
	
	public void setRechargeEditable(boolean editable){
		this.rechargeEditable = editable;
	}
	
	public void setAccountInformationAvailable(boolean isAvailable){
		this.accountInformationAvailable = isAvailable;
	}
	
	public void setReturnBackground(int background){
		this.returnBackground = background;
	}
	
	public void setTitleBackground(int background){
		this.titleBackground = background;
	}
	
	public int getReturnBackground(){
		return returnBackground;
	}
	
	public int getTitleBackground(){
		return titleBackground;
	}
	
}
