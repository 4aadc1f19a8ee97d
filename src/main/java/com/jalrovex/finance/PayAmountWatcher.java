package com.jalrovex.finance;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

/**
 * Text watcher for the pay amount field. After each edit it shows the given view when the text is
 * non-empty and sets it to GONE when the text is empty. It then parses the amount and passes it to
 * PayActivity.onAmountChanged.
 */
final class PayAmountWatcher implements TextWatcher {
    final PayActivity activity;
    final View view;

    PayAmountWatcher(PayActivity activity, View view) {
        this.activity = activity;
        this.view = view;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        String amontStr = s.toString();
        if (s.length() != 0) {
            // Visibility is set only when it differs, so repeated edits do not reapply it.
            if (view.getVisibility() != View.VISIBLE) {
                view.setVisibility(View.VISIBLE);
            }
        } else {
            if (view.getVisibility() != View.GONE) {
                view.setVisibility(View.GONE);
            }
        }
        // Empty text and a lone "." count as 0; commas are removed, so "1,000" becomes 1000.0.
        amontStr = "".equals(amontStr) || ".".equals(amontStr) ? "0" : amontStr;
        activity.onAmountChanged(Double.parseDouble(amontStr.replace(",", "")));
    }
}
