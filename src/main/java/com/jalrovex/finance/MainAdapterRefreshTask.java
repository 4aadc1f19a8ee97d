/*
 * Self-repeating task that redraws the banner adapter and reposts itself after the timer's
 * notifyDelay, until it is removed from the handler.
 */
package com.jalrovex.finance;

final class MainAdapterRefreshTask
        implements Runnable {

    @Override
    public final void run() {
        this.timer.main.bannerAdapter.notifyDataSetChanged();
        this.timer.handler.postDelayed(this, this.timer.notifyDelay);
    }

    MainAdapterRefreshTask(FragmentMain.PeriodicTask timer) {
        super();
        this.timer = timer;
    }

    final FragmentMain.PeriodicTask timer;
}
