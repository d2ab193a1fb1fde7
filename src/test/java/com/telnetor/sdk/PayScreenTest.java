/*
 * Drives PayActivity end to end through Pay58.pay58 against the local pay center. It covers the
 * order and merchant shown on open, a wallet covering part or all of the amount, and payment by
 * Alipay, WeChat and web page, including failure, pending and agent-only merchants. Helpers open a
 * screen and wait for the merchant title, tap a pay way, and feed create-pay answers,
 * Des3-encoded, straight into PayCheckResponseHandler. Assertions read dialogs through
 * ShadowDialog and the PayResults the callback collects; these tests expect result 0 on success
 * and -1 on failure.
 */
package com.telnetor.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;

import com.alipay.sdk.app.PayTask;
import com.telnetor.sdk.api.Pay58;
import com.telnetor.sdk.common.Common;
import com.telnetor.sdk.order.Order;
import com.telnetor.sdk.utils.Des3;

import java.math.BigDecimal;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import paycenter.PayCenter;

@RunWith(RobolectricTestRunner.class)
public class PayScreenTest extends ScreenTestBase {

	/**
	 * Returns the controller rather than the activity, so tests can pause and resume the screen.
	 */
	private ActivityController<PayActivity> open(Order order) throws Exception {
		Pay58.getInstance().pay58(host, order, results::add);
		ActivityController<PayActivity> controller = startedScreen(PayActivity.class);
		PayActivity pay = controller.get();
		waitFor(() -> text(pay.orderTitleView).length() > 0);
		return controller;
	}

	private PayActivity openWith(String user, String merchant, int way) throws Exception {
		PayActivity pay = open(order(user, merchant, "12.5")).get();
		// A way of 0 leaves the pay way untouched.
		if (way != 0) {
			pay.findViewById(way).performClick();
		}
		return pay;
	}

	private static void click(Dialog dialog, int viewId) {
		dialog.findViewById(viewId).performClick();
	}

	/** An answer of the pay center to the screen's create-pay request. */
	private static void createPayAnswer(PayActivity pay, String json) throws Exception {
		// Bypasses the network: the JSON is Des3-encoded and passed as the body bytes, with status
		// 200 and no headers.
		new PayCheckResponseHandler(pay).onSuccess(200, null, Des3.encode(json).getBytes());
	}

	private static String pending(PayActivity pay) {
		return pay.getString(R.string.dialog_pay_loading);
	}

	@Test
	public void payScreenShowsTheOrder() throws Exception {
		Pay58.getInstance().pay58(host, order("u1001", "m58", "12.5"), results::add);
		PayActivity pay = startedScreen(PayActivity.class).get();
		// Amount and details are asserted before any wait, so they come from the order itself. The
		// wait at the end lets the merchant lookup finish.
		assertEquals("￥12.5", text(pay.findViewById(R.id.tv_amount)));
		assertEquals("会员月卡", text(pay.findViewById(R.id.tv_order_details)));
		waitFor(() -> text(pay.orderTitleView).length() > 0);
	}

	@Test
	public void payScreenOpensWithMerchantAndWallet() throws Exception {
		PayActivity pay = open(order("u1001", "m58", "12.5")).get();
		// u1001 has ￥5.0 in the wallet, checked by default, so 12.5 - 5.0 = 7.5 remains. The pay
		// button stays off until a way is chosen.
		assertEquals("五八商城", text(pay.orderTitleView));
		assertEquals("￥5.0", text(pay.accountBalanceView));
		assertTrue(pay.accountBalanceCheckBox.isChecked());
		assertEquals("￥7.5", text(pay.needToPayView));
		assertFalse(pay.payNowButton.isEnabled());

		// u1002 has no balance row, so the full 12.5 is still to pay.
		PayActivity noWallet = open(order("u1002", "m58", "12.5")).get();
		assertEquals(View.GONE, noWallet.findViewById(R.id.ly_account_balance).getVisibility());
		assertEquals("￥12.5", text(noWallet.needToPayView));
	}

