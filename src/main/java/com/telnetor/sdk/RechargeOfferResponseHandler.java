/*
 * Handles the pay center's answer to a recharge offer request for a RechargeActivity. The body is
 * turned to text, decrypted with Des3 and handed to RechargeActivity.checkOfferInfo. Every exit
 * path first dismisses the loading dialog. An empty body or a failed decryption shows
 * request_error with the HTTP status appended, and a transport failure shows request_fail.
 */
package com.telnetor.sdk;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.telnetor.sdk.utils.Des3;

import org.apache.http.Header;

final class RechargeOfferResponseHandler extends AsyncHttpResponseHandler {
	
	final RechargeActivity activity;
	
	RechargeOfferResponseHandler(RechargeActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
		
		String responseStr = activity.getResponseMessage(responseBody);
		
		if (responseStr == null || responseStr.equals("")) {
			
			activity.dismissLoadingDialog();
			activity.showSimpleDialog(activity, activity.getResources().getString(R.string.request_error) + statusCode);
			
			return ;
		}
		
		String decodeStr = null;
		try {
			// If decode throws, decodeStr stays null, so the check below shows the error dialog
			// and returns.
			decodeStr = Des3.decode(responseStr);
		} catch (Exception e) {
			e.printStackTrace();
			activity.dismissLoadingDialog();
		}
		
		if (decodeStr == null || decodeStr.equals("")) {
			
			activity.dismissLoadingDialog();
			activity.showSimpleDialog(activity, activity.getResources().getString(R.string.request_error) + statusCode);
			
			return ;
		}
		
		activity.dismissLoadingDialog();
		
		// Reached only with non-empty decrypted text, after the loading dialog is gone.
		RechargeActivity.checkOfferInfo(activity, decodeStr);
			
	}

	@Override
	public void onFailure(int statusCode, Header[] headers,
			byte[] responseBody, Throwable error) {
		
		activity.dismissLoadingDialog();
		activity.showSimpleDialog(activity, activity.getResources().getString(R.string.request_fail) + statusCode);  
	}

}
