/*
 * Watches the pay-password field. Every edit clears the field's error, and reaching six characters
 * either enables the confirm view or submits the password, depending on the activity's current
 * step.
 */
package com.jalrovex.finance;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

final class PayPwdTextWatcher implements TextWatcher {
	private final SetupPayPwdActivity activity;
	private final TextView view;

	PayPwdTextWatcher(SetupPayPwdActivity activity, TextView view) {
		this.activity = activity;
		this.view = view;
	}

	public void afterTextChanged(Editable arg0) {
		activity.pwdEditText.setError(null);
		// In the reNewPwd step the view is enabled and white only at exactly six characters. In
		// every other step the password is submitted as soon as the sixth character is entered.
		if (activity.pwdStep == SetupPayPwdActivity.PwdStep.reNewPwd) {
			view.setEnabled(arg0.length() == 6);
			view.setTextColor(arg0.length() == 6 ? 0xFFFFFFFF : 0xFFB2E3BC);
		} else {
			if (arg0.length() == 6) {
				activity.submitPwd();
			}
		}
	}

	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}
}
