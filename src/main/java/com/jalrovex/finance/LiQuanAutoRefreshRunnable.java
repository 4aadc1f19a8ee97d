package com.jalrovex.finance;

final class LiQuanAutoRefreshRunnable implements Runnable {


    final LiQuanActivity activity;

    final LiQuanActivity.TabPage item;

    LiQuanAutoRefreshRunnable(LiQuanActivity liquanactivity, LiQuanActivity.TabPage page) {

        activity = liquanactivity;
        item = page;
    }

    @Override
    public final void run() {
        item.refreshLayout.autoRefresh();
    }
}
