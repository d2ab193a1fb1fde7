/*
 * Dismisses the activity's pay-fail dialog when that dialog is cancelled, by calling
 * ParentActivity.dismissPayFailDialog.
 */
package com.telnetor.sdk;

import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;

final class PayFailCancelListener implements OnCancelListener {
	
	final ParentActivity activity;
	
	PayFailCancelListener(ParentActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		activity.dismissPayFailDialog();
	}
}
