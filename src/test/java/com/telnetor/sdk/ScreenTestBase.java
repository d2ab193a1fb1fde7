package com.telnetor.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.telnetor.sdk.common.PayResult;
import com.telnetor.sdk.order.Order;
import com.tencent.mm.sdk.modelbase.BaseResp;

import java.net.HttpURLConnection;
import java.net.URL;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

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

	/** An order of the host app; the keys in without are left unset. */
	protected static Order order(String user, String merchant, String money, String... without) {
		String[] values = { Order.ORDER_ID, "A" + System.nanoTime(), Order.BUY_ACCOUNT_ID, user, Order.MER_ID, merchant,
				Order.ORDER_MONEY, money, Order.PLAT_FROM, "android", Order.PRODUCT_NAME, "会员月卡",
				Order.PRODUCT_DESC, "一个月会员", Order.APP_ID, "wx58app", Order.COOKIE, "session=" + user };
		Order order = new Order();
		for (int i = 0; i < values.length; i += 2) {
			if (!Arrays.asList(without).contains(values[i])) {
				order.setParameter(values[i], values[i + 1]);
			}
		}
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

	/** Back on a dialog: its cancel listener runs on the main looper. */
	protected static void cancel(Dialog dialog) {
		dialog.cancel();
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static BaseResp weChatResp(int type, int errCode) {
		BaseResp resp = new BaseResp() {
			@Override
			public int getType() {
				return type;
			}
		};
		resp.errCode = errCode;
		return resp;
	}

	protected static void installWeChat(Activity activity) {
		PackageInfo weChat = new PackageInfo();
		weChat.packageName = "com.tencent.mm";
		weChat.versionCode = 0x22000001;
		shadowOf(activity.getPackageManager()).installPackage(weChat);
	}

	/**
	 * Opens the web page that the screen started and, with pay, follows its pay link as a browser
	 * does (the return URL goes to the page's WebViewClient), else closes the page; the page's
	 * result goes back to the screen. Gives the return URL.
	 */
	protected static String webPage(Activity screen, boolean pay) throws Exception {
		waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
		Intent intent = shadowOf(screen).getNextStartedActivity();
		WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
		String returnUrl = null;
		if (pay) {
			WebView webView = web.findViewById(R.id.webView);
			Matcher link = Pattern.compile("href=\"([^\"]+)\"").matcher(shadowOf(webView).getLastLoadDataWithBaseURL().data);
			assertTrue(link.find());
			HttpURLConnection connection = (HttpURLConnection) new URL(link.group(1)).openConnection();
			connection.setInstanceFollowRedirects(false);
			assertEquals(302, connection.getResponseCode());
			returnUrl = connection.getHeaderField("Location");
			assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, returnUrl));
		} else {
			web.findViewById(R.id.btn_web_close).performClick();
		}
		assertTrue(web.isFinishing());
		shadowOf(screen).receiveResult(intent, shadowOf(web).getResultCode(), shadowOf(web).getResultIntent());
		return returnUrl;
	}

	protected static String text(View view) {
		return ((TextView) view).getText().toString();
	}
}
