/*
 * Runnable that, when run, starts the automatic refresh of DingqiActivity's refresh layout.
 */
package com.jalrovex.finance;

final class DingqiAutoRefreshTask implements Runnable {
	final DingqiActivity activity;

	DingqiAutoRefreshTask(DingqiActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		activity.refreshLayout.autoRefresh();
	}

}
