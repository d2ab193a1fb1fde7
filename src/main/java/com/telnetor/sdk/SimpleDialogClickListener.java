/*
 * Click handler that closes the owning activity's simple dialog by calling dismissSimpleDialog on
 * the stored ParentActivity.
 */
package com.telnetor.sdk;

import android.view.View;
import android.view.View.OnClickListener;

final class SimpleDialogClickListener implements OnClickListener {

	final ParentActivity activity;
	
	SimpleDialogClickListener(ParentActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View v) {
		activity.dismissSimpleDialog();
	}

}
