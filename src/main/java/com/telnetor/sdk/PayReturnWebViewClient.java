/*
 * Watches page loads in WebViewActivity's web view for the payment return pages. When a URL
 * contains either return address, the URL is parsed into a map and a pay id is pulled from it. The
 * result is then set to PAY_SUCCESS with the pay-success text, and the activity finishes with that
 * result. Returning true stops the web view from loading that page.
 */
package com.telnetor.sdk;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.telnetor.sdk.common.ResultCode;

import java.util.HashMap;

final class PayReturnWebViewClient extends WebViewClient {
	
	final WebViewActivity activity;
	
	PayReturnWebViewClient(WebViewActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public boolean shouldOverrideUrlLoading(WebView webview, String url) {
		
		// Only the payment return pages are intercepted; all other URLs load normally
		if ((url.indexOf("http://paycenter.example/dowapresult") != -1) || (url.indexOf("http://paycenter.example/payservice/apppayreturn") != -1)) {
			
			HashMap<String, String> map = WebViewActivity.parseReturnUrl(activity, url);
			
			activity.payId = WebViewActivity.findPayId(activity, map);
							
			activity.payResult.result = ResultCode.PAY_SUCCESS;
			activity.payResult.message = activity.getResources().getString(R.string.dialog_pay_success);
			
			activity.finishWithResult(activity.payResult, activity.payId);

			return true;	
		}
		
		return false;
	}
}
