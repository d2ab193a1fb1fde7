/*
 * Stand-in for the Alipay client SDK's PayTask (a payment service that can't be had here).
 * pay() keeps the order string it was handed and answers unpaid; only a test's own call to
 * setPaid makes it answer paid.
 */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
	private static volatile boolean paid = false;

	private static volatile String lastOrderInfo = null;

	public PayTask(Activity activity) {
	}

	public String pay(String orderInfo) {
		lastOrderInfo = orderInfo;
		if (paid) {
			return "resultStatus={9000};memo={};result={" + orderInfo + "&success=\"true\"}";
		}
		return "resultStatus={6001};memo={unpaid};result={}";
	}

	/** For tests: whether later payments answer paid. */
	public static void setPaid(boolean isPaid) {
		paid = isPaid;
	}

	/** For tests: the order string of the last payment. */
	public static String getLastOrderInfo() {
		return lastOrderInfo;
	}
}
