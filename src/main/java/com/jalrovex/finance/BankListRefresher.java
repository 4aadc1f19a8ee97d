package com.jalrovex.finance;

/**
 * Pull-to-refresh callback that reloads the bank list.
 */
final class BankListRefresher extends in.srain.cube.views.ptr.a_2 {
	private final BankListSelectionActivity activity;

	BankListRefresher(BankListSelectionActivity $activity) {
		activity = $activity;
	}

	@Override
	public void a() {
		activity.loadBankList();
	}
}
