package com.telnetor.sdk.api;

import com.telnetor.sdk.common.PayResult;

/**
 * Handed in by the app through Pay58.pay58 or pay58Recharge; receives the payment's outcome.
 */
public interface Pay58ResultCallback {
	void pay58ResultCallback(PayResult result);
}
