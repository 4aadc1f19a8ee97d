/*
 * Runnable that starts the property fragment's pull-to-refresh in code, without any gesture from
 * the user.
 */
package com.jalrovex.finance;

final class PropertyAutoRefreshTask
        implements Runnable {

    @Override
    public final void run() {
        this.property.ptrFrame.autoRefresh();
    }

    PropertyAutoRefreshTask(FragmentProperty property) {
        super();
        this.property = property;
    }

    final FragmentProperty property;
}
