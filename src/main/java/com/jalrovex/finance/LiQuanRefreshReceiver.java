/*
 * Reloads LiQuan data when PROPERTY_REFRESH_BCAST arrives and ignores null intents and all other
 * actions.
 */
package com.jalrovex.finance;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class LiQuanRefreshReceiver extends BroadcastReceiver {


    final LiQuanActivity activity;

    LiQuanRefreshReceiver(LiQuanActivity activity) {

        this.activity = activity;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        if (intent == null)
            return;
        String action = intent.getAction();
        if ("com.jinding.PROPERTY_REFRESH_BCAST".equals(action)) {

            // Every page is marked unloaded first, so switching to another tab later triggers its
            // own refresh through the page-change listener.
            for (LiQuanActivity.TabPage page : activity.pages)
                page.loaded = false;
            activity.loadData(false);
        }
    }
}
