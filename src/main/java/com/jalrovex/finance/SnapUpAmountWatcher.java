/*
 * Recomputes two income figures each time the amount field changes, both over the product's base
 * days and both through the activity's calculateIncome. One figure uses the product's rate, and
 * the other uses a fixed rate.
 */
package com.jalrovex.finance;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.TextView;

final class SnapUpAmountWatcher implements TextWatcher {
	private final SnapUpActivity activity;
	private final TextView amountView, yieldView;
	/**
	 * Fixed rate for the second figure; the constructor always sets it to 0.35.
	 */
	private final double rate;

	SnapUpAmountWatcher(SnapUpActivity activity, TextView amountView,
			TextView yieldView) {
		this.activity = activity;
		this.amountView = amountView;
		this.yieldView = yieldView;
		rate = .35;
	}

	public void afterTextChanged(Editable arg0) {
		// Leading zeros are stripped in place, so "005" becomes "5" and "000" becomes empty, which
		// shows 0.00 in both views. Editing the Editable here calls this watcher again.
		while (arg0.length() > 0 && arg0.charAt(0) == '0') {
			arg0.delete(0, 1);
		}
		if (arg0.length() > 0) {
			double yearRate = Double.valueOf(activity.productInfo.getYearRate());
			// An expected rate overrides the year rate; for a range such as 8~10 only the part
			// before the tilde, 8, is used.
			if (!TextUtils.isEmpty(activity.productInfo.getExpectedRate())) {
				String period = activity.productInfo.getExpectedRate();
				int t = period.indexOf('~');
				if (t > 0) {
					period = period.substring(0, t);
				}
				yearRate = Double.valueOf(period);
			}
			// The base days and the rates are parsed again from the product's strings on every
			// edit.
			int returnOffset = Integer
					.valueOf(activity.productInfo.getBaseDays());
			double money = Double.valueOf(arg0.toString());
			String amount = activity.calculateIncome(money, yearRate,
					returnOffset);
			String yield = activity.calculateIncome(money, rate,
					returnOffset);
			amountView.setText(amount);
			yieldView.setText(yield);
		} else {
			amountView.setText("0.00");
			yieldView.setText("0.00");
		}
	}

	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}
}
