/*
 * Drives RechargeActivity through Pay58.pay58Recharge against the local pay center. It covers the
 * amount field, the amount checks, the offer check that can come before order creation, recharge
 * through each pay way, refusal and agent-only merchants, and closing. open builds an order with a
 * recharge type, starts the screen, keeps its controller, and taps a pay way. submit idles 6 s so
 * the click lock is released before each tap. creatingOrder tells whether the create-order loading
 * dialog is the one showing.
 */
package com.telnetor.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.EditText;

import com.telnetor.sdk.api.Pay58;
import com.telnetor.sdk.order.Order;

import java.math.BigDecimal;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import paycenter.PayCenter;

@RunWith(RobolectricTestRunner.class)
public class RechargeScreenTest extends ScreenTestBase {
	/**
	 * Controller of the screen opened last; rechargeThroughEachWay pauses and resumes the WeChat
	 * screen through it.
	 */
	private ActivityController<RechargeActivity> lastOpened;

	/**
	 * without names order parameters to leave out of the order.
	 */
	private RechargeActivity open(String user, String merchant, String money, String rechargeType, int way, String... without) {
		Order order = order(user, merchant, money, without);
		order.setParameter(Order.RECHARGE_TYPE, rechargeType);
		Pay58.getInstance().pay58Recharge(host, order, results::add);
		lastOpened = startedScreen(RechargeActivity.class);
		RechargeActivity recharge = lastOpened.get();
		recharge.findViewById(way).performClick();
		return recharge;
	}

