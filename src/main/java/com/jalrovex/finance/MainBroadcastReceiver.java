/*
 * Broadcast receiver for the main fragment. Depending on the action, it reloads data, clears the
 * stored new-income value, or re-reads the login state to show or hide the income view.
 */
package com.jalrovex.finance;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.jalrovex.util.AppConfig;

final class MainBroadcastReceiver
        extends BroadcastReceiver {

    @Override
    public final void onReceive(Context context, Intent intent) {
        // Broadcasts are ignored while the fragment has no activity.
        if (this.main.getActivity() != null) {
            if ("ACTION_UPDATE_MAIN_DATA".equals(intent.getAction())) {
                if (this.main.ptrFrame != null) {
                    // Ends any pull-to-refresh in progress before the reload starts.
                    this.main.ptrFrame.refreshComplete(null);
                }
                this.main.reloadData();
            } else if ("Constants.MSG_EXIT".equals(intent.getAction())) {
                this.main.preferences.edit().remove("SP_NEW_INCOME").commit();
                this.main.updateIncomeView(false, null);
            } else if ("com.jinding.USERINFO_REFRESH_BCAST".equals(intent.getAction())) {
                // The config is initialised again before the token is read. If a token exists, the
                // saved income is shown, defaulting to 0.00 when none is stored.
                AppConfig.init(this.main.getActivity());
                if (TextUtils.isEmpty(AppConfig.getLoginToken())) {
                    this.main.updateIncomeView(false, null);
                } else {
                    this.main.updateIncomeView(true, this.main.preferences.getString("SP_NEW_INCOME", "0.00"));
                }
            }
        }
    }

    MainBroadcastReceiver(FragmentMain main) {
        super();
        this.main = main;
    }

    final FragmentMain main;
}
