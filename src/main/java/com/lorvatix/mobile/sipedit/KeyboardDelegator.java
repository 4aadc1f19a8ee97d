package com.lorvatix.mobile.sipedit;

/** Lets the screen make room for the secure keyboard. */
public interface KeyboardDelegator {

    /**
     * Both calls pass the keyboard height, so the screen can add room and later take the same room
     * away.
     */
    void beforeKeyboardShow(SipEditText field, int keyboardHeight);

    void afterKeyboardHidden(SipEditText field, int keyboardHeight);
}
