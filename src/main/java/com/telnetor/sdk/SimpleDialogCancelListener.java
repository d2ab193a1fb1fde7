/*
 * Closes the owning activity's simple dialog whenever that dialog is canceled, by calling
 * dismissSimpleDialog on the stored ParentActivity.
 */
package com.telnetor.sdk;

import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;

final class SimpleDialogCancelListener implements OnCancelListener {

	final ParentActivity activity;
	
	SimpleDialogCancelListener(ParentActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onCancel(DialogInterface dialog) {
		activity.dismissSimpleDialog();
	}

}
