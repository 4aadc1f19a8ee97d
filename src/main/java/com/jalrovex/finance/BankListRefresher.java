/*
 * Pull-to-refresh handler that asks the activity to reload its bank list each time the frame
 * begins a refresh.
 */
package com.jalrovex.finance;

final class BankListRefresher extends in.srain.cube.views.ptr.PtrDefaultHandler {
	private final BankListSelectionActivity activity;

	BankListRefresher(BankListSelectionActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onRefreshBegin(in.srain.cube.views.ptr.PtrFrameLayout frame) {
		activity.loadBankList();
	}
}
