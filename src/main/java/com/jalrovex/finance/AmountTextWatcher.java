/*
 * Limits the recharge amount field to two digits after the first dot. For example, "12.345" has
 * its dot at index 2 and length 6; 6 - 2 = 4 > 3, so it is cut to substring(0, 5) = "12.34".
 */
package com.jalrovex.finance;

import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;

final class AmountTextWatcher implements TextWatcher {
	final EBatRechargeActivity activity;

	AmountTextWatcher(EBatRechargeActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	@Override
	public final void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public final void afterTextChanged(Editable s) {
		// 删除“.”后面超过2位后的数据
		String temp = s.toString();
		if (temp.contains(".")) {
			int posDot = temp.indexOf(".");
			if (temp.length() - posDot > 3) {
				String newText = temp.substring(0, posDot + 3);
				// The method returns right after setText, so the stale Editable s is not touched
				// again.
				activity.amountEdit.setText(newText);
				return;
			}
		}
		// Text that needs no cut only has its cursor moved to the end.
		Selection.setSelection(s, s.length());

	}

}
