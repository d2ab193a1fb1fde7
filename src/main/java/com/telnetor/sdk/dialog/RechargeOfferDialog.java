/*
 * Builds a dialog that shows a recharge amount and a gift amount, with a continue-recharge button
 * and a cancel button. The Builder inflates the layout and caches its views in the constructor.
 * Its setters fill in the texts or attach button listeners and return the builder. create wraps
 * the content view in a dialog styled with BaseDialog and applies the cancelable flag and cancel
 * listener held at that moment.
 */
package com.telnetor.sdk.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.telnetor.sdk.R;

public class RechargeOfferDialog extends BaseDialog {

	public RechargeOfferDialog(Context context) {
		super(context);
	}

	public RechargeOfferDialog(Context context, int theme) {
		super(context, theme);
	}

	protected RechargeOfferDialog(Context context, boolean cancelable,
			OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}

	public static class Builder {
		private Context mContext;
		private View contentView;
		private TextView rechargeAmountView, rechargeGiftAmountView;
		private Button continueRechargeButton, cancelButton;
		/**
		 * Defaults to true and is read only when create runs.
		 */
		private boolean cancelable;
		private DialogInterface.OnCancelListener onCancelListener;

		public Builder(Context context) {
			this(context, 1);
		}
		
		public Builder(Context context, int theme) {
			this.mContext = context;
			this.cancelable = true;
			LayoutInflater inflater = LayoutInflater.from(this.mContext);
			contentView = inflater.inflate(
					R.layout.pay58sdk_recharge_preferential_dialog, null);
			rechargeAmountView = (TextView) contentView.findViewById(R.id.tv_recharge_amount);
			rechargeGiftAmountView = (TextView) contentView.findViewById(R.id.tv_recharge_gift_amount);
			continueRechargeButton = (Button) contentView.findViewById(R.id.btn_continue_recharge);
			cancelButton = (Button) contentView.findViewById(R.id.btn_cancel);
		}
		
		public RechargeOfferDialog.Builder setRechargeAmount(String amount) {
			// Amounts are shown as given, with no formatting; null or empty blanks the field.
			rechargeAmountView.setText((TextUtils.isEmpty(amount) ? null : amount));
			return this;
		}

		public RechargeOfferDialog.Builder setRechargeGiftAmount(String amount) {
			rechargeGiftAmountView.setText((TextUtils.isEmpty(amount) ? null : amount));
			return this;
		}
		
		public RechargeOfferDialog.Builder setCancelButtonListener(
				View.OnClickListener listener) {
			// Each button runs only its own listener. Nothing here dismisses the dialog, so
			// listeners must call dismiss when needed.
			cancelButton.setOnClickListener(listener);
			return this;
		}
		
		public RechargeOfferDialog.Builder setContinueRechargeButtonListener(
				View.OnClickListener listener) {
			continueRechargeButton.setOnClickListener(listener);
			return this;
		}

		public RechargeOfferDialog.Builder setCancelable(boolean cancelable) {
			this.cancelable = cancelable;
			return this;
		}

		public RechargeOfferDialog.Builder setOnCancelListener(
				DialogInterface.OnCancelListener listener) {
			this.onCancelListener = listener;
			return this;
		}

		public RechargeOfferDialog create() {
			final RechargeOfferDialog dialog = new RechargeOfferDialog(this.mContext,
					R.style.BaseDialog);
			dialog.setContentView(contentView);
			dialog.setCancelable(this.cancelable);
			// The cancel listener runs when the dialog is cancelled, for example by the back key
			// while cancelable is true. Button clicks do not trigger it.
			dialog.setOnCancelListener(onCancelListener);
			return dialog;
		}
	}

}
