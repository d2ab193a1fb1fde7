package com.telnetor.sdk.common;

/****************************
 * pay result status codes
 *****************************/

public class ResultCode {
	public static final int PAY_SUCCESS = 0;
	/**
	 * This is the same -1 that Pay58 sets directly when a WeChat response is null.
	 */
	public static final int PAY_ERR_CODE_COMMON = -1;
}
