/*
 * On click, dismisses the agents-pay dialog through dismissAgentsPayDialog and then calls goBack
 * on the owning ParentActivity.
 */
package com.telnetor.sdk;

import android.view.View;
import android.view.View.OnClickListener;

final class BackClickListener implements OnClickListener {
	
	final ParentActivity activity;
	
	BackClickListener(ParentActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		activity.dismissAgentsPayDialog();
		activity.goBack();
	}
}
