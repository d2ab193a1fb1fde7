/*
 * Closes the owning activity's alert dialog whenever that dialog is canceled, by calling
 * dismissAlertDialog on the stored ParentActivity.
 */
package com.telnetor.sdk;

import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;

final class AlertCancelListener implements OnCancelListener {

	final ParentActivity activity;
	
	AlertCancelListener(ParentActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onCancel(DialogInterface dialog) {
		activity.dismissAlertDialog();
	}

}
