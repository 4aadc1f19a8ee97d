package com.jalrovex.finance;

import android.text.InputType;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

/**
 * Replaces the system keyboard with the custom one on touch; it always consumes the event.
 */
final class NumKeyboardTouchListener
        implements View.OnTouchListener {

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        // Only ACTION_DOWN is handled, and other touch actions are swallowed.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (!this.keyboard.isKeyboardShown()) {
                this.keyboard.showKeyboard(v);
            } else {
                // Let the EditText move its cursor without bringing up the system keyboard
                int inType = this.text.getInputType();
                this.text.setInputType(InputType.TYPE_NULL);
                this.text.onTouchEvent(event);
                // The original input type is restored so the field keeps its keyboard type
                // afterwards.
                this.text.setInputType(inType);
            }
        }
        return true;
    }

    NumKeyboardTouchListener(FragmentNumKeyboard keyboard, EditText text) {
        super();
        this.keyboard = keyboard;
        this.text = text;
    }

    final FragmentNumKeyboard keyboard;
    final EditText text;
}
