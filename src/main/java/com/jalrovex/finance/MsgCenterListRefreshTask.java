package com.jalrovex.finance;

/**
 * Runnable that triggers autoRefresh on MsgCenterActivity's firstPageView, holding the activity
 * directly rather than through a listener.
 */
final class MsgCenterListRefreshTask implements Runnable {
    final MsgCenterActivity activity;

    MsgCenterListRefreshTask(MsgCenterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.firstPageView.autoRefresh();
    }

}
