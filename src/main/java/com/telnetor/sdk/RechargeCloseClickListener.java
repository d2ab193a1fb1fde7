/*
 * Click handler that closes the offer dialog of the activity given at construction, via a static
 * helper.
 */
package com.telnetor.sdk;

import android.view.View;
import android.view.View.OnClickListener;

final class RechargeCloseClickListener implements OnClickListener {
	
	/**
	 * Set once; every click acts on this activity.
	 */
	final RechargeActivity activity;
	
	RechargeCloseClickListener(RechargeActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		RechargeActivity.dismissOfferDialog(activity);
	}

}
