/*
 * Dialog button listener that dismisses the dialog, whichever button was pressed, and takes no
 * other action.
 */
package com.jalrovex.finance;

import android.content.DialogInterface;

final class MainDismissClickListener
        implements DialogInterface.OnClickListener {

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    MainDismissClickListener(FragmentMain main) {
        super();
        this.main = main;
    }

    final FragmentMain main;
}
