/*
 * Runnable that holds an Editable and a position captured at creation, and acts only when run.
 */
package com.lorvatix.mobile.sipedit;

import android.text.Editable;

/** Removes the character before end. */
final class DeleteTextTask implements Runnable {
    private final Editable editable;
    private final int end;

    DeleteTextTask(Editable editable, int end) {
        this.editable = editable;
        this.end = end;
    }

    @Override
    public void run() {
        // Nothing happens if end is 0 or the text has since grown shorter than end; end 3 on
        // "abcd" deletes the c.
        if (end > 0 && end <= editable.length()) {
            editable.delete(end - 1, end);
        }
    }
}
