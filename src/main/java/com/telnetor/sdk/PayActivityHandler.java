/*
 * Turns clicks back on for PayActivity: a CLICK_FALSE message sets its clickable flag to true, and
 * every other message is ignored.
 */
package com.telnetor.sdk;

import android.os.Handler;
import android.os.Message;

final class PayActivityHandler extends Handler {
	
	final PayActivity activity;
		
	PayActivityHandler (PayActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void handleMessage(Message msg){
		switch(msg.what) {
		
			case ParentActivity.CLICK_FALSE:
				activity.clickable = true;
				break;
		}
	}
}