	@Test
	public void walletPaysTheWholeOrder() throws Exception {
		PayActivity pay = openWith("u1003", "m58", 0);
		// u1003's wallet covers all 12.5, so tapping Alipay leaves no way checked (-1).
		assertEquals("￥0.0", text(pay.needToPayView));
		pay.findViewById(R.id.radio_alipay).performClick();
		assertEquals(-1, pay.payWayGroup.getCheckedRadioButtonId());
		// an answer that doesn't confirm the wallet payment leaves the screen as it is
		createPayAnswer(pay, "{\"res_code\":\"0\",\"res_msg\":\"ok\"}");
		assertFalse(pay.isFinishing());

		// Paying shows the create-pay loading dialog, then success. The order is marked as a
		// wallet payment, and u1003's balance drops from 100 to 87.5.
		pay.payNowButton.performClick();
		assertEquals(pay.getString(R.string.loading_create_pay_order), text(ShadowDialog.getLatestDialog().findViewById(R.id.tv_loading_message)));
		assertEquals(pay.getString(R.string.dialog_pay_success), waitForDialogText(R.id.tv_simple_message));
		assertEquals("1", pay.mPayOrder.getParameter(Order.ACCOUNT_PAY));
		assertEquals(new BigDecimal("87.5"), PayCenter.balance("u1003"));

		click(ShadowDialog.getLatestDialog(), R.id.btn_simple_cancel);
		assertTrue(pay.isFinishing());
		assertEquals(0, results.get(0).result);
		// cashMoney "1250" equals the 12.5 amount times 100.
		assertEquals("1250", results.get(0).cashMoney);
	}

	@Test
	public void alipayUnpaidThenPaidButNotConfirmed() throws Exception {
		PayActivity pay = openWith("u1002", "m58", R.id.radio_alipay);
		pay.payNowButton.performClick();
		assertEquals(pay.getString(R.string.dialog_pay_fail), waitForDialogText(R.id.tv_simple_message));
		// The order info handed to PayTask carries the pay id as out_trade_no, the amount as
		// total_fee, and a 32-hex-digit sign.
		String orderInfo = PayTask.getLastOrderInfo();
		assertTrue(orderInfo, orderInfo.contains("out_trade_no=\"" + pay.mPayOrder.getParameter(Order.PAY_ID) + "\""));
		assertTrue(orderInfo, orderInfo.contains("total_fee=\"12.5\"") && orderInfo.matches(".*&sign=\"[0-9a-f]{32}\".*"));

		// the fail dialog's button and the back key dismiss it; the screen stays
		click(ShadowDialog.getLatestDialog(), R.id.btn_simple_cancel);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		pay.payNowButton.performClick();
		waitForDialogText(R.id.tv_simple_message);
		cancel(ShadowDialog.getLatestDialog());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertFalse(pay.isFinishing());
		assertTrue(results.isEmpty());

		// Once PayTask reports paid, the screen shows the pending message rather than success.
		// Dismissing it reports -1 and finishes the screen.
		PayTask.setPaid(true);
		pay.payNowButton.performClick();
		assertEquals(pending(pay), waitForDialogText(R.id.tv_simple_message));
		click(ShadowDialog.getLatestDialog(), R.id.btn_simple_cancel);
		assertEquals(-1, results.get(0).result);
		assertTrue(pay.isFinishing());
	}

