/*
 * Dismisses the dialog whose button was clicked and changes no state of the charge activity.
 */
package com.jalrovex.finance;

import android.content.DialogInterface;

final class LianDongDialogCancelListener implements DialogInterface.OnClickListener {


    final LianDongChargeActivity activity;

    LianDongDialogCancelListener(LianDongChargeActivity activity) {

        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
