/*
 * On click, dismisses the pay-success dialog through dismissPaySuccessDialog and then calls goBack
 * on the owning ParentActivity.
 */
package com.telnetor.sdk;

import android.view.View;
import android.view.View.OnClickListener;

final class PaySuccessOkClickListener implements OnClickListener {
	
	final ParentActivity activity;
	
	PaySuccessOkClickListener(ParentActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		activity.dismissPaySuccessDialog();
		activity.goBack();
	}
}
