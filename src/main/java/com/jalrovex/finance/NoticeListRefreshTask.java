package com.jalrovex.finance;

/**
 * Runnable whose run() starts an automatic refresh of NoticeListActivity's listView.
 */
final class NoticeListRefreshTask implements Runnable {
    final NoticeListActivity activity;

    NoticeListRefreshTask(NoticeListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.listView.autoRefresh();
    }
}
