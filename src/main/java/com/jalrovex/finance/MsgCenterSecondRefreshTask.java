package com.jalrovex.finance;

/**
 * Runnable that starts autoRefresh on the second message page view, found through the owning
 * page-change listener's activity.
 */
final class MsgCenterSecondRefreshTask implements Runnable {
    final MsgCenterPageChangeListener parent;

    MsgCenterSecondRefreshTask(MsgCenterPageChangeListener parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        parent.activity.secondPageView.autoRefresh();
    }
}
