/*
 * Recharge screen: it reads an Order, a pay-way map and an editable flag from the intent, checks
 * the entered amount and asks the server to create a recharge order, with a limit check first when
 * rechargeType is "2". A signing response goes through checkResCode to payment, which launches
 * Alipay, WeChat or WebViewActivity according to mChannelId and records the current way in
 * payState. Client results come back through pay58ResultCallback or onActivityResult. A success
 * starts an order-status query. Results that arrive while the screen is paused are stored in
 * callbackResult and handled in onResume. goBack hands the final payResult to the static
 * resultListener and finishes.
 */
package com.telnetor.sdk;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.telnetor.sdk.api.Pay58;
import com.telnetor.sdk.api.Pay58ResultCallback;
import com.telnetor.sdk.common.Common;
import com.telnetor.sdk.common.PayResult;
import com.telnetor.sdk.common.ResultCode;
import com.telnetor.sdk.dialog.LoadingDialog;
import com.telnetor.sdk.dialog.RechargeOfferDialog;
import com.telnetor.sdk.order.AgentsInfo;
import com.telnetor.sdk.order.AlipaySignOrder;
import com.telnetor.sdk.order.OfferInfo;
import com.telnetor.sdk.order.Order;
import com.telnetor.sdk.order.WeChatSignOrder;
import com.telnetor.sdk.pay.Alipay;
import com.telnetor.sdk.pay.WeChatPay;
import com.telnetor.sdk.utils.Des3;
import com.telnetor.sdk.utils.JSONUtils;
import com.telnetor.sdk.utils.Utils;
import com.telnetor.sdk.view.NestRadioGroup;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 充值界面
 */
