package com.jalrovex.finance;

/**
 * Runnable that starts autoRefresh on the message center's first page view, reaching the activity
 * through its owning page-change listener.
 */
final class MsgCenterFirstRefreshTask implements Runnable {
    final MsgCenterPageChangeListener parent;

    MsgCenterFirstRefreshTask(MsgCenterPageChangeListener parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        parent.activity.firstPageView.autoRefresh();
    }
}
