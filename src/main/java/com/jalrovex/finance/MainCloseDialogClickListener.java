package com.jalrovex.finance;

import android.content.DialogInterface;

/**
 * Dialog click listener that only dismisses the clicked dialog, whichever button was pressed.
 */
final class MainCloseDialogClickListener implements DialogInterface.OnClickListener {
    final MainActivity activity;

    MainCloseDialogClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
