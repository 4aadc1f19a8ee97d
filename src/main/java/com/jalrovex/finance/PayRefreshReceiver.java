package com.jalrovex.finance;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receiver that, for any broadcast it gets, reloads PayActivity's balance and pay types and then
 * updates the pay button. The intent's action is not checked.
 */
final class PayRefreshReceiver extends BroadcastReceiver {
    final PayActivity activity;

    PayRefreshReceiver(PayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        activity.refreshBalance();
        activity.refreshPayTypes();
        activity.updatePayButton();
    }
}
