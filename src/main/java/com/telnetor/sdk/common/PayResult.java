package com.telnetor.sdk.common;

/****************************
 * result reported to the app's callback
 *****************************/

public class PayResult {
	// ResultCode.PAY_SUCCESS or PAY_ERR_CODE_COMMON
	public int result;

	public String message;

	// amount the pay center reports as paid in cash, when it says so
	public String cashMoney;
}
