/*
 * Broadcast receiver that steers MainActivity by intent action. Two actions switch to the first
 * tab, and one of them also calls onPasswordModified. A third action refreshes the home page,
 * passing whether the network is available. A null intent or any other action is ignored.
 */
package com.jalrovex.finance;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import com.jalrovex.util.AppUtils;

final class MainActivityReceiver extends BroadcastReceiver {
    final MainActivity activity;

    MainActivityReceiver(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (null != intent) {
            // Each action is matched against these exact literal strings.
            if (intent.getAction().equals("Constants.MSG_EXIT")) {
                activity.tabHost.setCurrentTab(0);
            } else if (intent.getAction().equals("Constants.MSG_TYPE_PWD_MODIFY_SUCS")) {
                activity.tabHost.setCurrentTab(0);
                activity.onPasswordModified();
            } else if (intent.getAction().equals("Constants.MSG_TYPE_HOMEPAGE_REFRESH")) {
                activity.refreshHomePage(AppUtils.isNetworkAvailable(activity));
            }
        }
    }
}