	@Test
	public void weChatPay() throws Exception {
		ActivityController<PayActivity> controller = open(order("u1002", "m58", "12.5"));
		PayActivity pay = controller.get();
		pay.findViewById(R.id.radio_wechat).performClick();
		pay.payNowButton.performClick();
		// Without WeChat installed, paying shows WXApp_not_install.
		assertEquals(pay.getString(R.string.WXApp_not_install), waitForDialogText(R.id.tv_simple_message));
		cancel(ShadowDialog.getLatestDialog());

		installWeChat(pay);
		// the click lock holds for 6 s
		int shown = ShadowDialog.getShownDialogs().size();
		// A tap within the lock opens no dialog; after idling 6 s the next tap starts WeChat.
		pay.payNowButton.performClick();
		assertEquals(shown, ShadowDialog.getShownDialogs().size());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
		pay.payNowButton.performClick();
		waitFor(() -> shadowOf(pay).peekNextStartedActivity() != null);
		Intent req = shadowOf(pay).getNextStartedActivity();
		// The request targets package com.tencent.mm with the app id, a prepay id of "wx" plus the
		// pay id, and packageValue Sign=WXPay.
		assertEquals("com.tencent.mm", req.getPackage());
		assertEquals("wx58app", req.getStringExtra("appId"));
		assertEquals("wx" + pay.mPayOrder.getParameter(Order.PAY_ID), req.getStringExtra("prepayId"));
		assertEquals("Sign=WXPay", req.getStringExtra("packageValue"));

		// back from WeChat without its answer: the payment failed
		controller.pause().resume();
		assertEquals(pay.getString(R.string.dialog_pay_fail), waitForDialogText(R.id.tv_simple_message));
		cancel(ShadowDialog.getLatestDialog());

		// WeChat's answer arrives while the screen is paused and is handled on resume
		controller.pause();
		Pay58.getInstance().onWXAPIEventHandler(weChatResp(5, 0));
		assertNull(dialogShowing(R.id.tv_simple_message));
		controller.resume();
		assertEquals(pending(pay), waitForDialogText(R.id.tv_simple_message));
		// Clearing the dialog record makes the null check below see only dialogs shown after this
		// point.
		ShadowDialog.reset();

		// weChatResp(1, 0) shows nothing, while weChatResp(5, -2) and a null response each show
		// the fail dialog. None of them reports to the callback.
		Pay58.getInstance().onWXAPIEventHandler(weChatResp(1, 0));
		assertNull(ShadowDialog.getLatestDialog());
		Pay58.getInstance().onWXAPIEventHandler(weChatResp(5, -2));
		assertEquals(pay.getString(R.string.dialog_pay_fail), waitForDialogText(R.id.tv_simple_message));
		cancel(ShadowDialog.getLatestDialog());
		Pay58.getInstance().onWXAPIEventHandler(null);
		assertEquals(pay.getString(R.string.dialog_pay_fail), waitForDialogText(R.id.tv_simple_message));
		assertTrue(results.isEmpty());
	}

	@Test
	public void weChatAnswerWithoutPrepayIdIsAParameterError() throws Exception {
		// Leaving APP_ID out of the order makes WeChat payment end in parameter_error.
		PayActivity pay = open(order("u1002", "m58", "12.5", Order.APP_ID)).get();
		pay.findViewById(R.id.radio_wechat).performClick();
		pay.payNowButton.performClick();
		assertEquals(pay.getString(R.string.parameter_error), waitForDialogText(R.id.tv_simple_message));
	}

