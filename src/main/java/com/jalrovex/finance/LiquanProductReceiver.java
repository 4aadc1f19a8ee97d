/*
 * Finishes LiquanProductActivity when PROPERTY_REFRESH_BCAST arrives, which LianDongChargeHandler
 * sends after a charge or record result; null intents and other actions are ignored.
 */
package com.jalrovex.finance;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class LiquanProductReceiver extends BroadcastReceiver {


    final LiquanProductActivity activity;

    LiquanProductReceiver(LiquanProductActivity activity) {

        this.activity = activity;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {

        if (intent != null) {
            String s;
            s = intent.getAction();
            if ("com.jinding.PROPERTY_REFRESH_BCAST".equals(s)) {
                activity.finish();
            }
        }
    }
}
