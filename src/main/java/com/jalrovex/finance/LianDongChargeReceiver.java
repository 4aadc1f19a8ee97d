package com.jalrovex.finance;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class LianDongChargeReceiver extends BroadcastReceiver {


    final LianDongChargeActivity activity;

    LianDongChargeReceiver(LianDongChargeActivity activity) {

        this.activity = activity;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        activity.refreshData();
    }
}
