/*
 * Builds a one-button dialog with a title and a message. The Builder inflates its layout and finds
 * the views up front. Its setters write text or the click listener into those views and return the
 * builder, and create wraps the content view in a BaseDialog-styled dialog.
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

public class SimpleDialog extends BaseDialog {

	public SimpleDialog(Context context) {
		super(context);
	}

	public SimpleDialog(Context context, int theme) {
		super(context, theme);
	}

	public SimpleDialog(Context context, boolean cancelable,
			OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}

	public static class Builder {
		private Context mContext;
		private View contentView;
		private TextView titleView;
		private TextView messageView;
		private Button cancelButton;
		/**
		 * There is no cancelable field, because create always makes the dialog cancelable.
		 */
		private DialogInterface.OnCancelListener onCancelListener;

		public Builder(Context context) {
			this.mContext = context;
			LayoutInflater inflater = LayoutInflater.from(this.mContext);
			contentView = inflater.inflate(R.layout.pay58sdk_request_fail_dialog, null);
			titleView = (TextView) contentView.findViewById(R.id.tv_simple_title);
			messageView = (TextView) contentView.findViewById(R.id.tv_simple_message);
			cancelButton = (Button) contentView.findViewById(R.id.btn_simple_cancel);
		}

		public SimpleDialog.Builder setTitle(String title) {
			// A null or empty title shows the app_tip string instead.
			titleView.setText((TextUtils.isEmpty(title) ? mContext.getResources().getString(R.string.app_tip) : title));
			return this;
		}

		public SimpleDialog.Builder setMessage(String message) {
			messageView.setText(message);
			return this;
		}
		
		/**
		 * Takes a string resource id, unlike the overload that takes text.
		 */
		public SimpleDialog.Builder setMessage(int stringId) {
			messageView.setText(stringId);
			return this;
		}
		
		/**
		 * Only the button label comes from a resource id; the click handler is set through
		 * setOnClickListener.
		 */
		public SimpleDialog.Builder setCancelButton(int stringId){
			cancelButton.setText(stringId);
			return this;
		}

		public SimpleDialog.Builder setOnClickListener(
				View.OnClickListener listener) {
			// The builder adds no dismiss call, so this listener must close the dialog when
			// needed.
			cancelButton.setOnClickListener(listener);
			return this;
		}

		public SimpleDialog.Builder setOnCancelListener(
				DialogInterface.OnCancelListener listener) {
			this.onCancelListener = listener;
			return this;
		}

		public SimpleDialog create() {
			final SimpleDialog dialog = new SimpleDialog(this.mContext,
					R.style.BaseDialog);
			dialog.setCancelable(true);
			dialog.setContentView(contentView);
			dialog.setOnCancelListener(onCancelListener);
			return dialog;
		}
	}

}
