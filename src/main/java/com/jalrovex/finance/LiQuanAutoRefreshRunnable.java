/*
 * Starts the given tab page's automatic refresh on its refresh layout each time it runs; run reads
 * only the page.
 */
package com.jalrovex.finance;

final class LiQuanAutoRefreshRunnable implements Runnable {


    final LiQuanActivity activity;

    final LiQuanActivity.TabPage item;

    LiQuanAutoRefreshRunnable(LiQuanActivity activity, LiQuanActivity.TabPage page) {

        this.activity = activity;
        item = page;
    }

    @Override
    public final void run() {
        item.refreshLayout.autoRefresh();
    }
}
