/*
 * Focus listener that shows the custom number keyboard for a view that gains focus and hides the
 * keyboard when that view loses focus.
 */
package com.jalrovex.finance;

import android.view.View;

final class NumKeyboardFocusListener
        implements android.view.View.OnFocusChangeListener {

    @Override
    public final void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            this.keyboard.showKeyboard(v);
        } else {
            this.keyboard.hideKeyboard();
        }
    }

    NumKeyboardFocusListener(FragmentNumKeyboard keyboard) {
        super();
        this.keyboard = keyboard;
    }

    final FragmentNumKeyboard keyboard;
}
