/*
 * Runs the checkout screen for an Order passed in the launching intent. onCreate shows the amount
 * and the enabled channels and posts an order-info request; onClick posts a create-pay request
 * with the chosen channel and balance option; payment then starts the Alipay, WeChat or web-pay
 * flow from that response. Results from each flow arrive in pay58ResultCallback or
 * onActivityResult, and a success is usually followed by an order-query request. Because results
 * can arrive while the activity is paused, lastResult, resultPending, resumed and paymentType
 * carry state between those callbacks and onResume, and the outcome reaches the caller through the
 * static resultListener.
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
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.telnetor.sdk.api.Pay58;
import com.telnetor.sdk.api.Pay58ResultCallback;
import com.telnetor.sdk.common.Common;
import com.telnetor.sdk.common.PayResult;
import com.telnetor.sdk.common.ResultCode;
import com.telnetor.sdk.dialog.LoadingDialog;
import com.telnetor.sdk.order.AgentsInfo;
import com.telnetor.sdk.order.AlipaySignOrder;
import com.telnetor.sdk.order.Order;
import com.telnetor.sdk.order.WeChatSignOrder;
import com.telnetor.sdk.pay.Alipay;
import com.telnetor.sdk.pay.WeChatPay;
import com.telnetor.sdk.utils.Arith;
import com.telnetor.sdk.utils.Des3;
import com.telnetor.sdk.utils.JSONUtils;
import com.telnetor.sdk.utils.Utils;
import com.telnetor.sdk.view.NestRadioGroup;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class PayActivity extends ParentActivity implements OnClickListener, Pay58ResultCallback {

	/**
	 * Static, so it is shared by every instance and must be set through setResultListener before
	 * the activity starts; goBack skips it when null, but onActivityResult calls it without a
	 * check.
	 */
	private static Pay58ResultCallback resultListener;

	/**
	 * Set to a common-failure result in onCreate, so closing or backing out reports failure unless
	 * onActivityResult has overwritten it with the web-pay result.
	 */
	PayResult payResult = null;

	protected Order mPayOrder = null; // 订单支付

	Button payNowButton = null;

	private Button closeButton = null;

	private TextView amountView = null;

	// 需支付金额
	TextView needToPayView = null;

	TextView orderTitleView = null;

	private TextView orderDetailsView = null;

	// 钱包余额
	TextView accountBalanceView = null;

	CheckBox accountBalanceCheckBox = null;

	private RelativeLayout titleLayout = null;

	private LinearLayout accountInformationLayout = null;

	// 支持的支付渠道
	private HashMap paymentChannelsEnabled = null;

	// 支付金额
	protected double mPayMoney = 0;

	// 选择的支付渠道id
	protected String mChannelId = null;

	// 钱包余额
	protected double mAccountBalance = 0;

	NestRadioGroup payWayGroup = null;

	boolean clickable = true;

	/**
	 * A payment result arrived while the activity was paused; it is handled
	 * in onResume()
	 */
	private boolean resultPending = false;

	/**
	 * True between onResume and onPause; pay58ResultCallback reads it to decide whether to handle
	 * a result now or leave it for onResume.
	 */
	private boolean resumed = false;

	// 是否有帐户余额信息
	boolean accountInformationAvailable = true;

	/**
	 * Latest result given to pay58ResultCallback; it is never cleared, and onResume treats null
	 * after a started pay flow as failure.
	 */
	private PayResult lastResult = null;

	private LoadingDialog loadingDialog = null;

	/**
	 * Identify the payment type: 0 alipay, 1 wechat, 2 webpay, -1 none
	 */
	private int paymentType = -1;

	// 处理防重复点击的延时消息
	private Handler mHandler = new PayActivityHandler(this);

	// 更换支付渠道
	private NestRadioGroup.OnCheckedChangeListener payWayListener = new PayChannelCheckListener(this);

	private CompoundButton.OnCheckedChangeListener accountBalanceListener = new AccountBalanceCheckListener(this);

	// 获取账户余额
	private AsyncHttpResponseHandler orderInfoHandler = new AccountBalanceResponseHandler(this);

	// 创建支付信息
	private AsyncHttpResponseHandler createPayHandler = new PayCheckResponseHandler(this);

	// 支付结果返回处理
	private AsyncHttpResponseHandler queryOrderHandler = new PayOrderQueryResponseHandler(this);

	@SuppressWarnings("unchecked")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pay58sdk_payment_layout);

		mTag = "pay";
		mTopActivity = this;

		closeButton = (Button) findViewById(R.id.btn_pay_close);
		payNowButton = (Button) findViewById(R.id.btn_pay_immediately);
		amountView = (TextView) findViewById(R.id.tv_amount);
		needToPayView = (TextView) findViewById(R.id.tv_need_to_pay);
		orderTitleView = (TextView) findViewById(R.id.tv_order_title);
		orderDetailsView = (TextView) findViewById(R.id.tv_order_details);
		accountBalanceView = (TextView) findViewById(R.id.tv_account_balance);
		accountBalanceCheckBox = (CheckBox) findViewById(R.id.chx_account_balance);
		titleLayout = (RelativeLayout) findViewById(R.id.pay_title_layout);
		accountInformationLayout = (LinearLayout) findViewById(R.id.account_information_layout);
		payWayGroup = (NestRadioGroup) findViewById(R.id.pay_way_group);

		payResult = new PayResult();
		payResult.result = ResultCode.PAY_ERR_CODE_COMMON;
		payResult.message = Utils.failMessage(this);

		Intent intent = getIntent();

		mPayOrder = (Order) intent.getExtras().getSerializable("order"); // 根据不同接口返回对应订单实体参数
		// The map must hold Boolean values under the keys wechat, alipay and webpay: each is
		// unboxed below, so a missing key throws.
		paymentChannelsEnabled = (HashMap) intent.getSerializableExtra("payenable");// 根据不同业务配置支付的渠道
		// Defaults to true, so the balance section shows unless the caller turns it off.
		accountInformationAvailable = intent.getBooleanExtra("AccountInformationAvailable", true);

		closeButton.setOnClickListener(this);
		payNowButton.setOnClickListener(this);
		payWayGroup.setOnCheckedChangeListener(payWayListener);
		accountBalanceCheckBox.setOnCheckedChangeListener(accountBalanceListener);

		// 微信
		if (!(Boolean) paymentChannelsEnabled.get("wechat")) {
			payWayGroup.getChildAt(0).setVisibility(View.GONE);
			payWayGroup.getChildAt(1).setVisibility(View.GONE);
		}

		// 阿里
		if (!(Boolean) paymentChannelsEnabled.get("alipay")) {
			payWayGroup.getChildAt(1).setVisibility(View.GONE);
			payWayGroup.getChildAt(2).setVisibility(View.GONE);
		}

		// 网银
		if (!(Boolean) paymentChannelsEnabled.get("webpay")) {
			payWayGroup.getChildAt(3).setVisibility(View.GONE);
			payWayGroup.getChildAt(4).setVisibility(View.GONE);
		}

		// -1 means no custom resource was configured, so the layout's own background stays.
		if (Pay58.getInstance().getReturnBackground() != -1)
			closeButton.setBackgroundResource(Pay58.getInstance().getReturnBackground());
		if (Pay58.getInstance().getTitleBackground() != -1)
			titleLayout.setBackgroundResource(Pay58.getInstance().getTitleBackground());

		// Without an order nothing can be shown or paid, so the else branch reports the default
		// failure through goBack and finishes.
		if (mPayOrder != null) {
			// 获取金额
			mPayMoney = Double.parseDouble(mPayOrder.getParameter("orderMoney"));

			if (!accountInformationAvailable) {
				// 不要账户余额信息
				accountInformationLayout.setVisibility(View.GONE);
			}

			needToPayView.setText("￥" + mPayMoney);
			amountView.setText("￥" + mPayMoney);
			orderDetailsView.setText(mPayOrder.getParameter("productName"));

			// 请求账户余额
			showLoadingDialog(getResources().getString(R.string.loading_check_order_info));
			RequestParams requestParams = mPayOrder.getBusinessInfoReqParams();
			onHttpPost("https://paycenter.example/payservice/getinfo", mPayOrder.getParameter("cookie"), requestParams,
					orderInfoHandler);
		} else {
			showSimpleDialog(this, getResources().getString(R.string.order_error));
			goBack();
		}
	}

	/**
	 * Dispatches a create-pay response on its numeric result code: success goes on to payment,
	 * failure shows the server message, and the agents code shows a dialog with agent details. Any
	 * other code does nothing, and a non-numeric code makes Integer.parseInt throw
	 * NumberFormatException.
	 */
	protected void checkResCode(String orderInfoResponse) {
		String resCode = JSONUtils.getResCode(orderInfoResponse);
		switch (Integer.parseInt(resCode)) {
		case Common.SIGN_CODE_SUCCESS:
			/*
			 * 在线充值
			 */
			payment(orderInfoResponse);
			break;
		case Common.SIGN_CODE_FAILED:
			showPayFailDialog(this, JSONUtils.getResMsg(orderInfoResponse));
			break;
		case Common.SIGN_CODE_AGENTS:
			/*
			 * 代理商充值
			 */
			AgentsInfo agentsInfo = JSONUtils.getAgentsInfo(orderInfoResponse);
			showAgentsPayDialog(this, getResources().getString(R.string.payment_dialog_title), getResources().getString(
					R.string.not_payment_online), agentsInfo);
			break;
		}
	}

	/**
	 * 判断是否完全由帐户余额支付，是则直接处理支付结果
	 * 
	 * @param orderJsonString
	 *            createpay返回来的json
	 * @return true:已处理支付结果，false:需要继续掉支付sdk
	 */
	public boolean checkAccountType(String orderJsonString) {
		// Returns true only when orderinfo holds cashmoney, the order was sent with accountpay 1,
		// and mPayMoney is exactly 0, meaning updatePayMoney found the balance covers everything.
		// Malformed JSON is logged and yields false, so payment goes on to a channel.
		try {
			JSONObject jsonObject = new JSONObject(orderJsonString);
			if (jsonObject.has("orderinfo")) {
				JSONObject jo = jsonObject.getJSONObject("orderinfo");

				if (!jo.has("cashmoney")) {
					return false;
				}
				if (!mPayOrder.getParameter("accountpay").equals("1") || mPayMoney != 0) {
					return false;
				}

				PayResult result = new PayResult();
				result.result = ResultCode.PAY_SUCCESS;
				result.message = Utils.successMessage(mTopActivity);
				result.cashMoney = jo.getString("cashmoney");
				// The payid is recorded on the order before the callback, which posts the order
				// query at once when the activity is resumed.
				mPayOrder.setParameter("payid", jo.getString("payid"));

				pay58ResultCallback(result);
				return true;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * 跳转到支付界面，调用第三方sdk
	 * 
	 * @param orderJsonString
	 *            订单信息的JSON字串
	 */
	@Override
	public void payment(String orderJsonString) {

		// 完全由帐户余额支付时直接处理支付结果
		if (checkAccountType(orderJsonString)) {
			return;
		}

		// mChannelId is null only after the balance covered the total; then none of these runs.
		if (Common.WAY_OF_PAY_ALIPAY.equals(mChannelId)) {
			// paymentType marks a started flow; onResume uses it to show failure when the user
			// comes back without a result.
			paymentType = PAY_TYPE_ALIPAY;
			AlipaySignOrder order = JSONUtils.getAlipaySignOrder(orderJsonString);
			mPayOrder.setParameter("payid", order.getPayId());

			if (order != null) {
				showLoadingDialog("正在支付...");
				Alipay alipay = new Alipay(this);
				alipay.setPayResultListener(this);
				alipay.alipay(alipay.getOrderInfo(order));
			} else {
				Toast.makeText(this, "支付订单错误", Toast.LENGTH_SHORT).show();
			}
		} else if (Common.WAY_OF_PAY_WECHAT.equals(mChannelId)) {
			paymentType = PAY_TYPE_WECHAT;

			WeChatSignOrder order = JSONUtils.getWeChatSignOrder(orderJsonString);
			if (order == null || TextUtils.isEmpty(order.getPrePayId())) {
				showAlertDialog(this, R.string.parameter_error);
				return;
			}
			mPayOrder.setParameter("payid", order.getPayId());

			if (order != null) {
				WeChatPay weChatPay = new WeChatPay(mTopActivity, order); //传递业务数据
				// Both the app-installed and pay-supported checks must pass; otherwise a dialog
				// says which one failed and no request is sent.
				if (weChatPay.checkWXAppInstall()) {
					if (weChatPay.checkPaySupported()) {
						weChatPay.sendRequest();
					} else {
						showSimpleDialog(this, getResources().getString(R.string.WXApp_not_supported_pay));
					}
				} else {
					showSimpleDialog(this, getResources().getString(R.string.WXApp_not_install));
				}
			} else {
				Toast.makeText(this, "支付订单错误", Toast.LENGTH_SHORT).show();
			}
		} else if (Common.WAY_OF_PAY_WEBPAY.equals(mChannelId)) {
			paymentType = PAY_TYPE_WEBPAY;

			// Web pay sends the pay request parameters as plain text, not HTML; the create-pay
			// response itself is not used on this path.
			webPay(mPayOrder.getPayReqParams().toString(), false);
		}
	}

	/**
	 * Passes mTag, the data, the HTML flag and the order's cookie as extras for WebViewActivity.
	 */
	protected void webPay(String data, boolean isHtml) {
		Intent intent = new Intent();
		intent.setClass(this, WebViewActivity.class);
		intent.putExtra("tag", mTag);
		intent.putExtra("data", data);
		intent.putExtra("isHtml", isHtml);
		intent.putExtra("cookie", mPayOrder.getParameter("cookie"));
		// The web result returns through onActivityResult, which switches on resultCode only and
		// never reads the request code.
		startActivityForResult(intent, ACTION_TO_WEBPAY);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 返回键
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			onCancelRequest();
			goBack();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		super.onPause();
		resumed = false;
		// Re-enables the pay button and drops the pending anti-repeat message, so it cannot fire
		// while paused.
		clickable = true;
		if (mHandler.hasMessages(CLICK_FALSE)) {
			mHandler.removeMessages(CLICK_FALSE);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		resumed = true;

		// Handles a result that pay58ResultCallback deferred while paused; codes other than common
		// error and success are ignored.
		if (resultPending) {
			resultPending = false;
			switch (lastResult.result) {
			case ResultCode.PAY_ERR_CODE_COMMON:
				showPayFailDialog(this, lastResult.message);
				break;
			case ResultCode.PAY_SUCCESS:
				showLoadingDialog(getResources().getString(R.string.loading_check_order_status));
				RequestParams requestParams = mPayOrder.getQueryOrderReqParams();
				onHttpPost("https://paycenter.example/payservice/getorder", mPayOrder.getParameter("cookie"),
						requestParams, queryOrderHandler);
				break;
			}
		} else {

			// No deferred result, but a pay flow was started, so the user has returned from it.
			if (paymentType == PAY_TYPE_ALIPAY || paymentType == PAY_TYPE_WEBPAY || paymentType == PAY_TYPE_WECHAT) {
				if (lastResult != null) {
					switch (lastResult.result) {
					case ResultCode.PAY_ERR_CODE_COMMON:
						showPayFailDialog(this, lastResult.message);
						break;
					case ResultCode.PAY_SUCCESS:
						showLoadingDialog(getResources().getString(R.string.loading_check_order_status));
						RequestParams params = mPayOrder.getQueryOrderReqParams();
						onHttpPost("https://paycenter.example/payservice/getorder", mPayOrder.getParameter("cookie"),
								params, queryOrderHandler);
						break;
					}
				} else {
					showPayFailDialog(this, Utils.failMessage(this));
				}
			}
		}
		// Reset so the same return is not handled again on a later resume.
		paymentType = -1;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (resultCode) {
		case RESULT_OK:

			// Android delivers this before onResume, so clearing paymentType here keeps onResume
			// from showing its failure dialog after a web-pay return.
			paymentType = -1;

			if (data != null) {
				payResult.result = data.getIntExtra("result", ResultCode.PAY_ERR_CODE_COMMON);
				payResult.message = data.getStringExtra("message");
				String payId = data.getStringExtra("payId");
				// With a payId, the result is checked against the server first; without one, the
				// web result is reported as it is and the activity finishes.
				if (!TextUtils.isEmpty(payId)) {
					mPayOrder.setParameter("payid", payId);
					showLoadingDialog(getResources().getString(R.string.loading_check_order_status));
					RequestParams requestParams = mPayOrder.getQueryOrderReqParams();
					onHttpPost("https://paycenter.example/payservice/getorder", mPayOrder.getParameter("cookie"),
							requestParams, queryOrderHandler);
				} else {
					resultListener.pay58ResultCallback(payResult);
					finish();
				}
			}

			break;
		// Nothing is done here and paymentType stays set, so the onResume that follows takes its
		// pay-flow branch.
		case RESULT_CANCELED:
			break;
		}
	}

	/**
	 * Receives results from the Alipay listener and from the balance-only path in
	 * checkAccountType. It clears the busy state, then either shows or queries the result now when
	 * resumed, or marks it pending for onResume.
	 */
	@Override
	public void pay58ResultCallback(PayResult result) {
		dismissLoadingDialog();

		paymentType = -1;
		lastResult = result;
		clickable = true;

		if (resumed) {
			resultPending = false;
			switch (lastResult.result) {
			case ResultCode.PAY_ERR_CODE_COMMON:
				showPayFailDialog(this, lastResult.message);
				break;
			case ResultCode.PAY_SUCCESS:
				showLoadingDialog(getResources().getString(R.string.loading_check_order_status));
				RequestParams requestParams = mPayOrder.getQueryOrderReqParams();
				onHttpPost("https://paycenter.example/payservice/getorder", mPayOrder.getParameter("cookie"),
						requestParams, queryOrderHandler);
				break;
			}
		} else {
			resultPending = true;
		}
	}

	@Override
	public void onClick(View v) {

		int viewId = v.getId();

		/*
		 * 点击按钮
		 */
		if (viewId == R.id.btn_pay_close) {
			onCancelRequest();
			goBack();
		} else if (viewId == R.id.btn_pay_immediately) {
			// 防止多次点击
			if (clickable) {
				// Anti-repeat guard: further clicks are ignored until clickable is reset by
				// the delayed CLICK_FALSE message after CLICK_OUT_TIME ms, onPause, or a result.
				clickable = false;
				// 开启延时器
				mHandler.sendEmptyMessageDelayed(CLICK_FALSE, CLICK_OUT_TIME);

				showLoadingDialog(getResources().getString(R.string.loading_create_pay_order));

				// mChannelId may be null here when the balance covers the whole amount.
				RequestParams requestParams = mPayOrder.getPayReqParams();

				requestParams.put("channelId", mChannelId);

				if (accountInformationAvailable) {
					// 1 means pay with the balance and 2 means not; the same value is stored on
					// the order so checkAccountType can read it back.
					mPayOrder.setParameter("accountpay", accountBalanceCheckBox.isChecked() ? "1" : "2");
					requestParams.put("accountpay", accountBalanceCheckBox.isChecked() ? "1" : "2");
				} else {
					// 不要帐户余额信息
					mPayOrder.setParameter("accountpay", "2");
					requestParams.put("accountpay", "2");
				}

				// 微信支付需要appid
				if (payWayGroup.getCheckedRadioButtonId() == R.id.radio_wechat) {
					try {
						// If encoding fails, the error is only logged and createpay is still
						// posted without appid.
						requestParams.put("appid", Des3.encode(mPayOrder.getParameter("appid")));
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				onHttpPost("https://paycenter.example/payservice/createpay", mPayOrder.getParameter("cookie"),
						requestParams, createPayHandler);
			}
		}
	}

	public static void setResultListener(Pay58ResultCallback listener) {
		resultListener = listener;
	}

	/**
	 * Always finishes; when a listener is set, it first reports the current payResult, which is
	 * the default failure unless onActivityResult replaced it.
	 */
	public void goBack() {
		if (resultListener != null) {
			resultListener.pay58ResultCallback(payResult);
		}
		finish();
	}

	/**
	 * Keeps one dialog at a time: if one is already showing, it stays and the new message is
	 * dropped; a hidden one is dismissed and replaced.
	 */
	private void showLoadingDialog(String message) {
		if (loadingDialog != null) {
			if (loadingDialog.isShowing()) {
				return;
			} else {
				loadingDialog.dismiss();
				loadingDialog = null;
			}
		}
		LoadingDialog.Builder builder = new LoadingDialog.Builder(this);
		builder.setMessage(message);
		loadingDialog = builder.create();
		loadingDialog.show();
	}

	@Override
	protected void dismissLoadingDialog() {
		if (loadingDialog != null) {
			loadingDialog.dismiss();
			loadingDialog = null;
		}
	}

	// 勾选或取消帐户余额时重新计算需支付金额和支付渠道
	void updatePayMoney(boolean useAccountBalance) {
		// Checking subtracts the balance from the current amount, so it relies on checking and
		// unchecking alternating. Example: order 100 and balance 30 give 70, with the pay button
		// enabled only if a channel is chosen; balance 150 gives -50, which is clamped to 0 with
		// no channel and the button enabled.
		if (useAccountBalance) {
			mPayMoney = Arith.sub(mPayMoney, mAccountBalance);
			if (mPayMoney <= 0) {
				// 余额足够，无需选择支付渠道
				mPayMoney = 0;
				mChannelId = null;
				payWayGroup.setEnabled(false);
				payNowButton.setEnabled(true);
			} else {
				payWayGroup.setEnabled(true);
				if (!TextUtils.isEmpty(mChannelId)) {
					payNowButton.setEnabled(true);
				} else {
					payNowButton.setEnabled(false);
				}
			}
		} else {
			if (!payWayGroup.isEnabled()) {
				payWayGroup.setEnabled(true);
			}
			// mChannelId is rebuilt from the checked radio button, because checking with a large
			// balance may have cleared it.
			if (payWayGroup.getCheckedRadioButtonId() != -1) {
				int checkedId = payWayGroup.getCheckedRadioButtonId();
				if (checkedId == R.id.radio_alipay) {
					mChannelId = Common.WAY_OF_PAY_ALIPAY;
				} else if (checkedId == R.id.radio_wechat) {
					mChannelId = Common.WAY_OF_PAY_WECHAT;
				} else if (checkedId == R.id.radio_webpay) {
					mChannelId = Common.WAY_OF_PAY_WEBPAY;
				}
				payNowButton.setEnabled(true);
			} else {
				payNowButton.setEnabled(false);
			}
			// Unchecking restores the full amount from orderMoney rather than adding the balance
			// back.
			mPayMoney = Double.parseDouble(mPayOrder.getParameter("orderMoney"));
		}
		needToPayView.setText("￥" + mPayMoney);
	}
}
