/*
 * Handles the reply to the payment request sent from PayActivity. The loading dialog is dismissed
 * first, then the body is read as text and Des3-decrypted. A decrypted payload goes to
 * checkResCode. A payload that cannot be decrypted is handed raw to webPay if the web-pay radio is
 * checked, and is reported as a request error otherwise.
 */
package com.telnetor.sdk;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.telnetor.sdk.utils.Des3;

import org.apache.http.Header;

final class PayCheckResponseHandler extends AsyncHttpResponseHandler {

	final PayActivity activity;
	
	PayCheckResponseHandler(PayActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
		
		String responseStr = activity.getResponseMessage(responseBody);
		
		activity.dismissLoadingDialog();
		
		// Only null is rejected here; an empty string is not caught and goes on to decryption.
		if(responseStr == null) {
			activity.showSimpleDialog(activity, activity.getResources().getString(R.string.request_error) + statusCode);
			return ;
		}
		
		String decodeStr = null;
		try {
			// A decryption exception is only logged; decodeStr stays null, so the fallback below
			// decides what happens.
			decodeStr = Des3.decode(responseStr);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		if (decodeStr == null || decodeStr.equals("")) {
			
			// Web payment responses are not encrypted and go straight to the web page
			if (activity.payWayGroup.getCheckedRadioButtonId() == R.id.radio_webpay) {
				
				activity.webPay(responseStr, true);
				
			} else {
				activity.showSimpleDialog(activity, activity.getResources().getString(R.string.request_error) + statusCode);
			}
			
			return ;
		}
		
		// checkResCode receives the decrypted text, not the raw response.
		activity.checkResCode(decodeStr);
		
	}

	@Override
	public void onFailure(int statusCode, Header[] headers,
			byte[] responseBody, Throwable error) {
		
		activity.dismissLoadingDialog();
		activity.showSimpleDialog(activity, activity.getResources().getString(R.string.request_fail) + statusCode);  
	}
}
