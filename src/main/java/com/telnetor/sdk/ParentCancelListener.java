package com.telnetor.sdk;

import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;

final class ParentCancelListener implements OnCancelListener {
	
	final ParentActivity activity;
	
	ParentCancelListener(ParentActivity activit) {
		this.activity = activit;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		activity.dismissPayFailDialog();
	}
}
