/*
 * Broadcast receiver for the user centre. Depending on the action, it either starts a refresh at
 * once or schedules one through the fragment's handler. Null intents are ignored, as is every
 * broadcast while the fragment is detached.
 */
package com.jalrovex.finance;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class UserCenterReceiver
        extends BroadcastReceiver {

    @Override
    public final void onReceive(
            Context context, Intent intent) {
        if ((intent != null) && (!this.center.isDetached())) {
            if ("com.jinding.USERINFO_REFRESH_BCAST".equals(intent.getAction())) {
                if (this.center.ptrFrame != null) {
                    this.center.ptrFrame.autoRefresh();
                }
            } else if ("com.jinding.USERINFO_REFRESH_BCAST_DEALY".equals(intent.getAction())) {
                // 180000 ms is three minutes; the handler answers this code by starting an
                // auto-refresh.
                this.center.handler.sendEmptyMessageDelayed(1048601, 180000);
            } else if ("ACTION_NEW_PUSH_MSG".equals(intent.getAction())) {
            }
        }
    }

    UserCenterReceiver(FragmentUserCenter center) {
        super();
        this.center = center;
    }

    final FragmentUserCenter center;
}
