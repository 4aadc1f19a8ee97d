/*
 * Turns raw touches on a keyboard layout into key presses, releases and clicks. The layout maps
 * each touch point to a key view, this listener remembers the one currently pressed, and the
 * layout's onPress, onRelease and onClick change the key's look and act on it. While a letter key
 * is held on an enabled keyboard, the keyboard's shared bubble sits over it, and every release
 * takes it off.
 */
package com.lorvatix.mobile.layout;

import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.lorvatix.mobile.keyboard.KeyButton;
import com.lorvatix.mobile.keyboard.KeyCharacters;
import com.lorvatix.mobile.keyboard.SecureKeyboard;

/**
 * Finds the key under a touch: pressed on down and when the finger moves onto it, clicked on up.
 * With key animation on, a letter shows in a bubble above its key while pressed.
 */
public final class KeyTouchListener implements View.OnTouchListener {

    private final SecureKeyboard keyboard;
    private final KeyboardLayout layout;
    /**
     * The key under the finger right now; it is null between gestures.
     */
    private View pressed;

    public KeyTouchListener(SecureKeyboard keyboard, KeyboardLayout layout) {
        this.keyboard = keyboard;
        this.layout = layout;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                press(layout.getKeyView((int) event.getX(), (int) event.getY()));
                break;
            case MotionEvent.ACTION_MOVE:
                View key = layout.getKeyView((int) event.getX(), (int) event.getY());
                if (key != pressed) {
                    release();
                    press(key);
                }
                break;
            case MotionEvent.ACTION_UP:
                // Taken before release, which nulls pressed, so the key the finger lifts from is
                // the one clicked; a cancelled gesture releases without any click.
                View clicked = pressed;
                release();
                if (clicked != null) {
                    layout.onClick(clicked);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                release();
                break;
            default:
                break;
        }
        // Consuming every event, the down included, keeps the later moves and the up of the same
        // gesture coming to this listener.
        return true;
    }

    private void press(View key) {
        pressed = key;
        layout.onPress(key);
        KeyButton bubble = keyboard.pressButton;
        if (keyboard.enabled && bubble != null && key instanceof KeyButton) {
            bubble.setText(KeyCharacters.characterFor(key.getId(), ((KeyButton) key).uppercase));
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(bubble.width, bubble.height);
            // The bubble is centred over the key and kept inside the container. A key at left 100
            // and 80 wide with a 120-wide bubble gives 100 + (80 - 120) / 2 = 80; a bubble taller
            // than the key's top is pinned at 0.
            params.leftMargin = Math.max(0, key.getLeft() + (key.getWidth() - bubble.width) / 2);
            params.topMargin = Math.max(0, key.getTop() - bubble.height);
            if (bubble.getParent() == null) {
                keyboard.container.addView(bubble, params);
            } else {
                bubble.setLayoutParams(params);
            }
        }
    }

    private void release() {
        if (pressed != null) {
            layout.onRelease(pressed);
            pressed = null;
        }
        if (keyboard.pressButton != null && keyboard.pressButton.getParent() != null) {
            keyboard.container.removeView(keyboard.pressButton);
        }
    }
}
