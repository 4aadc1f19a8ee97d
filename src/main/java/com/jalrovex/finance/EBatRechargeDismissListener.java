/*
 * Finishes EBatRechargeActivity as soon as the dialog it is attached to is dismissed, however that
 * dismissal happened.
 */
package com.jalrovex.finance;

import android.content.DialogInterface;

final class EBatRechargeDismissListener implements DialogInterface.OnDismissListener {
	final EBatRechargeActivity activity;

	EBatRechargeDismissListener(EBatRechargeActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onDismiss(DialogInterface dialog) {
		activity.finish();
	}

}
