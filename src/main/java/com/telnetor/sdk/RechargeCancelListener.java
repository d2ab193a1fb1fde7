/*
 * When the dialog this listener is attached to is cancelled, it closes the offer dialog through
 * the static RechargeActivity.dismissOfferDialog with the held activity.
 */
package com.telnetor.sdk;

import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;

final class RechargeCancelListener implements OnCancelListener {

	final RechargeActivity activity;
	
	RechargeCancelListener(RechargeActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onCancel(DialogInterface dialog) {
		RechargeActivity.dismissOfferDialog(activity);
	}
}
