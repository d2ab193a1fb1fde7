/*
 * Click handler that dismisses the activity's pay-fail dialog; it matches PayFailCancelListener
 * but is triggered by a tapped view.
 */
package com.telnetor.sdk;

import android.view.View;
import android.view.View.OnClickListener;

final class PayFailDismissClickListener implements OnClickListener {
	
	final ParentActivity activity;
	
	PayFailDismissClickListener(ParentActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		activity.dismissPayFailDialog();
	}
}
