/*
 * Builds a dialog with a title, a message, four detail fields (agent name, contacts, landline,
 * cell phone) and a cancel button. The Builder inflates the layout and finds every view in its
 * constructor, so each setter writes straight into a view and returns the builder for chaining.
 * create wraps that content view in a dialog using the BaseDialog style.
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

public class AgentsPayDialog extends BaseDialog {

	public AgentsPayDialog(Context context) {
		super(context);
	}

	public AgentsPayDialog(Context context, int theme) {
		super(context, theme);
	}

	/**
	 * Protected, so only subclasses and this package can pass cancelable and a cancel listener
	 * directly.
	 */
	protected AgentsPayDialog(Context context, boolean cancelable,
			OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}

	public static class Builder {
		private Context mContext;
		private View contentView;
		private TextView titleView;
		private TextView messageView;
		private TextView agentsNameView;
		private TextView contactsView;
		private TextView landlinesView;
		private TextView cellPhoneView;
		private Button cancelButton;
		/**
		 * True unless setCancelable(false) is called before create.
		 */
		private boolean cancelable;
		private DialogInterface.OnCancelListener onCancelListener;

		public Builder(Context context) {
			this.mContext = context;
			this.cancelable = true;
			LayoutInflater inflater = LayoutInflater.from(this.mContext);
			contentView = inflater.inflate(
					R.layout.pay58sdk_agents_pay_dialog, null);
			titleView = (TextView) contentView
					.findViewById(R.id.tv_agents_pay_title);
			messageView = (TextView) contentView.findViewById(R.id.tv_message);
			agentsNameView = (TextView) contentView
					.findViewById(R.id.tv_agents_name);
			contactsView = (TextView) contentView
					.findViewById(R.id.tv_contacts);
			landlinesView = (TextView) contentView.findViewById(R.id.tv_landlines);
			cellPhoneView = (TextView) contentView
					.findViewById(R.id.tv_cell_phone);
			cancelButton = (Button) contentView.findViewById(R.id.btn_cancel);
		}

		public AgentsPayDialog.Builder setTitle(String title) {
			// A null or empty title falls back to the app_tip string resource.
			titleView.setText((TextUtils.isEmpty(title) ? mContext
					.getResources().getString(R.string.app_tip) : title));
			return this;
		}

		public AgentsPayDialog.Builder setMessage(String message) {
			messageView.setText(message);
			return this;
		}
		
		public AgentsPayDialog.Builder setAgentsName(String agentsName){
			// Null or empty input sets the text to null, which leaves the field blank; the other
			// detail setters work the same way.
			agentsNameView.setText((TextUtils.isEmpty(agentsName) ? null : agentsName));
			return this;
		}
		
		public AgentsPayDialog.Builder setContacts(String contacts){
			contactsView.setText((TextUtils.isEmpty(contacts) ? null : contacts));
			return this;
		}
		
		public AgentsPayDialog.Builder setLandlines(String landlines){
			landlinesView.setText((TextUtils.isEmpty(landlines) ? null : landlines));
			return this;
		}
		
		public AgentsPayDialog.Builder setCellPhone(String cellPhone){
			cellPhoneView.setText((TextUtils.isEmpty(cellPhone) ? null : cellPhone));
			return this;
		}

		public AgentsPayDialog.Builder setOnClickListener(
				View.OnClickListener listener) {
			// Only the cancel button gets this listener. The builder adds no dismiss call, so the
			// listener must close the dialog when that is needed.
			cancelButton.setOnClickListener(listener);
			return this;
		}

		public AgentsPayDialog.Builder setCancelable(boolean cancelable) {
			this.cancelable = cancelable;
			return this;
		}

		public AgentsPayDialog.Builder setOnCancelListener(
				DialogInterface.OnCancelListener listener) {
			this.onCancelListener = listener;
			return this;
		}

		public AgentsPayDialog create() {
			final AgentsPayDialog dialog = new AgentsPayDialog(this.mContext,
					R.style.BaseDialog);
			dialog.setContentView(contentView);
			// The flag and cancel listener are copied at create time, so later builder calls do
			// not reach an existing dialog. Text setters still do, because they edit the shared
			// views.
			dialog.setCancelable(this.cancelable);
			dialog.setOnCancelListener(onCancelListener);
			return dialog;
		}
	}

}
