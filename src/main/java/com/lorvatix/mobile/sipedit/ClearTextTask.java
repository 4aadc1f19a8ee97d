/*
 * Runnable that removes all text from the given Editable when it runs.
 */
package com.lorvatix.mobile.sipedit;

import android.text.Editable;

final class ClearTextTask implements Runnable {
    private final Editable editable;

    ClearTextTask(Editable editable) {
        this.editable = editable;
    }

    @Override
    public void run() {
        editable.clear();
    }
}
