/*
 * Forwards each change of the account-balance checkbox to PayActivity.updatePayMoney, passing the
 * new checked state straight through.
 */
package com.telnetor.sdk;

import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;

final class AccountBalanceCheckListener implements OnCheckedChangeListener {
	
	final PayActivity activity;
	
	AccountBalanceCheckListener(PayActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		
		activity.updatePayMoney(isChecked);
	}
}
