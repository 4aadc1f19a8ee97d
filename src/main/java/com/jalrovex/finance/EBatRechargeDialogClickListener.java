/*
 * Dialog button listener that closes the clicked dialog for any button; the EBatRechargeActivity
 * it holds is not called.
 */
package com.jalrovex.finance;

import android.content.DialogInterface;

final class EBatRechargeDialogClickListener implements DialogInterface.OnClickListener {
	final EBatRechargeActivity activity;

	EBatRechargeDialogClickListener(EBatRechargeActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}

}
