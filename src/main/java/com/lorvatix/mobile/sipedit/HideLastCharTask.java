package com.lorvatix.mobile.sipedit;

/** Masks the character shown for a moment. */
final class HideLastCharTask implements Runnable {
    private final SipEditText owner;

    HideLastCharTask(SipEditText owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // Holds no text; the masking is left to the owner's clearDisplay.
        owner.clearDisplay();
    }
}
