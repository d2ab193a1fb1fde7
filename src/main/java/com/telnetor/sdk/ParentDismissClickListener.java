package com.telnetor.sdk;

import android.view.View;
import android.view.View.OnClickListener;

final class ParentDismissClickListener implements OnClickListener {
	
	final ParentActivity activity;
	
	ParentDismissClickListener(ParentActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		activity.dismissPayFailDialog();
	}
}
