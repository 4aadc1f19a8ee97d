package com.jalrovex.finance;

import android.content.DialogInterface;

/**
 * 点击按钮关闭对话框
 */
final class EBatBindDialogDismissListener implements DialogInterface.OnClickListener {
	final EBatBindActivity activity;

	EBatBindDialogDismissListener(EBatBindActivity activity) {
		this.activity = activity;
	}

	/**
	 * Only the dialog closes; the activity stays open.
	 */
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}

}
