/*
 * Runs an Alipay payment off the calling thread and reports the outcome through a callback. The
 * caller builds a request string with getOrderInfo and passes it to alipay, which starts a
 * PayThread that calls the Alipay SDK's PayTask.pay. The thread posts the raw result to mHandler,
 * which hands it to handleResult on the handler's thread; handleResult turns it into a PayResult
 * for the registered callback. At most one PayThread runs at a time.
 */
package com.telnetor.sdk.pay;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.telnetor.sdk.api.Pay58ResultCallback;
import com.telnetor.sdk.common.PayResult;
import com.telnetor.sdk.common.ResultCode;
import com.telnetor.sdk.order.AlipaySignOrder;
import com.telnetor.sdk.utils.Utils;

public class Alipay {
	Activity activity = null;

	private PayThread payThread;

	// 支付宝支付结果状态异步
	Handler mHandler = new AlipayHandler(this);

	/**
	 * Must be set with setPayResultListener before a payment finishes, since handleResult calls it
	 * for every result.
	 */
	private Pay58ResultCallback payResultCallback = null;

	/**
	 * Construct on a thread with a Looper, such as the main thread: the field-initialised handler
	 * binds to the constructing thread, and handleResult and the callback run there.
	 */
	public Alipay(Activity activity) {
		this.activity = activity;
	}

	/**
	 * 启动支付宝支付
	 * 
	 * @param info
	 *            支付请求字符串
	 */
	public void alipay(String info) {
		try {
			// A call made while a PayThread is still alive is ignored, so a second payment cannot
			// start until the first returns.
			if (null != payThread) {
				if (!payThread.isAlive()) {
					payThread = new PayThread(info);
					payThread.start();
				}
			} else {
				payThread = new PayThread(info);
				payThread.start();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 支付宝是否正在支付
	 */
	public boolean isAlive() {
		boolean isAlive = false;
		if (null != payThread) {
			isAlive = payThread.isAlive();
		}
		return isAlive;
	}

	/**
	 * 构造alipay请求字符串
	 * 
	 * @param alipaySign
	 *            签名订单
	 */
	public String getOrderInfo(AlipaySignOrder alipaySign) {
		StringBuffer sb = new StringBuffer();
		// Pairs are written as key="value" joined by &. Apart from the optional app_id, appenv and
		// show_url, every pair is written even when its value is null, which becomes the text
		// null.
		String inputCharset = "_input_charset=" + "\"" + alipaySign.getInputCharset() + "\"";
		sb.append(inputCharset);

		// app_id 不为空时才添加
		if (!TextUtils.isEmpty(alipaySign.getAppId())) {
			String key = "app_id=" + "\"" + alipaySign.getAppId() + "\"";
			sb.append("&");
			sb.append(key);
		}
		if (!TextUtils.isEmpty(alipaySign.getAppEnv())) {
			String appEnv = "appenv=" + "\"" + alipaySign.getAppEnv() + "\"";
			sb.append("&");
			sb.append(appEnv);
		}
		String body = "body=" + "\"" + alipaySign.getBody() + "\"";
		sb.append("&");
		sb.append(body);

		String itBPay = "it_b_pay=" + "\"" + alipaySign.getItBPay() + "\"";
		sb.append("&");
		sb.append(itBPay);

		String notifyUrl = "notify_url=" + "\"" + alipaySign.getNotifyUrl() + "\"";
		sb.append("&");
		sb.append(notifyUrl);

		String outTradeNo = "out_trade_no=" + "\"" + alipaySign.getOutTradeNo() + "\"";
		sb.append("&");
		sb.append(outTradeNo);

		String partner = "partner=" + "\"" + alipaySign.getPartner() + "\"";
		sb.append("&");
		sb.append(partner);

		String paymentType = "payment_type=" + "\"" + alipaySign.getPaymentType() + "\"";
		sb.append("&");
		sb.append(paymentType);

		String sellerId = "seller_id=" + "\"" + alipaySign.getSellerId() + "\"";
		sb.append("&");
		sb.append(sellerId);

		String service = "service=" + "\"" + alipaySign.getService() + "\"";
		sb.append("&");
		sb.append(service);

		if (!TextUtils.isEmpty(alipaySign.getShowUrl())) {
			String showUrl = "show_url=" + "\"" + alipaySign.getShowUrl() + "\"";
			sb.append("&");
			sb.append(showUrl);
		}

		String subject = "subject=" + "\"" + alipaySign.getSubject() + "\"";
		sb.append("&");
		sb.append(subject);

		String totalFee = "total_fee=" + "\"" + alipaySign.getTotalFee() + "\"";
		sb.append("&");
		sb.append(totalFee);

		// Keys before this appear in ascending order; sign and sign_type come last.
		String sign = "sign=" + "\"" + alipaySign.getSign() + "\"";
		sb.append("&");
		sb.append(sign);

		String signType = "sign_type=" + "\"" + alipaySign.getSignType() + "\"";
		sb.append("&");
		sb.append(signType);
		return sb.toString();
	}

	public class PayThread extends Thread {
		private String orderInfo = null;

		private int count = 0;

		public PayThread(String orderInfo) {
			this.orderInfo = orderInfo;
		}

		@Override
		public void run() {
			PayTask alipay = new PayTask(activity);
			String result = alipay.pay(orderInfo);
			// 结果为空时最多重试3次
			if (TextUtils.isEmpty(result) && count < 3) {
				try {
					count++;
					sleep(50);
					run();
				} catch (Exception e) {
					// If the sleep or retry throws, a message with a null result is sent, which
					// handleResult reports as a failure.
					count = 0;
					Message msg = new Message();
					msg.what = 1;
					msg.obj = null;
					mHandler.sendMessage(msg);
				}
			} else {
				count = 0;
				Message msg = new Message();
				msg.what = 1;
				msg.obj = result;
				mHandler.sendMessage(msg);
			}

		}
	}

	public void setPayResultListener(Pay58ResultCallback payResultCallback) {
		this.payResultCallback = payResultCallback;
	}

	/**
	 * 结果判断
	 * 
	 * @param result
	 *            支付宝返回的结果字符串
	 */
	final PayResult handleResult(String result) {
		PayResult payResult = new PayResult();
		try {
			// Success needs both success="true" and resultStatus={9000} in the text. An empty,
			// null or other result, or any exception while checking, yields PAY_ERR_CODE_COMMON
			// with the failure message.
			if (!TextUtils.isEmpty(result)) {
				// resultStatus 为"9000"且success为true才代表支付成功
				String resultStatus = "resultStatus={9000}";
				if (result.contains("success=\"true\"") && result.contains(resultStatus)) {
					payResult.result = ResultCode.PAY_SUCCESS;
					payResult.message = Utils.successMessage(activity);
				} else {
					payResult.result = ResultCode.PAY_ERR_CODE_COMMON;
					payResult.message = Utils.failMessage(activity);
				}
			} else {
				payResult.result = ResultCode.PAY_ERR_CODE_COMMON;
				payResult.message = Utils.failMessage(activity);
			}
		} catch (Exception e) {
			payResult.result = ResultCode.PAY_ERR_CODE_COMMON;
			payResult.message = Utils.failMessage(activity);
		}
		payResultCallback.pay58ResultCallback(payResult);
		return payResult;
	}

}
