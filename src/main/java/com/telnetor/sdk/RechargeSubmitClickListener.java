/*
 * On click, closes the offer dialog first and then calls createRechargeOrder, so the dialog is
 * gone before createRechargeOrder runs.
 */
package com.telnetor.sdk;

import android.view.View;
import android.view.View.OnClickListener;

final class RechargeSubmitClickListener implements OnClickListener {
	
	final RechargeActivity activity;
	
	RechargeSubmitClickListener(RechargeActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		
		RechargeActivity.dismissOfferDialog(activity);
		
    	activity.createRechargeOrder();
	}
}
