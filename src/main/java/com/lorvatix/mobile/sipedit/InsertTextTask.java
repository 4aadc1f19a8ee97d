/*
 * Runnable that inserts text at a position captured when it was made.
 */
package com.lorvatix.mobile.sipedit;

import android.text.Editable;

/** Plain mode: the typed text goes in at the cursor. */
final class InsertTextTask implements Runnable {
    private final Editable editable;
    private final int selectionStart;
    private final String text;

    InsertTextTask(Editable editable, int selectionStart, String text) {
        this.editable = editable;
        this.selectionStart = selectionStart;
        this.text = text;
    }

    @Override
    public void run() {
        // A negative start counts as 0, so -1 with "ab" and "x" gives "xab".
        editable.insert(Math.max(0, selectionStart), text);
    }
}
