/*
 * Runnable whose run() starts an automatic refresh of the given activity's refreshView, and does
 * nothing else.
 */
package com.jalrovex.finance;

final class AccountDetailRefreshTask implements Runnable {
    final AccountDetailActivity activity;

    AccountDetailRefreshTask(AccountDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.refreshView.autoRefresh();
    }
}
