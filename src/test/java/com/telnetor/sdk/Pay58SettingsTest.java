/*
 * Checks the app-facing settings on the Pay58 singleton against what the pay and recharge screens
 * show. Turning a pay way off hides its row. Hiding account information leaves the whole amount to
 * pay. Custom return and title backgrounds are applied, and are no longer applied after a reset
 * with -1. The tests that change a setting restore it in finally, because the singleton also
 * serves later screens. The class also checks that a deserialized Pay58 is the same instance, and
 * that BaseDialog.splitMessage breaks long text into lines that fit the dialog width.
 */
package com.telnetor.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.telnetor.sdk.api.Pay58;
import com.telnetor.sdk.common.Common;
import com.telnetor.sdk.dialog.BaseDialog;
import com.telnetor.sdk.order.Order;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Pay58SettingsTest extends ScreenTestBase {
	/**
	 * The order here sets the order of the digits in the string shownWays returns: WeChat, Alipay,
	 * web.
	 */
	private static final int[] WAYS = { R.id.radio_wechat, R.id.radio_alipay, R.id.radio_webpay };

	private PayActivity openPay() throws Exception {
		Pay58.getInstance().pay58(host, order("u1001", "m58", "12.5"), results::add);
		PayActivity pay = startedScreen(PayActivity.class).get();
		// Returns only once the merchant title has text, so callers see a fully loaded screen.
		waitFor(() -> text(pay.orderTitleView).length() > 0);
		return pay;
	}

	private RechargeActivity openRecharge() {
		Order order = order("u1001", "m58", "12.5");
		order.setParameter(Order.RECHARGE_TYPE, "1");
		Pay58.getInstance().pay58Recharge(host, order, results::add);
		return startedScreen(RechargeActivity.class).get();
	}

	/** Whether each way's row shows, and how many of the group's children show. */
	private static String shownWays(Activity screen) {
		StringBuilder shown = new StringBuilder();
		for (int way : WAYS) {
			// Visibility is read from the radio button's parent row, since hiding a way hides the
			// whole row.
			shown.append(((View) screen.findViewById(way).getParent()).getVisibility() == View.VISIBLE ? 1 : 0);
		}
		int children = 0;
		View group = screen.findViewById(R.id.pay_way_group);
		for (int i = 0; i < ((android.view.ViewGroup) group).getChildCount(); i++) {
			children += ((android.view.ViewGroup) group).getChildAt(i).getVisibility() == View.VISIBLE ? 1 : 0;
		}
		return shown + "/" + children;
	}

	@Test
	public void payEnableHidesThatWay() throws Exception {
		String[] types = { Common.WECHAT, Common.ALIPAY, Common.WEBPAY };
		// "011/3" means the WeChat row is hidden, Alipay and web show, and 3 of the group's
		// children are visible. With every way on, 5 show, so turning one way off hides two
		// children.
		String[] expected = { "011/3", "101/3", "110/3" };
		for (int i = 0; i < types.length; i++) {
			Pay58.getInstance().setPayEnable(types[i], false);
			try {
				assertEquals(types[i], expected[i], shownWays(openPay()));
				assertEquals(types[i], expected[i], shownWays(openRecharge()));
			} finally {
				Pay58.getInstance().setPayEnable(types[i], true);
			}
			// After each restore the pay screen must again show all three ways and 5 children.
			assertEquals("111/5", shownWays(openPay()));
		}
	}

	@Test
	public void accountInformationUnavailable() throws Exception {
		Pay58.getInstance().setAccountInformationAvailable(false);
		try {
			PayActivity pay = openPay();
			assertEquals(View.GONE, pay.findViewById(R.id.account_information_layout).getVisibility());
			// u1001's ￥5.0 wallet is not deducted, so the whole 12.5 remains (7.5 when account
			// information shows). The pay button turns on only after a way is tapped.
			assertEquals("￥12.5", text(pay.needToPayView));
			assertFalse(pay.payNowButton.isEnabled());
			pay.findViewById(R.id.radio_alipay).performClick();
			assertTrue(pay.payNowButton.isEnabled());
		} finally {
			Pay58.getInstance().setAccountInformationAvailable(true);
		}
	}

	@Test
	public void returnAndTitleBackgrounds() throws Exception {
		Pay58.getInstance().setReturnBackground(android.R.color.white);
		Pay58.getInstance().setTitleBackground(android.R.color.black);
		// Both screens open before the reset in finally, so the assertions check that they kept
		// the colours. A screen opened after the reset to -1 gets no ColorDrawable.
		PayActivity pay;
		RechargeActivity recharge;
		try {
			pay = openPay();
			recharge = openRecharge();
		} finally {
			Pay58.getInstance().setReturnBackground(-1);
			Pay58.getInstance().setTitleBackground(-1);
		}
		// android.R.color.white resolves to opaque 0xFFFFFFFF, and black to 0xFF000000.
		assertEquals(0xFFFFFFFF, color(pay.findViewById(R.id.btn_pay_close).getBackground()));
		assertEquals(0xFF000000, color(pay.findViewById(R.id.pay_title_layout).getBackground()));
		assertEquals(0xFFFFFFFF, color(recharge.findViewById(R.id.btn_recharge_close).getBackground()));
		assertEquals(0xFF000000, color(recharge.findViewById(R.id.recharge_title_layout).getBackground()));

		pay = openPay();
		assertFalse(pay.findViewById(R.id.btn_pay_close).getBackground() instanceof ColorDrawable);
		assertFalse(pay.findViewById(R.id.pay_title_layout).getBackground() instanceof ColorDrawable);
	}

	private static int color(Drawable drawable) {
		// A background that is not a ColorDrawable throws ClassCastException here and fails the
		// test.
		return ((ColorDrawable) drawable).getColor();
	}

	@Test
	public void serializedPay58IsTheSameInstance() throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
			out.writeObject(Pay58.getInstance());
		}
		try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()))) {
			assertSame(Pay58.getInstance(), in.readObject());
		}
	}

	@Test
	public void splitMessageFitsTheDialogWidth() {
		// null and blank messages yield null; a short message yields a single line.
		assertNull(BaseDialog.splitMessage(host, null));
		assertNull(BaseDialog.splitMessage(host, "   "));
		assertEquals(1, BaseDialog.splitMessage(host, "支付成功").length);

		StringBuilder message = new StringBuilder();
		// 40 copies of a 14-character sentence give 560 characters, far wider than one line.
		for (int i = 0; i < 40; i++) {
			message.append("订单处理中，请稍后查询结果。");
		}
		String[] lines = BaseDialog.splitMessage(host, message.toString());
		int maxWidth = host.getResources().getDimensionPixelSize(R.dimen.customdialog_message_textwidth);
		Paint paint = new Paint();
		paint.setTextSize(24.0F);
		assertTrue(lines.length > 1);
		for (String line : lines) {
			// Each line must measure no wider than the customdialog_message_textwidth dimension at
			// text size 24.
			assertTrue(line, paint.measureText(line) <= maxWidth);
		}
		// Joining the lines must give back the message, so splitting neither drops nor adds
		// characters.
		assertEquals(message.toString(), String.join("", lines));
	}
}
