/*
 * Turns submit back on for RechargeActivity: a CLICK_FALSE message calls the static
 * RechargeActivity.enableSubmit with the held activity, and other messages are ignored.
 */
package com.telnetor.sdk;

import android.os.Handler;
import android.os.Message;

final class RechargeActivityHandler extends Handler {
	
	final RechargeActivity activity;
	
	RechargeActivityHandler(RechargeActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void handleMessage(Message msg){
		switch(msg.what) {
		
			case ParentActivity.CLICK_FALSE:
				RechargeActivity.enableSubmit(activity);		
				break;
		}	
	}

}
