/*
 * Dialog click listener that dismisses the clicked dialog, whichever button was pressed, and does
 * nothing more.
 */
package com.jalrovex.finance;

import android.content.DialogInterface;

final class DismissDialogClickListener implements DialogInterface.OnClickListener {
    final MainActivity activity;

    DismissDialogClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog,
                        int which) {
        dialog.dismiss();
    }
}
