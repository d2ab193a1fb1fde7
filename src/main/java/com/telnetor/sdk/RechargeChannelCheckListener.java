/*
 * Maps the radio button chosen in RechargeActivity's pay-way group to a Common channel constant in
 * mChannelId. Ids other than the three known buttons leave mChannelId unchanged.
 */
package com.telnetor.sdk;

import com.telnetor.sdk.common.Common;
import com.telnetor.sdk.view.NestRadioGroup;
import com.telnetor.sdk.view.NestRadioGroup.OnCheckedChangeListener;

final class  RechargeChannelCheckListener implements OnCheckedChangeListener {
	
	final RechargeActivity activity;
	
	RechargeChannelCheckListener(RechargeActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onCheckedChanged(NestRadioGroup group, int checked) {
		
		// Unlike the pay screen, the recharge button is enabled on every check change, with no
		// test of the group's own state.
		activity.rechargeButton.setEnabled(true);
		
		if (checked == R.id.radio_alipay) {
			
			activity.mChannelId = Common.WAY_OF_PAY_ALIPAY;
			
			return ;
		}
		
		if (checked == R.id.radio_wechat) {
			
			activity.mChannelId = Common.WAY_OF_PAY_WECHAT;
			
			return ;
		}
		
		if (checked == R.id.radio_webpay) {
			
			activity.mChannelId = Common.WAY_OF_PAY_WEBPAY;
		}
	}

}
