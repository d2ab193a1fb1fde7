package com.telnetor.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.telnetor.sdk.api.Pay58;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PayScreenTest extends ScreenTestBase {

	private PayActivity openPay(String user, String merchant, String money) {
		Pay58.getInstance().pay58(host, order(user, merchant, money), results::add);
		return startedScreen(PayActivity.class).get();
	}

	@Test
	public void payScreenShowsTheOrder() {
		PayActivity pay = openPay("u1001", "m58", "12.5");
		assertEquals("￥12.5", text(pay.findViewById(R.id.tv_amount)));
		assertEquals("会员月卡", text(pay.findViewById(R.id.tv_order_details)));
	}

	@Test
	public void payScreenOpensWithMerchantAndWallet() throws Exception {
		PayActivity pay = openPay("u1001", "m58", "12.5");
		waitFor(() -> pay.accountBalanceCheckBox.isChecked());
		assertEquals("五八商城", text(pay.orderTitleView));
		assertEquals("￥5.0", text(pay.accountBalanceView));
		assertEquals("￥7.5", text(pay.needToPayView));

		PayActivity noWallet = openPay("u1002", "m58", "12.5");
		waitFor(() -> "五八商城".equals(text(noWallet.orderTitleView)));
		assertEquals(View.GONE, noWallet.findViewById(R.id.ly_account_balance).getVisibility());
		assertFalse(noWallet.accountBalanceCheckBox.isChecked());
		assertEquals("￥12.5", text(noWallet.needToPayView));
	}
}
