/*
 * When the pay-success dialog is cancelled, it is dismissed and the ParentActivity goes back, the
 * same steps PaySuccessOkClickListener takes on its click.
 */
package com.telnetor.sdk;

import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;

final class PaySuccessCancelListener implements OnCancelListener {
	
	final ParentActivity activity;
	
	PaySuccessCancelListener(ParentActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onCancel(DialogInterface dialog) {
		activity.dismissPaySuccessDialog();
		activity.goBack();
	}

}
