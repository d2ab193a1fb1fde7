/*
 * Keeps one radio button checked across nested rows. When a child is added, a single shared
 * listener is hooked to every RadioButton found in it, at any depth. That listener records the new
 * id, unchecks the button that was checked before, and then tells the group's listener. While the
 * group is disabled it reverts any new check at once.
 */
package com.telnetor.sdk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;

/**
 * A radio group whose buttons may sit nested inside child rows. One button is checked at a time;
 * while the group is disabled no button can be checked.
 */
public class NestRadioGroup extends LinearLayout {

	public interface OnCheckedChangeListener {
		void onCheckedChanged(NestRadioGroup group, int checkedId);
	}

	/**
	 * -1 stands for no button checked; getCheckedRadioButtonId returns it as it is.
	 */
	private int mCheckedId = -1;

	private OnCheckedChangeListener mOnCheckedChangeListener;

	private final CompoundButton.OnCheckedChangeListener childListener = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton button, boolean isChecked) {
			if (!isChecked) {
				return;
			}
			if (!isEnabled()) {
				// Unchecking calls back into this listener with isChecked false, and that call
				// returns at the first check.
				button.setChecked(false);
				return;
			}
			int id = button.getId();
			// Checking the button that is already recorded neither unchecks anything nor notifies
			// the listener.
			if (id == mCheckedId) {
				return;
			}
			// The old button is looked up before mCheckedId moves to the new id. Unchecking it
			// then re-enters this listener with isChecked false, which returns without touching
			// the new id.
			View last = findViewById(mCheckedId);
			mCheckedId = id;
			if (last instanceof RadioButton) {
				((RadioButton) last).setChecked(false);
			}
			if (mOnCheckedChangeListener != null) {
				mOnCheckedChangeListener.onCheckedChanged(NestRadioGroup.this, id);
			}
		}
	};

	public NestRadioGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		super.addView(child, index, params);
		// Hooking runs after super.addView, so buttons already inside a row are hooked at the
		// moment the row joins the group.
		hookRadioButtons(child);
	}

	private void hookRadioButtons(View view) {
		if (view instanceof RadioButton) {
			((RadioButton) view).setOnCheckedChangeListener(childListener);
		} else if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				hookRadioButtons(group.getChildAt(i));
			}
		}
	}

	/**
	 * -1 when no button is checked.
	 */
	public int getCheckedRadioButtonId() {
		return mCheckedId;
	}

	public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
		mOnCheckedChangeListener = listener;
	}
}
