/*
 * Shows the card-number clear button only while the field has focus and holds text. On losing
 * focus it hides the button and passes the number, with spaces removed, to checkInputIfCollect.
 */
package com.jalrovex.finance;

import android.view.View;

final class ChargeBindingFocusListener implements View.OnFocusChangeListener {
	final ChargeWithBindingActivity activity;

	ChargeBindingFocusListener(ChargeWithBindingActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onFocusChange(View v, boolean hasFocus) {
		if (!hasFocus) {
			// The grouping spaces are removed, so "6222 0212" is checked as "62220212".
			String cardNo = activity.cardNoEdit.getText().toString().replace(" ", "").trim();
			activity.clearView.setVisibility(View.GONE);
			activity.checkInputIfCollect(cardNo);
		} else {
			if (activity.cardNoEdit.getText().length() > 0) {
				activity.clearView.setVisibility(View.VISIBLE);
			} else {
				activity.clearView.setVisibility(View.GONE);
			}
		}
	}

}
