package com.jalrovex.finance;

import android.content.DialogInterface;

final class LianDongBankClickListener implements DialogInterface.OnClickListener {


    final String bankName;

    final LianDongChargeActivity activity;

    LianDongBankClickListener(LianDongChargeActivity liandongchargeactivity, String s) {

        activity = liandongchargeactivity;
        bankName = s;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        activity.selectBank(bankName);
        dialog.dismiss();
    }
}
