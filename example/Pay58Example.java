/*
 * Runs the SDK's pay flow inside a Robolectric test. It starts the local pay center, builds a bare
 * host activity, fills an Order and hands it to Pay58 with a callback that prints the outcome. It
 * then builds the pay screen from the intent the host started, pumps the main looper until the
 * merchant title is filled in, and prints what the screen shows.
 */
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.TextView;

import com.telnetor.sdk.PayActivity;
import com.telnetor.sdk.R;
import com.telnetor.sdk.api.Pay58;
import com.telnetor.sdk.order.Order;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import paycenter.PayCenter;

/** README example: a host app opens the pay screen and prints what it shows. */
@RunWith(RobolectricTestRunner.class)
public class Pay58Example {

	@Test
	public void run() throws Exception {
		PayCenter.start();
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();

		Order order = new Order();
		order.setParameter(Order.ORDER_ID, "A20261216001");
		order.setParameter(Order.BUY_ACCOUNT_ID, "u1001");
		order.setParameter(Order.MER_ID, "m58");
		order.setParameter(Order.ORDER_MONEY, "12.5");
		order.setParameter(Order.PRODUCT_NAME, "会员月卡");
		// The lambda serves as the Pay58ResultCallback; it prints only if the flow reports back.
		Pay58.getInstance().pay58(host, order, result -> System.out.println("result " + result.result + " " + result.message));

		// Robolectric does not launch started activities by itself, so the intent recorded by the
		// host's shadow is used to build the pay screen.
		PayActivity pay = Robolectric.buildActivity(PayActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
		TextView merchant = pay.findViewById(R.id.tv_order_title);
		// Polls at most 1000 times with 10 ms sleeps, about 10 s in all; idling the main looper
		// lets the posted callbacks that fill the title run.
		for (int i = 0; i < 1000 && merchant.getText().length() == 0; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		System.out.println("merchant:       " + merchant.getText());
		System.out.println("amount:         " + ((TextView) pay.findViewById(R.id.tv_amount)).getText());
		System.out.println("wallet balance: " + ((TextView) pay.findViewById(R.id.tv_account_balance)).getText());
		System.out.println("still to pay:   " + ((TextView) pay.findViewById(R.id.tv_need_to_pay)).getText());
	}
}
