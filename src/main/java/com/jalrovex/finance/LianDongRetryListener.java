/*
 * On a dialog button click, dismisses the dialog and hides the activity's loading indicator;
 * nothing is sent again.
 */
package com.jalrovex.finance;

import android.content.DialogInterface;

final class LianDongRetryListener implements DialogInterface.OnClickListener {


    final LianDongChargeActivity activity;

    LianDongRetryListener(LianDongChargeActivity activity) {

        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        activity.hideLoading();
    }
}
