/*
 * Handles the reply to an order-status query for RechargeActivity, in the same way as
 * PayOrderQueryResponseHandler. The difference is that the loading dialog is dismissed after the
 * text checks rather than first. On res_code 0 the activity's payResult is filled and the
 * pay-success dialog is shown, with the success text only when orderinfo.status is "success".
 * Anything else shows an error dialog.
 */
package com.telnetor.sdk;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.telnetor.sdk.common.ResultCode;
import com.telnetor.sdk.utils.Des3;
import com.telnetor.sdk.utils.Utils;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

final class RechargeOrderQueryResponseHandler extends AsyncHttpResponseHandler {
	
	final RechargeActivity activity;
	
	RechargeOrderQueryResponseHandler(RechargeActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
		
		String responseStr = activity.getResponseMessage(responseBody);
		
		if (responseStr == null) {
			
			activity.dismissLoadingDialog();
			activity.showSimpleDialog(activity, activity.getResources().getString(R.string.request_error) + statusCode);
			
			return ;
		}
		
		String decodeStr = null;
		try {
			
			decodeStr = Des3.decode(responseStr);
			
		} catch (Exception e) {
			
			e.printStackTrace();
			// On a decryption exception decodeStr stays null, so the check below also dismisses
			// the dialog and shows the request error.
			activity.dismissLoadingDialog();
		}
		
		if (decodeStr == null || decodeStr.equals("")) {
			
			activity.dismissLoadingDialog();
			activity.showSimpleDialog(activity, activity.getResources().getString(R.string.request_error) + statusCode);
			
			return ;
		}
		
		// Reached only with a non-empty decrypted string, so every JSON branch below runs with the
		// dialog already gone.
		activity.dismissLoadingDialog();
		
		try {
			
			JSONObject object = new JSONObject(decodeStr);
			// res_code arrives as a string; "0" takes the order branch, and any other number shows
			// request_error with the HTTP status appended.
			int resCode = Integer.parseInt(object.getString("res_code"));
			if (resCode == 0) {
				
				if (object.has("orderinfo")) {
					
					JSONObject orderObject = object.getJSONObject("orderinfo");
					String status = orderObject.getString("status");
					if (status.equals("success")) {
						
						activity.payResult.result = ResultCode.PAY_SUCCESS;
						activity.payResult.message = Utils.successMessage(RechargeActivity.mTopActivity);
						
						if (orderObject.has("cashmoney")) {
							// cashmoney is stored as its decimal string, for example 300 becomes
							// "300"; when the key is absent, cashMoney keeps its earlier value.
							activity.payResult.cashMoney = orderObject.getInt("cashmoney") + "";
						}
					
						activity.showPaySuccessDialog(activity, R.string.dialog_pay_success);
						
					} else {
						
						// Any status other than "success" uses the common error code and the
						// failure text, still shown in the same dialog but with the pay_loading
						// string.
						activity.payResult.result = ResultCode.PAY_ERR_CODE_COMMON;
						activity.payResult.message = Utils.failMessage(RechargeActivity.mTopActivity);
						activity.showPaySuccessDialog(activity, R.string.dialog_pay_loading);
					}
					
				} else {
					
					// Without orderinfo, the server's res_msg becomes the result message.
					activity.payResult.result = ResultCode.PAY_ERR_CODE_COMMON;
					activity.payResult.message = object.getString("res_msg");
					
					activity.showPaySuccessDialog(activity, R.string.dialog_pay_loading);
				}
				
			} else {
				activity.showSimpleDialog(activity, activity.getResources().getString(R.string.request_error) + statusCode);
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
			// Missing keys or malformed JSON show the parse_error dialog.
			activity.dismissLoadingDialog();
			activity.showSimpleDialog(activity, activity.getResources().getString(R.string.parse_error));
		}
		
	}

	@Override
	public void onFailure(int statusCode, Header[] headers,
			byte[] responseBody, Throwable error) {
		
		activity.dismissLoadingDialog();
		activity.showSimpleDialog(activity, activity.getResources().getString(R.string.request_fail) + statusCode);   
	}

}
