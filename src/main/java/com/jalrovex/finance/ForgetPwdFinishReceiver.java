/*
 * Broadcast receiver that closes the forget/modify password activity on any broadcast it receives,
 * without checking the action.
 */
package com.jalrovex.finance;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class ForgetPwdFinishReceiver
        extends BroadcastReceiver {

    @Override
    public final void onReceive(Context context, Intent intent) {
        this.activity.finish();
    }

    ForgetPwdFinishReceiver(ForgetModifyPwdActivity activity) {
        super();
        this.activity = activity;
    }

    final ForgetModifyPwdActivity activity;
}
