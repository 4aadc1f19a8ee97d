/*
 * Long-click listener that consumes every long press by returning true, so the view's own
 * long-press handling never runs.
 */
package com.jalrovex.finance;

import android.view.View;

final class NumKeyboardLongClickListener
        implements android.view.View.OnLongClickListener {

    @Override
    public final boolean onLongClick(View view) {
        return true;
    }

    NumKeyboardLongClickListener(FragmentNumKeyboard keyboard) {
        super();
        this.keyboard = keyboard;
    }

    final FragmentNumKeyboard keyboard;
}