	/** Taps the recharge button with that amount, once the click lock is released. */
	private static void submit(RechargeActivity recharge, String amount) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
		((EditText) recharge.findViewById(R.id.edt_recharge_money)).setText(amount);
		recharge.rechargeButton.performClick();
	}

	private static boolean creatingOrder(RechargeActivity recharge) {
		Dialog latest = ShadowDialog.getLatestDialog();
		// Each check is needed because the latest dialog may be missing, already dismissed, or
		// built from a layout without a loading message.
		return latest != null && latest.isShowing() && latest.findViewById(R.id.tv_loading_message) != null
				&& text(latest.findViewById(R.id.tv_loading_message)).equals(recharge.getString(R.string.loading_create_reacher_order));
	}

	@Test
	public void amountFieldHoldsTheOrderMoney() {
		RechargeActivity recharge = open("u1002", "m58", "30", "1", R.id.radio_alipay);
		EditText money = recharge.findViewById(R.id.edt_recharge_money);
		// Money "30" fills the field with the cursor after its 2 characters. The field is
		// focusable unless setRechargeEditable(false) is set.
		assertEquals("30", money.getText().toString());
		assertEquals(2, money.getSelectionStart());
		assertTrue(money.isFocusable());

		Pay58.getInstance().setRechargeEditable(false);
		try {
			assertFalse(open("u1002", "m58", "30", "1", R.id.radio_alipay).findViewById(R.id.edt_recharge_money).isFocusable());
		} finally {
			Pay58.getInstance().setRechargeEditable(true);
		}
	}

	@Test
	public void amountChecks() throws Exception {
		RechargeActivity recharge = open("u1002", "m58", "", "1", R.id.radio_alipay);
		// Empty input gives recharge_money_null; 0, -5 and "abc" give recharge_money_error;
		// 1000001 gives recharge_money_beyond.
		String[][] cases = { { "", "recharge_money_null" }, { "0", "recharge_money_error" }, { "-5", "recharge_money_error" },
				{ "1000001", "recharge_money_beyond" }, { "abc", "recharge_money_error" } };
		for (String[] c : cases) {
			int shown = ShadowDialog.getShownDialogs().size();
			submit(recharge, c[0]);
			// Resolves the expected string by its resource name from the case table.
			int id = recharge.getResources().getIdentifier(c[1], "string", recharge.getPackageName());
			assertEquals(c[0], recharge.getString(id), waitForDialogText(R.id.tv_simple_message));
			// Each bad amount must open exactly one new dialog.
			assertEquals(c[0], shown + 1, ShadowDialog.getShownDialogs().size());
			ShadowDialog.getLatestDialog().findViewById(R.id.btn_simple_cancel).performClick();
		}
		submit(recharge, "50");
		// An accepted 50 is stored on the order as "50.0", and the create-order loading dialog
		// shows.
		assertEquals("50.0", recharge.mRechargeOrder.getParameter(Order.ORDER_MONEY));
		assertTrue(creatingOrder(recharge));
		waitForDialogText(R.id.tv_simple_message);
	}

	@Test
	public void offerCheckComesFirst() throws Exception {
		// With recharge type "2", 200 first shows an offer dialog with a gift of 20 and an amount
		// of "200.0".
		RechargeActivity recharge = open("u1002", "m58", "200", "2", R.id.radio_alipay);
		submit(recharge, "200");
		assertEquals("20", waitForDialogText(R.id.tv_recharge_gift_amount));
		Dialog offer = ShadowDialog.getLatestDialog();
		assertEquals("200.0", text(offer.findViewById(R.id.tv_recharge_amount)));
		// Its cancel button and a dialog cancel both stop before order creation; after the cancel
		// the screen's dialog field is null.
		offer.findViewById(R.id.btn_cancel).performClick();
		assertFalse(offer.isShowing());
		assertFalse(creatingOrder(recharge));

		submit(recharge, "200");
		waitForDialogText(R.id.tv_recharge_gift_amount);
		cancel(ShadowDialog.getLatestDialog());
		assertFalse(creatingOrder(recharge));
		assertNull(recharge.dialog);

		submit(recharge, "200");
		waitForDialogText(R.id.tv_recharge_gift_amount);
		// Continuing creates the order, which here ends in dialog_recharge_fail.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_continue_recharge).performClick();
		assertTrue(creatingOrder(recharge));
		assertEquals(recharge.getString(R.string.dialog_recharge_fail), waitForDialogText(R.id.tv_simple_message));
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_simple_cancel).performClick();

		// no gift below the rule's step: the order is created at once
		submit(recharge, "50");
		assertEquals(recharge.getString(R.string.dialog_recharge_fail), waitForDialogText(R.id.tv_simple_message));
		assertNull(recharge.dialog);
	}

	@Test
	public void rechargeThroughEachWay() throws Exception {
		// The Alipay recharge ends in dialog_recharge_fail.
		RechargeActivity alipay = open("u1002", "m58", "30", "1", R.id.radio_alipay);
		submit(alipay, "30");
		assertEquals(alipay.getString(R.string.dialog_recharge_fail), waitForDialogText(R.id.tv_simple_message));

		RechargeActivity weChat = open("u1002", "m58", "30", "1", R.id.radio_wechat);
		installWeChat(weChat);
		submit(weChat, "30");
		waitFor(() -> shadowOf(weChat).peekNextStartedActivity() != null);
		Intent req = shadowOf(weChat).getNextStartedActivity();
		assertEquals("wx" + weChat.mRechargeOrder.getParameter(Order.PAY_ID), req.getStringExtra("prepayId"));
		// back from WeChat without its answer: the recharge failed
		lastOpened.pause().resume();
		assertEquals(weChat.getString(R.string.dialog_recharge_fail), waitForDialogText(R.id.tv_simple_message));
		cancel(ShadowDialog.getLatestDialog());
		// A WeChat answer that arrives after the fail dialog still shows the pending message.
		Pay58.getInstance().onWXAPIEventHandler(weChatResp(5, 0));
		assertEquals(weChat.getString(R.string.dialog_pay_loading), waitForDialogText(R.id.tv_simple_message));

		RechargeActivity web = open("u1002", "m58", "30", "1", R.id.radio_webpay);
		submit(web, "30");
		String returnUrl = webPage(web, true);
		// The web page's return URL carries the pay_charge_id. Success finishes the screen and
		// reports 0.
		assertTrue(returnUrl, returnUrl.startsWith("http://paycenter.example/dowapresult?pay_charge_id="));
		assertEquals(web.getString(R.string.dialog_pay_success), waitForDialogText(R.id.tv_simple_message));
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_simple_cancel).performClick();
		assertTrue(web.isFinishing());
		assertEquals(0, results.get(results.size() - 1).result);
		// u1002's balance ends at exactly the 30 recharged through the web page.
		assertEquals(new BigDecimal("30.0"), PayCenter.balance("u1002"));
	}

	@Test
	public void payCenterRefusesAndAgentOnlyMerchant() throws Exception {
		RechargeActivity refused = open("u1002", "m58", "30", "1", R.id.radio_alipay, Order.ORDER_ID);
		submit(refused, "30");
		// An order without ORDER_ID gets the pay center's own refusal text.
		assertEquals("缺少订单号", waitForDialogText(R.id.tv_simple_message));

		// Merchant m66 shows not_recharge_online in the agents dialog under the recharge title.
		// Cancelling finishes the screen and reports -1, the first result, since the refusal above
		// reported none.
		RechargeActivity agents = open("u1002", "m66", "30", "1", R.id.radio_alipay);
		submit(agents, "30");
		assertEquals(agents.getString(R.string.not_recharge_online), waitForDialogText(R.id.tv_message));
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals(agents.getString(R.string.recharge_dialog_title), text(dialog.findViewById(R.id.tv_agents_pay_title)));
		assertEquals("六六代理", text(dialog.findViewById(R.id.tv_agents_name)));
		dialog.findViewById(R.id.btn_cancel).performClick();
		assertTrue(agents.isFinishing());
		assertEquals(-1, results.get(0).result);
	}

	@Test
	public void closeButtonAndBackKeyReportFailure() {
		RechargeActivity recharge = open("u1002", "m58", "30", "1", R.id.radio_alipay);
		recharge.findViewById(R.id.btn_recharge_close).performClick();
		assertTrue(recharge.isFinishing());
		RechargeActivity back = open("u1002", "m58", "30", "1", R.id.radio_alipay);
		back.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(back.isFinishing());
		assertEquals(2, results.size());
		for (int i = 0; i < 2; i++) {
			assertEquals(-1, results.get(i).result);
			assertEquals(recharge.getString(R.string.dialog_recharge_fail), results.get(i).message);
		}
	}
}