	@Test
	public void webPageTakesThePayment() throws Exception {
		PayActivity pay = openWith("u1002", "m58", R.id.radio_webpay);
		pay.payNowButton.performClick();
		// webPage returns the page's return URL. Its part after '=' must be the order's pay id.
		String returnUrl = webPage(pay, true);
		assertEquals(pay.getString(R.string.dialog_pay_success), waitForDialogText(R.id.tv_simple_message));
		assertEquals(returnUrl.substring(returnUrl.indexOf('=') + 1), pay.mPayOrder.getParameter(Order.PAY_ID));
		cancel(ShadowDialog.getLatestDialog());
		assertEquals(0, results.get(0).result);

		// closing the page without paying reports failure back
		PayActivity unpaid = openWith("u1002", "m58", R.id.radio_webpay);
		unpaid.payNowButton.performClick();
		// Closing the page unpaid reports -1 with the dialog_pay_fail message and finishes the
		// screen.
		webPage(unpaid, false);
		assertEquals(-1, results.get(1).result);
		assertEquals(unpaid.getString(R.string.dialog_pay_fail), results.get(1).message);
		assertTrue(unpaid.isFinishing());

		// an answer that is not the page itself: the page is asked for with the order
		PayActivity byUrl = openWith("u1002", "m58", R.id.radio_webpay);
		// res_code 0 without a page makes the screen start WebViewActivity, which loads CREATE_PAY
		// with the order as query parameters.
		createPayAnswer(byUrl, "{\"res_code\":\"0\",\"res_msg\":\"ok\"}");
		WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, shadowOf(byUrl).getNextStartedActivity()).setup().get();
		String url = shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl();
		assertTrue(url, url.startsWith(Common.CREATE_PAY + "?") && url.contains("orderId=A"));
	}

	@Test
	public void payCenterRefusesAndTheClickLockHolds() throws Exception {
		ActivityController<PayActivity> controller = open(order("u1002", "m58", "12.5", Order.ORDER_ID));
		PayActivity pay = controller.get();
		pay.findViewById(R.id.radio_alipay).performClick();
		pay.payNowButton.performClick();
		// The pay center's refusal text is shown as it is.
		assertEquals("缺少订单号", waitForDialogText(R.id.tv_simple_message));
		click(ShadowDialog.getLatestDialog(), R.id.btn_simple_cancel);

		// A tap while the click lock holds opens no dialog. Pausing and resuming releases the lock
		// without the 6 s wait, so the next tap reaches the pay center again.
		int shown = ShadowDialog.getShownDialogs().size();
		pay.payNowButton.performClick();
		assertEquals(shown, ShadowDialog.getShownDialogs().size());
		controller.pause().resume();
		pay.payNowButton.performClick();
		assertEquals("缺少订单号", waitForDialogText(R.id.tv_simple_message));
	}

	@Test
	public void agentOnlyMerchantShowsTheAgent() throws Exception {
		// For merchant m66, paying shows the agents dialog with the agent's contacts. Its cancel
		// button and a dialog cancel both finish the screen and report -1.
		PayActivity pay = openWith("u1002", "m66", R.id.radio_alipay);
		pay.payNowButton.performClick();
		assertEquals("六六代理", waitForDialogText(R.id.tv_agents_name));
		Dialog agents = ShadowDialog.getLatestDialog();
		assertEquals(pay.getString(R.string.payment_dialog_title), text(agents.findViewById(R.id.tv_agents_pay_title)));
		assertEquals("王经理", text(agents.findViewById(R.id.tv_contacts)));
		assertEquals("010-12345678", text(agents.findViewById(R.id.tv_landlines)));
		assertEquals("13800000000", text(agents.findViewById(R.id.tv_cell_phone)));
		click(agents, R.id.btn_cancel);
		assertFalse(agents.isShowing());
		assertTrue(pay.isFinishing());
		assertEquals(-1, results.get(0).result);

		PayActivity again = openWith("u1002", "m66", R.id.radio_alipay);
		again.payNowButton.performClick();
		waitForDialogText(R.id.tv_agents_name);
		cancel(ShadowDialog.getLatestDialog());
		assertTrue(again.isFinishing());
		assertEquals(-1, results.get(1).result);
	}

	@Test
	public void closeButtonAndBackKeyReportFailure() throws Exception {
		// The close button and the back key each finish the screen, reporting -1 with the
		// dialog_pay_fail message.
		PayActivity pay = openWith("u1002", "m58", 0);
		pay.findViewById(R.id.btn_pay_close).performClick();
		assertTrue(pay.isFinishing());
		PayActivity back = openWith("u1002", "m58", 0);
		back.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(back.isFinishing());
		assertEquals(2, results.size());
		for (int i = 0; i < 2; i++) {
			assertEquals(-1, results.get(i).result);
			assertEquals(pay.getString(R.string.dialog_pay_fail), results.get(i).message);
		}
	}
}
