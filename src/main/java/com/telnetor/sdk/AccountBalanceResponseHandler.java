/*
 * Handles the async HTTP reply that carries account and merchant details for the pay screen. The
 * body is turned into text by PayActivity.getResponseMessage, decrypted with Des3 and parsed as
 * JSON. Every failure path dismisses the loading dialog before it shows an error dialog. On
 * success it stores the account type on mPayOrder and shows the merchant name. It then either
 * fills in the balance option or, when account information is not available, calls
 * updatePayMoney(false).
 */
package com.telnetor.sdk;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.telnetor.sdk.utils.Des3;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

final class AccountBalanceResponseHandler extends AsyncHttpResponseHandler {
	
	final PayActivity activity;
	
	AccountBalanceResponseHandler(PayActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
		
		String responseStr = activity.getResponseMessage(responseBody);
		
		if (responseStr == null || responseStr.equals("")) {
			
			activity.dismissLoadingDialog();
			// Null or empty text reports request_error with the HTTP status appended; for example,
			// status 200 gives a message ending in "200".
			activity.showSimpleDialog(activity, activity.getResources().getString(R.string.request_error) + statusCode);
			
			return ;
		}
		
		String decodeStr = null;
		try {
			decodeStr = Des3.decode(responseStr);
		} catch (Exception e) {
			
			e.printStackTrace();
			
			activity.dismissLoadingDialog();
			activity.showSimpleDialog(activity, activity.getResources().getString(R.string.parse_error));
			
			return ;
		}
		
		if (decodeStr == null || decodeStr.equals("")) {
			
			activity.dismissLoadingDialog();
			activity.showSimpleDialog(activity, activity.getResources().getString(R.string.request_error) + statusCode);
			
			return ;
		}
		
		// Dismissed once here, so both the balance display and the JSON error path below run with
		// the dialog already gone.
		activity.dismissLoadingDialog();
		
		try{
			
			JSONObject object = new JSONObject(decodeStr);
			
			JSONObject accountObject = object.getJSONObject("accountinfo");	
			String accountName = accountObject.getString("account_name");
			String money = accountObject.getString("money");
			int accountType = accountObject.getInt("account_type");
			
			JSONObject infoObject = object.getJSONObject("info");
			String orderTitle = infoObject.getString("mer_name");
			
			// account_type is read as an int and stored back as its decimal string, for example 2
			// becomes "2".
			activity.mPayOrder.setParameter("account_type", String.valueOf(accountType));
			
			activity.orderTitleView.setText(orderTitle);
			
			// When accountInformationAvailable is false, mAccountBalance is left untouched and
			// updatePayMoney(false) runs as if the box were unchecked.
			if (activity.accountInformationAvailable) {
				
				activity.mAccountBalance = Double.parseDouble(money);
				
				// An empty balance hides the balance option entirely
				if (activity.mAccountBalance == 0) {
					
					activity.accountBalanceCheckBox.setChecked(false);
					
					ImageView imageView = (ImageView) activity.findViewById(R.id.img_account_balance_line);
					imageView.setVisibility(View.GONE);
							
					LinearLayout layout = (LinearLayout) activity.findViewById(R.id.ly_account_balance);
					layout.setVisibility(View.GONE);
					
					return ;
				}
				
				// The balance is shown with a yuan sign and Java's default double formatting, for
				// example money "12.5" gives "￥12.5" and "10" gives "￥10.0".
				activity.accountBalanceView.setText("￥" + activity.mAccountBalance);
				
				activity.accountBalanceCheckBox.setText(accountName);
				
				// The option starts checked whenever a non-zero balance is shown.
				activity.accountBalanceCheckBox.setChecked(true);
				
				return;
						
			}  else {
				
				activity.updatePayMoney(false);
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
			// Missing keys or malformed JSON end here; the loading dialog was already dismissed
			// above.
			activity.showSimpleDialog(activity, activity.getResources().getString(R.string.parse_error));
		}
		
		return ;
	}

	@Override
	public void onFailure(int statusCode, Header[] headers,
			byte[] responseBody, Throwable error) {
		
		activity.dismissLoadingDialog();
		// Uses the request_fail text, which differs from the request_error text used for unusable
		// bodies, and appends the status code.
		activity.showSimpleDialog(activity, activity.getResources().getString(R.string.request_fail) + statusCode);   
	}

}
