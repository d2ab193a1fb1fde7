/*
 * Click handler that closes the owning activity's alert dialog by calling dismissAlertDialog on
 * the stored ParentActivity.
 */
package com.telnetor.sdk;

import android.view.View;
import android.view.View.OnClickListener;

final class AlertDismissClickListener implements OnClickListener {

	final ParentActivity activity;
	
	AlertDismissClickListener(ParentActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View v) {
		activity.dismissAlertDialog();
	}

}
