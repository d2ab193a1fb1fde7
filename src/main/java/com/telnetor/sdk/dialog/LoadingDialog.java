/*
 * Builds a dialog that shows a loading message: the Builder inflates the pay58sdk_loading_dialog
 * layout once, setMessage writes into its tv_loading_message view, and create puts that same view
 * into a new dialog with the BaseDialog style.
 */
package com.telnetor.sdk.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.telnetor.sdk.R;

/**
 * Shows a message while a request runs. It is built only through Builder.
 */
public class LoadingDialog extends BaseDialog {

	public LoadingDialog(Context context, int theme) {
		super(context, theme);
	}

	public static class Builder {
		private Context mContext;
		private View contentView;
		private TextView messageView;

		public Builder(Context context) {
			this.mContext = context;
			LayoutInflater inflater = LayoutInflater.from(this.mContext);
			contentView = inflater.inflate(R.layout.pay58sdk_loading_dialog, null);
			messageView = (TextView) contentView.findViewById(R.id.tv_loading_message);
		}

		/**
		 * The text goes straight into the inflated view, which create hands to the dialog, so the
		 * message can be set before or after create.
		 */
		public LoadingDialog.Builder setMessage(String message) {
			messageView.setText(message);
			return this;
		}

		public LoadingDialog create() {
			final LoadingDialog dialog = new LoadingDialog(this.mContext,
					R.style.BaseDialog);
			dialog.setContentView(contentView);
			return dialog;
		}
	}

}
