/*
 * Click listener that hides the custom number keyboard whenever the view it is attached to is
 * clicked.
 */
package com.jalrovex.finance;

import android.view.View;

final class NumKeyboardClickListener
        implements android.view.View.OnClickListener {

    @Override
    public final void onClick(View view) {
        this.keyboard.hideKeyboard();
    }

    NumKeyboardClickListener(FragmentNumKeyboard keyboard) {
        super();
        this.keyboard = keyboard;
    }

    final FragmentNumKeyboard keyboard;
}
