package com.telnetor.sdk;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.telnetor.sdk.common.PayResult;
import com.telnetor.sdk.order.Order;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import paycenter.PayCenter;

/** What the pay and recharge screen tests share: the stand-in, a host app and its callback. */
public abstract class ScreenTestBase {
	protected Activity host;

	protected final List<PayResult> results = new ArrayList<>();

	@Before
	public void startHost() throws Exception {
		PayCenter.start();
		PayTask.setPaid(false);
		host = Robolectric.buildActivity(Activity.class).setup().get();
	}

	@After
	public void clearDialogs() {
		ShadowDialog.reset();
	}

	protected static Order order(String user, String merchant, String money) {
		Order order = new Order();
		order.setParameter(Order.ORDER_ID, "A" + System.nanoTime());
		order.setParameter(Order.BUY_ACCOUNT_ID, user);
		order.setParameter(Order.MER_ID, merchant);
		order.setParameter(Order.ORDER_MONEY, money);
		order.setParameter(Order.PLAT_FROM, "android");
		order.setParameter(Order.PRODUCT_NAME, "会员月卡");
		order.setParameter(Order.PRODUCT_DESC, "一个月会员");
		order.setParameter(Order.APP_ID, "wx58app");
		order.setParameter(Order.COOKIE, "session=" + user);
		return order;
	}

	/** Builds the screen from the intent that the SDK started on the host. */
	protected <T extends Activity> ActivityController<T> startedScreen(Class<T> type) {
		Intent intent = shadowOf(host).getNextStartedActivity();
		return Robolectric.buildActivity(type, intent).setup();
	}

	/** Lets the main looper run until the condition holds (answers of the stand-in arrive on it). */
	protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(10);
		}
	}

	protected static Dialog dialogShowing(int viewId) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		return dialog != null && dialog.isShowing() && dialog.findViewById(viewId) != null ? dialog : null;
	}

	/** Waits for a dialog with that view and gives the view's text. */
	protected static String waitForDialogText(int viewId) throws InterruptedException {
		waitFor(() -> dialogShowing(viewId) != null);
		return text(dialogShowing(viewId).findViewById(viewId));
	}

	protected static String text(View view) {
		return ((TextView) view).getText().toString();
	}
}
