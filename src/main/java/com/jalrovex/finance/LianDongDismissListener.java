/*
 * On dismissal of the dialog, always finishes the charge activity, first starting LiQuanActivity
 * when the mode is INTEGER and RegActivityPop.isFromRegActivity returns true.
 */
package com.jalrovex.finance;

import android.content.DialogInterface;
import android.content.Intent;

import com.jalrovex.ui.RegActivityPop;

final class LianDongDismissListener implements DialogInterface.OnDismissListener {


    final LianDongChargeActivity activity;

    LianDongDismissListener(LianDongChargeActivity activity) {

        this.activity = activity;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        if (activity.chargeMode == LianDongChargeActivity.ChargeMode.INTEGER && RegActivityPop.isFromRegActivity(activity))
            activity.startActivity(new Intent(activity, LiQuanActivity.class));
        activity.finish();
    }
}
