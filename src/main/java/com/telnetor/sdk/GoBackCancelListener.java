/*
 * When a dialog is canceled, first asks the activity to cancel its pending request, then leaves
 * through goBack.
 */
package com.telnetor.sdk;

import android.content.DialogInterface;

final class GoBackCancelListener implements
		DialogInterface.OnCancelListener {

	final ParentActivity activity;
	
	GoBackCancelListener(ParentActivity activity) {
		this.activity = activity;
	}
	
	public final void onCancel(DialogInterface dialog) {
		activity.onCancelRequest();//取消支付订单
		activity.goBack();
	}

}
