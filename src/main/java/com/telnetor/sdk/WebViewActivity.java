/*
 * Web payment screen that RechargeActivity and PayActivity start for result. The tag extra chooses
 * the target address, title and failure message. The page is loaded either from given HTML or as
 * the target address plus the data query, with the cookie sent as a header. PayReturnWebViewClient
 * watches navigation, and the static parseReturnUrl and findPayId helpers pull the pay id from a
 * return address. Close or back calls finishWithResult, which always returns RESULT_OK with
 * result, message, tag and payId.
 */
package com.telnetor.sdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.telnetor.sdk.common.Common;
import com.telnetor.sdk.common.PayResult;
import com.telnetor.sdk.common.ResultCode;

import java.util.HashMap;
import java.util.Map;

/**
 * 网页支付界面
 */
public class WebViewActivity extends Activity implements OnClickListener {
	/**
	 * "recharge" or "pay"; every branch below compares against these two values.
	 */
	String mTag = null;                 //调用网页标示：充值主界面或者支付界面
    private String targetUrl = null;    //目标网址
    private String cookie = null;
    private boolean isHtml = false;
    private String data = null;
    private WebView webView = null;
    private TextView titleView = null;
    private Button closeButton = null;
    
    /**充值结果信息 **/
    PayResult payResult = null;
    String payId = null;//充值ID，用于查询充值结果
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pay58sdk_web_pay_layout);
		
		webView = (WebView)this.findViewById(R.id.webView);
		titleView = (TextView)this.findViewById(R.id.tv_title);
		closeButton = (Button)this.findViewById(R.id.btn_web_close);
		
		payResult = new PayResult();
		payResult.result = ResultCode.PAY_ERR_CODE_COMMON;
		
		//从上个界面获取参数
		Intent intent = this.getIntent();
		mTag = intent.getStringExtra("tag");
		cookie = intent.getStringExtra("cookie");
	    data = intent.getStringExtra("data");
	    isHtml = intent.getBooleanExtra("isHtml", false);
	    
	    // Recharge and pay use different server addresses, titles and failure messages.
	    if(mTag.equals("recharge")){
	    	targetUrl = "https://pay.example/payservice/createrecharge";
	    	
			//自定义标题
			titleView.setBackgroundResource(R.drawable.pay58sdk_recharge_title);
			
			//支付失败回调信息
			payResult.message = getResources().getString(R.string.dialog_recharge_fail);
	    }else if(mTag.equals("pay")){
	    	targetUrl = "https://paycenter.example/payservice/createpay";
	    	
			//自定义标题
			titleView.setBackgroundResource(R.drawable.pay58sdk_title_view);
			
			//支付失败回调信息
			payResult.message = getResources().getString(R.string.dialog_pay_fail);
	    }

		//关闭
		closeButton.setOnClickListener(this);
		
		//设置滚动条样式
		webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
		
		//设置Javascript、缩放控件
		webView.addJavascriptInterface(null, null);  
	    // Navigation is handed to PayReturnWebViewClient, which is given this activity.
	    webView.setWebViewClient(new PayReturnWebViewClient(this));
	    
	    WebSettings setting = webView.getSettings();
	    setting.setJavaScriptEnabled(true);
	    setting.setBuiltInZoomControls(false);
	    
	    // HTML data is shown directly; otherwise data is appended as the query string, e.g.
	    // target?a=1&b=2.
	    if(isHtml){
	    	webView.loadDataWithBaseURL(null, data,"text/html" , "utf-8", null); 
	    }else{
			Map<String, String> extraHeaders = new HashMap<String, String>();
			extraHeaders.put("cookie",cookie);
	    	webView.loadUrl(targetUrl+"?"+data,extraHeaders);
	    }
	}
	
    /**
     * payId null becomes "", which RechargeActivity's isEmpty check treats as no id.
     */
    final void finishWithResult(PayResult result,String payId){
    	Intent intent = new Intent();
        intent.putExtra("message", result.message);
        intent.putExtra("result", result.result);
        intent.putExtra("tag", mTag);
        if(payId == null){
        	payId = "";
        }
        intent.putExtra("payId", payId);
        
        if(mTag.equals("recharge")){
        	intent.setClass(this, RechargeActivity.class);
        }else if(mTag.equals("pay")){
        	intent.setClass(this, PayActivity.class);
        }
        
        this.setResult(Activity.RESULT_OK, intent);
        finish();
	}
    
	@Override  
    public void onClick(View v) {  
    	int viewId = v.getId();
    	
    	if(viewId == R.id.btn_web_close){
    		finishWithResult(payResult,payId);
    	}
    }
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event){
    	// Back returns the current result before super handles the key, so closing always reports
    	// a result.
    	if(event.getKeyCode() == KeyEvent.KEYCODE_BACK){
    		finishWithResult(payResult,payId);
    	}
		
		return super.onKeyDown(keyCode, event);
	}

	//解析返回网址中的参数
	static HashMap parseReturnUrl(WebViewActivity activity, String url){
		if(url == null){
			return null;
		}
		HashMap<String, String> map = new HashMap<String, String>();
		String query = null;
		if(activity.mTag.equals("pay")){
			query = url.replace(Common.WAP_PAY_RESULT + "?", "");
		}else if(activity.mTag.equals("recharge")){
			query = url.replace(Common.WAP_RECHARGE_RESULT + "?", "");
		}
		String[] pairs = query.split("&");
		for(int i = 0; i < pairs.length; i++){
			String[] pair = pairs[i].split("=");
			map.put(pair[0], pair.length == 2 ? pair[1] : "");
		}
		return map;
	}

	//从返回参数中取出充值或支付ID
	static String findPayId(WebViewActivity activity, HashMap map){
		String id = null;
		if(activity.mTag.equals("recharge")){
			id = (String)map.get("pay_charge_id");
		}else if(activity.mTag.equals("pay")){
			id = (String)map.get("pay_id");
		}
		return id;
	}
}
