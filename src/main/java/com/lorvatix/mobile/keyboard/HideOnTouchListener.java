/*
 * Hides the given keyboard when a touch lands outside its window, but only while it is visible and
 * outside-touch hiding is turned on.
 */
package com.lorvatix.mobile.keyboard;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;

final class HideOnTouchListener implements View.OnTouchListener {
    private SecureKeyboard keyboard;

    HideOnTouchListener(SecureKeyboard secureKeyboard) {
        this.keyboard = secureKeyboard;
    }

    @Override
    @SuppressLint({"ClickableViewAccessibility"})
    public final boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_OUTSIDE && this.keyboard.isVisible() && this.keyboard.hideOnOutsideTouch.booleanValue()) {
            this.keyboard.hide();
        }
        // Returning false leaves the event unconsumed, so other handlers still see it.
        return false;
    }
}
