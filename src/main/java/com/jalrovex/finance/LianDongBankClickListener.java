/*
 * When one bank choice in a dialog is tapped, passes the bank name bound at construction to
 * selectBank and dismisses the dialog; which is ignored.
 */
package com.jalrovex.finance;

import android.content.DialogInterface;

final class LianDongBankClickListener implements DialogInterface.OnClickListener {


    final String bankName;

    final LianDongChargeActivity activity;

    LianDongBankClickListener(LianDongChargeActivity activity, String bankName) {

        this.activity = activity;
        this.bankName = bankName;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        activity.selectBank(bankName);
        dialog.dismiss();
    }
}
