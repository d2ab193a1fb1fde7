/*
 * Picks the localized pay or recharge result text for the activity showing the dialog, and returns
 * an empty string for any other activity.
 */
package com.telnetor.sdk.utils;

import android.app.Activity;

import com.telnetor.sdk.PayActivity;
import com.telnetor.sdk.R;
import com.telnetor.sdk.RechargeActivity;

public class Utils {

    /**
     * 支付、充值失败
     */
    public static String failMessage(Activity activity) {
        String message = "";
        // PayActivity is tested first, so an instance of both types gets the pay text.
        if (activity instanceof PayActivity) {
            message = activity.getResources().getString(R.string.dialog_pay_fail);
        } else if (activity instanceof RechargeActivity) {
            message = activity.getResources().getString(R.string.dialog_recharge_fail);
        }
        return message;
    }

    /**
     * 支付、充值成功
     */
    public static String successMessage(Activity activity) {
        String message = "";
        // Uses the same type order as failMessage, so success and failure texts for one activity
        // always come from the same kind.
        if (activity instanceof PayActivity) {
            message = activity.getResources().getString(R.string.dialog_pay_success);
        } else if (activity instanceof RechargeActivity) {
            message = activity.getResources().getString(R.string.dialog_recharge_success);
        }
        return message;
    }

}