public class RechargeActivity extends ParentActivity implements OnClickListener,
                                                                Pay58ResultCallback {

	//返回给调用方的结果
	PayResult payResult = null;
	/**
	 * Order taken from the intent; its parameters carry cookie, orderMoney, rechargeType, appid,
	 * accountpay and payid, and payid is updated before each status query.
	 */
	protected Order mRechargeOrder = null;
	private Button closeButton = null;
    Button rechargeButton = null;
	
    private EditText moneyEdit = null;
	NestRadioGroup payWayGroup = null;
	private RelativeLayout titleLayout = null;
	/**
	 * Last amount that passed validation in onClick; the offer dialog also shows it.
	 */
	double rechargeAmount = 0;
	protected double mPayMoney = 0;
	/**
	 * Sent as channelId by createRechargeOrder and compared in payment with equals, so it must be
	 * set before a signing response is handled.
	 */
	protected String mChannelId = null;
	
    //充值界面信息
	private boolean editable = true;//充值金额是否可编辑
    private String inputMoney = null;
    /**
     * Click lock for the recharge button: cleared by the CLICK_FALSE timer, onPause,
     * pay58ResultCallback or enableSubmit.
     */
    boolean submitEnabled = true;
    
    //多窗口情况下的回调变量
    private boolean resultPending = false;//有未处理的调用，需要执行
    /**
     * resumed tells pay58ResultCallback whether to act now; otherwise it sets resultPending and
     * onResume handles callbackResult later.
     */
    private boolean resumed = false;//界面重新激活标志
    private PayResult callbackResult = null;//将回调数据保存至此处统一处理

    //各支付方式是否可用
    private HashMap payEnabledMap = null;

	/**
	 * At most one offer dialog is kept; checkOfferInfo reuses or replaces it.
	 */
	RechargeOfferDialog dialog = null;
	private LoadingDialog loadingDialog = null;

	//当前支付方式：0支付宝，1微信，2网页，-1无
	private int payState = -1;

	//点击锁定时器
	private Handler mHandler = new RechargeActivityHandler(this);
	
	/**
	 * Static, so one listener serves every instance; goBack and onActivityResult report the final
	 * PayResult through it.
	 */
	private static Pay58ResultCallback resultListener = null;
	
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pay58sdk_recharge_layout);
		mTag = "recharge";
		mTopActivity = this;
		
		//获取UI元素
		closeButton = (Button)this.findViewById(R.id.btn_recharge_close);
		rechargeButton = (Button)this.findViewById(R.id.btn_recharge_immediately);
		moneyEdit = (EditText)this.findViewById(R.id.edt_recharge_money);
		payWayGroup = (NestRadioGroup)this.findViewById(R.id.pay_way_group);
		titleLayout = (RelativeLayout)this.findViewById(R.id.recharge_title_layout);

		payResult = new PayResult();
		payResult.result = ResultCode.PAY_ERR_CODE_COMMON;
		payResult.message = Utils.failMessage(this);
		
		//获取与界面相关的参数
		Intent intent = this.getIntent();
		Bundle bundle = intent.getExtras();
		// The order is read before UI setup but checked for null only after that setup.
		mRechargeOrder = (Order)bundle.getSerializable("order");
		// The map must hold Boolean values for "wechat", "alipay" and "webpay"; each is unboxed
		// below.
		payEnabledMap = (HashMap)intent.getSerializableExtra("payenable");
		editable = intent.getBooleanExtra("rechargeeditable",true);
		
		//初始化界面UI
		closeButton.setOnClickListener(this);
		rechargeButton.setOnClickListener(this);
		payWayGroup.setOnCheckedChangeListener(checkedListener);
		
		// Each disabled way hides two children of the group by position, so the layout's child
		// order must match these indices.
		if(!(Boolean)payEnabledMap.get("wechat")){
			payWayGroup.getChildAt(0).setVisibility(View.GONE);
			payWayGroup.getChildAt(1).setVisibility(View.GONE);
		}
		
		if(!(Boolean)payEnabledMap.get("alipay")){
			payWayGroup.getChildAt(1).setVisibility(View.GONE);
			payWayGroup.getChildAt(2).setVisibility(View.GONE);
		}
		
		if(!(Boolean)payEnabledMap.get("webpay")){
			payWayGroup.getChildAt(3).setVisibility(View.GONE);
			payWayGroup.getChildAt(4).setVisibility(View.GONE);
		}
		
		// -1 from Pay58 means no custom background was set.
		if(Pay58.getInstance().getReturnBackground() != -1){
			closeButton.setBackgroundResource(Pay58.getInstance().getReturnBackground());
		}
		
		if(Pay58.getInstance().getTitleBackground() != -1){
			titleLayout.setBackgroundResource(Pay58.getInstance().getTitleBackground());
		}
		
		// A non-focusable field keeps the amount that was passed in, because the user cannot type
		// into it.
		if(!editable){
			moneyEdit.setFocusable(false);
		}
		
		//初始化订单相关参数
		if(mRechargeOrder == null){
			// goBack reports the default failure result set above and finishes the screen.
			showSimpleDialog(this, getResources().getString(R.string.order_error));
			goBack();
			return;
		}
		
		// Prefills the amount and puts the cursor after it, e.g. "50" gives selection 2.
		String orderMoney = mRechargeOrder.getParameter("orderMoney");
		if(!TextUtils.isEmpty(orderMoney)){
			moneyEdit.setText(orderMoney);
			moneyEdit.setSelection(orderMoney.length());
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event){
    	// Back cancels the server request, then goBack reports payResult before super handles the
    	// key.
    	if(event.getKeyCode() == KeyEvent.KEYCODE_BACK){
    		onCancelRequest();//取消充值请求服务端
    		goBack();
    	}
		
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onPause(){
		super.onPause();
		// While paused, pay58ResultCallback defers its result instead of showing dialogs.
		resumed = false;
		
		//取消重复点击标志
		submitEnabled = true;
		// Drops the pending unlock, because submitEnabled was already reset above.
		if(mHandler.hasMessages(CLICK_FALSE)){
			mHandler.removeMessages(CLICK_FALSE);
		}
	}
	
	@Override
	protected void onResume(){
		super.onResume();
		
		resumed = true;
		
		// Handles a result deferred by pay58ResultCallback with the same switch it uses when
		// resumed.
		if(resultPending){
			resultPending = false;
			
			//根据回调执行相应操作
			switch(callbackResult.result){
			case ResultCode.PAY_ERR_CODE_COMMON:
				//充值失败，提示失败信息
				showPayFailDialog(this,callbackResult.message);
				break;
			case ResultCode.PAY_SUCCESS:
				//充值完成，查询订单状态
				showLoadingDialog(getResources().getString(R.string.loading_check_order_status));
				RequestParams params = mRechargeOrder.getQueryOrderReqParams();
				onHttpPost("https://pay.example/payservice/getorder",mRechargeOrder.getParameter("cookie"),params,queryOrderHandler);
				break;
			default:
				break;
			}
		}else{
			//授权结果处理：支付宝，微信客户端，网页支付充值
			if(payState == PAY_TYPE_ALIPAY || payState == PAY_TYPE_WEBPAY || payState == PAY_TYPE_WECHAT){
				if(callbackResult != null){
					//根据回调执行相应操作
					switch(callbackResult.result){
					case ResultCode.PAY_ERR_CODE_COMMON:
						//充值失败，提示失败信息
						showPayFailDialog(this,callbackResult.message);
						break;
					case ResultCode.PAY_SUCCESS:
						//充值完成，查询订单状态
						showLoadingDialog(getResources().getString(R.string.loading_check_order_status));
						
						//创建查询订单请求
						RequestParams params = mRechargeOrder.getQueryOrderReqParams();
						onHttpPost("https://pay.example/payservice/getorder",mRechargeOrder.getParameter("cookie"),params,queryOrderHandler);
						break;
					default:
						break;
					}
				}else{
					showPayFailDialog(this,Utils.failMessage(this));
				}
			}
		}
		// Clearing payState makes the branch above run at most once per launched payment.
		payState = -1;
	}
	
	@Override
	protected void onActivityResult(int requestCode,int resultCode,Intent data){
		// RESULT_OK is the only code WebViewActivity sets. Other codes are ignored.
		if(resultCode == RESULT_OK){
			// WebViewActivity always returns RESULT_OK with result, message and payId extras.
			payState = -1;
			if(data!=null) {
		        // 处理加载结果
		        payResult.result = data.getIntExtra("result", ResultCode.PAY_ERR_CODE_COMMON);
		        payResult.message = data.getStringExtra("message");
		        
		        String payid = data.getStringExtra("payId");
		        // A non-empty payId lets the server confirm the status; WebViewActivity sends ""
		        // when it has none.
		        if(!TextUtils.isEmpty(payid)){
		        	mRechargeOrder.setParameter("payid", payid);
		        	
		        	//将充值结果返回至服务端查询订单
		        	showLoadingDialog(getResources().getString(R.string.loading_check_order_status));
					RequestParams params = mRechargeOrder.getQueryOrderReqParams();
					onHttpPost("https://pay.example/payservice/getorder",mRechargeOrder.getParameter("cookie"),params,queryOrderHandler);
		        }else{
					//依据返回结果执行相应操作
					resultListener.pay58ResultCallback(payResult);
					finish();
		        }
		    }
		}
	}
	
	//显示充值加载对话框
	private void showLoadingDialog(String msg){
		// Any previous loading dialog is dismissed first, so only one is ever shown.
		if (loadingDialog != null) {
			loadingDialog.dismiss();
			loadingDialog = null;
		}

		LoadingDialog.Builder builder = new LoadingDialog.Builder(this);
		builder.setMessage(msg);
		loadingDialog = builder.create();
		loadingDialog.show();
	}
	
	@Override
	protected void dismissLoadingDialog(){
		//隐藏充值框
		if (loadingDialog != null) {
			loadingDialog.dismiss();
			loadingDialog = null;
		}
	}

    @Override  
    public void onClick(View v) {  
    	int viewId = v.getId();
    	
    	if(viewId == R.id.btn_recharge_close){
    		onCancelRequest();//取消充值
    		goBack();
    	}else if(viewId == R.id.btn_recharge_immediately){
    		if(submitEnabled){
    			// Locks further clicks; every path below either sends a request or shows a dialog.
    			submitEnabled = false;
    			// The lock releases itself after CLICK_OUT_TIME ms through message CLICK_FALSE, even
    			// if no response arrives.
    			mHandler.sendEmptyMessageDelayed(CLICK_FALSE,CLICK_OUT_TIME);//6秒后取消点击锁
    			inputMoney = moneyEdit.getText().toString();
    			if(!TextUtils.isEmpty(inputMoney)){
    				try{
    					double value = Double.parseDouble(inputMoney);
    					// Accepts (0, 1000000]: "0" gives the error dialog, "1000000.5" gives the
    					// beyond dialog, "50" passes. Non-numeric text throws and is caught below.
    					// After a rejection the lock stays set until CLICK_FALSE arrives.
    					if(!(value <= 1000000 && value > 0)){
    						if(value > 1000000){
    							showSimpleDialog(this,getResources().getString(R.string.recharge_money_beyond));
    						}else{
        						showSimpleDialog(this,getResources().getString(R.string.recharge_money_error));
    						}
    					}else{
    						rechargeAmount = value;
    						// Stored through double concatenation, so "50" becomes "50.0".
    						mRechargeOrder.setParameter("orderMoney", rechargeAmount+"");
    						
    						//rechargeType为2时先进行充值限制查询
        					if("2".equals(mRechargeOrder.getParameter("rechargeType"))){
        						//获取限制请求
        						RequestParams params = mRechargeOrder.getOfferInfoReqParams();
        						onHttpPost("https://pay.example/payservice/checkappbidlimit",mRechargeOrder.getParameter("cookie"),params,bidLimitHandler);
        					}else{
        						createRechargeOrder();
        					}
    					}
    				}catch(Exception e){
    					e.printStackTrace();
    					showSimpleDialog(this,getResources().getString(R.string.recharge_money_error));
    				}
    			}else{
    				showSimpleDialog(this,getResources().getString(R.string.recharge_money_null));
    			}
    		}
    	}
    }

    //创建充值订单
    final void createRechargeOrder(){
		//获取充值请求
		showLoadingDialog(getResources().getString(R.string.loading_create_reacher_order));
		
		// channelId from the order parameters is replaced with the currently selected channel.
		RequestParams params = mRechargeOrder.getRechargeReqParams();
		params.put("channelId", mChannelId);//更新支付渠道
		
		//微信支付时加密appid
		if(payWayGroup.getCheckedRadioButtonId() == R.id.radio_wechat){
			try {
				params.put("appid", Des3.encode(mRechargeOrder.getParameter("appid")));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		onHttpPost("https://pay.example/payservice/createrecharge",mRechargeOrder.getParameter("cookie"),params,rechargeHandler);
    }
    
    //充值信息查询处理回调
    AsyncHttpResponseHandler rechargeHandler = new RechargeResponseHandler(this);

    //限制信息查询处理回调
    AsyncHttpResponseHandler bidLimitHandler = new RechargeOfferResponseHandler(this);
    
    /**
     *查询订单状态的响应回调
     */
    private AsyncHttpResponseHandler queryOrderHandler = new RechargeOrderQueryResponseHandler(this);

	/**
	 * The response code must parse as an int, otherwise parseInt throws. Codes other than the
	 * three handled ones do nothing.
	 */
	protected void checkResCode(String jsonString){
		String status = JSONUtils.getResCode(jsonString);
		int code = Integer.parseInt(status);
		
		switch(code){
		case Common.SIGN_CODE_SUCCESS:
			payment(jsonString);
			break;
		case Common.SIGN_CODE_FAILED:
			showPayFailDialog(this,JSONUtils.getResMsg(jsonString));
			break;
		case Common.SIGN_CODE_AGENTS:
			//使用代充模式
			AgentsInfo info = JSONUtils.getAgentsInfo(jsonString);
			String title = getResources().getString(R.string.recharge_dialog_title);
			String msg = getResources().getString(R.string.not_recharge_online);
			showAgentsPayDialog(this,title,msg,info);
			break;
		default:
			break;
		}
	}
	
	@Override
	public void payment(String payString){
		//先解析充值金额是否为0
		if(checkAccountType(payString)){
			return;
		}
		
		// The channel picks the client: Alipay, WeChat or the web page. Any other id does nothing.
		if(mChannelId.equals(Common.WAY_OF_PAY_ALIPAY)){
			//支付宝接口充值
			payState = PAY_TYPE_ALIPAY;
			// payid is recorded before the Alipay client starts so that the later status query can
			// use it.
			AlipaySignOrder order = JSONUtils.getAlipaySignOrder(payString);
			mRechargeOrder.setParameter("payid", order.getPayId());
			
			alipay(order);
		}else if(mChannelId.equals(Common.WAY_OF_PAY_WECHAT)){
			//微信支付
			payState = PAY_TYPE_WECHAT;
			WeChatSignOrder wcOrder  = JSONUtils.getWeChatSignOrder(payString);
			// A missing prepay id cannot start WeChat, so a parameter error alert is shown and
			// payState stays PAY_TYPE_WECHAT.
			if(wcOrder == null || TextUtils.isEmpty(wcOrder.getPrePayId())){
				showAlertDialog(this,R.string.parameter_error);
			}else{
				//记录支付ID
				mRechargeOrder.setParameter("payid", wcOrder.getPayId());
				
				weChatPay(wcOrder);
			}
		}else if(mChannelId.equals(Common.WAY_OF_PAY_WEBPAY)){
			// Web pay sends the order's pay parameters as a query string (isHtml false). The
			// result returns in onActivityResult.
			payState = PAY_TYPE_WEBPAY;
			//内置WebView显示网页充值
			webPay(mRechargeOrder.getPayReqParams().toString(),false);
		}
	}

	//调用支付宝充值
	private void alipay(AlipaySignOrder order){
		// A null order shows a toast and launches nothing.
		if(order == null){
			Toast.makeText(this, "\u5145\u503c\u8ba2\u5355\u9519\u8bef", Toast.LENGTH_SHORT).show();
			return;
		}
		showLoadingDialog("\u6b63\u5728\u5145\u503c...");
		// The client is built on mTopActivity, and this activity receives its result through
		// pay58ResultCallback.
		Alipay alipay = new Alipay(mTopActivity);
		alipay.setPayResultListener(this);
		alipay.alipay(alipay.getOrderInfo(order));
	}

	//调用微信客户端充值
	private void weChatPay(WeChatSignOrder order){
		if(order == null){
			return;
		}
		WeChatPay pay = new WeChatPay(this, order);
		// WeChat must be installed and support payment; either failure shows a dialog instead of
		// sending the request.
		if(pay.checkWXAppInstall()){
			if(pay.checkPaySupported()){
				pay.sendRequest();
			}else{
				showSimpleDialog(this,getResources().getString(R.string.WXApp_not_supported_pay));
			}
		}else{
			showSimpleDialog(this,getResources().getString(R.string.WXApp_not_install));
		}
	}
	
	//用WebView显示支付页面
	protected void webPay(String data,boolean isHtml){
		// mTag "recharge" makes WebViewActivity use the recharge address and title; the result
		// returns under ACTION_TO_WEBPAY.
		Intent intent = new Intent();
        intent.setClass(this, WebViewActivity.class);
        
        intent.putExtra("tag", mTag);
        intent.putExtra("data", data);
        intent.putExtra("isHtml", isHtml);
        intent.putExtra("cookie", mRechargeOrder.getParameter("cookie"));
        this.startActivityForResult(intent, ACTION_TO_WEBPAY);
	}
    
	/**
	 * 解析返回数据，如果是代金币类型订单，则支付成功
	 * @param jsonString
	 * @return   如果是代金币，则支付完成
	 */
    public boolean checkAccountType(String jsonString){
		// Returns true only when orderinfo has cashmoney, accountpay is "1" and mPayMoney is 0.
		// Parse errors are printed and give false, so payment continues.
		try {
			JSONObject jsonObject = new JSONObject(jsonString);
			if(jsonObject.has("orderinfo")) {
				JSONObject jsonOrder = jsonObject.getJSONObject("orderinfo");
				if(jsonOrder.has("cashmoney")){
					//代金币充值
					if(mRechargeOrder.getParameter("accountpay").equals("1") && mPayMoney == 0){
						//直接代金币支付成功，回调信息
						payResult.result = ResultCode.PAY_SUCCESS;
						payResult.message = Utils.successMessage(mTopActivity);
						payResult.cashMoney = jsonOrder.getString("cashmoney");
						
						//记录支付ID
						mRechargeOrder.setParameter("payid", jsonOrder.getString("payid"));

						// Goes through the normal callback path, so a success triggers the
						// order-status query.
						pay58ResultCallback(payResult);
						return true;
					}
			    }
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return false;
	}
	
    /********************
     * 拉起支付的结果
     *******************/
    @Override
    public void pay58ResultCallback(PayResult result){
    	// Clears payState, so onResume's launched-payment branch does not run again for this
    	// result.
    	dismissLoadingDialog();
    	
		//取消刚才的点击限制
		payState = -1;
		this.callbackResult = result;
		submitEnabled = true;
		
		// When resumed, it acts at once; otherwise it only stores the result for onResume.
		if (resumed) {
			//若支付界面已重新激活，则直接调用处理回调
			resultPending = false;
			
			//根据回调执行相应操作
			switch(this.callbackResult.result){
			case ResultCode.PAY_ERR_CODE_COMMON:
				//充值失败，提示失败信息
				showPayFailDialog(this,this.callbackResult.message);
				break;
			case ResultCode.PAY_SUCCESS:
				//充值完成，查询订单状态
				showLoadingDialog(getResources().getString(R.string.loading_check_order_status));
				RequestParams params = mRechargeOrder.getQueryOrderReqParams();
				onHttpPost("https://pay.example/payservice/getorder",mRechargeOrder.getParameter("cookie"),params,queryOrderHandler);
				break;
			default:
				break;
			}
		} else {
			//支付界面被销毁或还在后台，等待界面重新激活后统一处理回调
			resultPending = true;
		}
    }
    
    @Override
    public void goBack(){
    	// A null listener only skips the report; the screen still finishes.
    	if(resultListener != null){
    		resultListener.pay58ResultCallback(payResult);
    	}
    	
    	//关闭充值界面
        finish();
    }
    
	//充值界面单选按钮状态改变
    private NestRadioGroup.OnCheckedChangeListener checkedListener = new RechargeChannelCheckListener(this);
    
    /**
     * Must be called before the screen starts, because goBack and onActivityResult read this
     * static field.
     */
    public static void setResultListener(Pay58ResultCallback listener){
    	resultListener = listener;
    }

    //恢复充值按钮可点击
    static void enableSubmit(RechargeActivity activity){
    	// Static helper that lets outside handlers release the click lock.
    	activity.submitEnabled = true;
    }

    //根据充值优惠信息决定显示优惠对话框或直接创建充值订单
    static void checkOfferInfo(RechargeActivity activity, String jsonString){
    	// An empty gift amount counts as "0". With data "2" and gift "10" the offer dialog shows
    	// 10 next to rechargeAmount, e.g. "50.0". Otherwise the recharge order is created at once.
    	OfferInfo offerInfo = JSONUtils.getOfferInfo(jsonString);
    	double giftAmount = Double.parseDouble(!TextUtils.isEmpty(offerInfo.getGiftMoney()) ? offerInfo.getGiftMoney() : "0");
    	if(offerInfo.getData().equals("2") && giftAmount != 0){
    		String giftMoney = offerInfo.getGiftMoney();
    		if(activity.dialog != null){
    			// If the dialog is already showing, it returns without creating an order.
    			if(activity.dialog.isShowing()){
    				return;
    			}
    			activity.dialog.dismiss();
    			activity.dialog = null;
    		}
    		activity.dialog = new RechargeOfferDialog.Builder(activity).setRechargeGiftAmount(giftMoney)
    				.setRechargeAmount(activity.rechargeAmount+"").setCancelable(true)
    				.setContinueRechargeButtonListener(new RechargeSubmitClickListener(activity))
    				.setCancelButtonListener(new RechargeCloseClickListener(activity))
    				.setOnCancelListener(new RechargeCancelListener(activity)).create();
    		activity.dialog.show();
    		return;
    	}
    	activity.createRechargeOrder();
    }

    //关闭充值优惠对话框
    static void dismissOfferDialog(RechargeActivity activity){
    	// Null-safe, and clears the field so that checkOfferInfo builds a new dialog next time.
    	if(activity.dialog != null){
    		activity.dialog.dismiss();
    		activity.dialog = null;
    	}
    }
}
