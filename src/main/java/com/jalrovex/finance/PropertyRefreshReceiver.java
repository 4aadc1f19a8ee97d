/*
 * Broadcast receiver that starts a pull-to-refresh on the property fragment when the
 * property-refresh action arrives; other actions and null intents are ignored.
 */
package com.jalrovex.finance;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class PropertyRefreshReceiver
        extends BroadcastReceiver {

    @Override
    public final void onReceive(
            Context context, Intent intent) {
        if ((intent != null) && ("com.jinding.PROPERTY_REFRESH_BCAST".equals(intent.getAction()))) {
            this.property.ptrFrame.autoRefresh();
        }

    }

    PropertyRefreshReceiver(FragmentProperty property) {
        super();
        this.property = property;
    }

    final FragmentProperty property;
}
