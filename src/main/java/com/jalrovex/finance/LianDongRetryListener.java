package com.jalrovex.finance;

import android.content.DialogInterface;

final class LianDongRetryListener implements DialogInterface.OnClickListener {


    final LianDongChargeActivity activity;

    LianDongRetryListener(LianDongChargeActivity liandongchargeactivity) {

        activity = liandongchargeactivity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        activity.hideLoading();
    }
}
