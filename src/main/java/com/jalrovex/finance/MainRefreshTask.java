/*
 * Periodic task that reloads the main data and reposts itself after refreshDelay, so it repeats
 * until it is removed from the handler.
 */
package com.jalrovex.finance;

final class MainRefreshTask
        implements Runnable {

    @Override
    public final void run() {
        this.timer.main.loadData();
        this.timer.handler.postDelayed(this, this.timer.refreshDelay);
    }

    MainRefreshTask(FragmentMain.PeriodicTask timer) {
        super();
        this.timer = timer;
    }

    final FragmentMain.PeriodicTask timer;
}
