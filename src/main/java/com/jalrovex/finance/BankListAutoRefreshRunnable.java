/*
 * Runnable that makes the activity's refresh layout start a refresh by code, without the user
 * pulling it.
 */
package com.jalrovex.finance;

final class BankListAutoRefreshRunnable implements Runnable {
	private final BankListSelectionActivity activity;

	BankListAutoRefreshRunnable(BankListSelectionActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.refreshLayout.autoRefresh();
	}
}
