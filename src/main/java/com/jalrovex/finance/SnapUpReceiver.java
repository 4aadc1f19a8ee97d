/*
 * Reloads the snap-up screen's data through refreshData on any broadcast it receives, whatever the
 * action.
 */
package com.jalrovex.finance;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class SnapUpReceiver extends BroadcastReceiver {
	private final SnapUpActivity activity;

	SnapUpReceiver(SnapUpActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context arg0, Intent arg1) {
		activity.refreshData();
	}
}
