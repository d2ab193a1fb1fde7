/*
 * Result codes placed in PayResult: zero for success, minus one otherwise.
 */
package com.telnetor.sdk.common;

/****************************
 * pay result status codes
 *****************************/

public class ResultCode {
	public static final int PAY_SUCCESS = 0;
	public static final int PAY_ERR_CODE_COMMON = -1;
}
