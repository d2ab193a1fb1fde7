package com.telnetor.sdk;

import com.telnetor.sdk.view.NestRadioGroup;
import com.telnetor.sdk.view.NestRadioGroup.OnCheckedChangeListener;

final class PayChannelCheckListener implements OnCheckedChangeListener {

	final PayActivity activity;
	
	PayChannelCheckListener(PayActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onCheckedChanged(NestRadioGroup group, int checked) {
		
		if (activity.payWayGroup.isEnabled()) {
			activity.payNowButton.setEnabled(true);
		}
		
		if (checked == R.id.radio_alipay) {
			
			activity.mChannelId = "119";
			
			return ;
		}
		
		if (checked == R.id.radio_wechat) {
			
			activity.mChannelId = "117";
			
			return ;
		}
		
		if (checked == R.id.radio_webpay) {
			
			activity.mChannelId = "101";
		}
	}

}
