/*
 * Replaces every character in the field with the mask, so three characters become three masks,
 * then moves the cursor to the end.
 */
package com.lorvatix.mobile.sipedit;

import android.text.Editable;

/** Masks every character shown, keeping their number. */
final class ClearDisplayTask implements Runnable {
    private static final char MASK = '\u2022';
    private final SipEditText owner;
    private final Editable editable;

    ClearDisplayTask(SipEditText owner, Editable editable) {
        this.owner = owner;
        this.editable = editable;
    }

    @Override
    public void run() {
        StringBuilder masked = new StringBuilder();
        for (int i = 0; i < editable.length(); i++) {
            masked.append(MASK);
        }
        // Replacing the whole range in one call keeps the length unchanged.
        editable.replace(0, editable.length(), masked);
        owner.setSelection(editable.length());
    }
}
