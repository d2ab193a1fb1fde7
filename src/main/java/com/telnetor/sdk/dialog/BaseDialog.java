/*
 * Base class for the SDK dialogs, with a helper that wraps a message into lines sized to the
 * dialog's message width.
 */
package com.telnetor.sdk.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Paint;
import android.text.TextUtils;

import com.telnetor.sdk.R;

import java.util.Vector;

public class BaseDialog extends Dialog {

	public BaseDialog(Context context) {
		super(context);
	}

	public BaseDialog(Context context, int theme) {
		super(context, theme);
	}

	public BaseDialog(Context context, boolean cancelable,
			OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}

	// splits the message into lines that fit the dialog's message width
	public static String[] splitMessage(Activity activity, String message) {
		String[] messageArr = null;
		// Null, empty or all-space input returns null, not an empty array.
		if (TextUtils.isEmpty(message) || message.trim().length() <= 0) {
			return messageArr;
		}
		Paint paint = new Paint();
		Resources res = activity.getResources();
		// Text is measured at a fixed 24 pixels, not scaled for screen density.
		float textSize = 24.0F;
		paint.setTextSize(textSize);
		int maxWidth = res
				.getDimensionPixelSize(R.dimen.customdialog_message_textwidth);
		// Integer division: zero means the whole message fits on one line.
		int longestWidth=(int) paint.measureText(message)/maxWidth;
		if (longestWidth <= 0) {
			messageArr = new String[1];
			messageArr[0] = message;
		} else {
			Vector list = new Vector();
			int start = 0;
			for (int end = 0; end < message.length(); end++) {
				float width = paint.measureText(message, start, end + 1);
				// Cuts greedily before the character that overflows. Example: maxWidth 100, 30 px
				// per character, message "ABCDEFG". The fourth character makes 120, so "ABC" is
				// cut off, then "DEF", and the last character adds "G".
				if ((int) width > maxWidth) {
					list.add(message.substring(start, end));
					start = end;
				}
				if (end == message.length() - 1) {
					list.add(message.substring(start));
				}
			}
			messageArr = new String[list.size()];
			for (int i = 0; i < list.size(); i++) {
				messageArr[i] = ((String) list.elementAt(i));
			}
			list.clear();
		}
		return messageArr;
	}
}
