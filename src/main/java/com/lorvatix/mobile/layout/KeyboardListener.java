package com.lorvatix.mobile.layout;

import android.view.View;

/** What a keyboard layout's keys do. */
public interface KeyboardListener {

    void onInsert(View view);

    void onDelete();

    /**
     * onShowNumeric and onShowLetter switch the layout between the number pad and the letters.
     */
    void onShowNumeric();

    void onShowLetter();

    void onDone();
}
