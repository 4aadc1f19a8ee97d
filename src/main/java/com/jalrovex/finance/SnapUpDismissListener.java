/*
 * Dialog button handler that only dismisses its dialog, whichever button was pressed.
 */
package com.jalrovex.finance;

import android.content.DialogInterface;

final class SnapUpDismissListener implements DialogInterface.OnClickListener {
	private final SnapUpActivity activity;

	SnapUpDismissListener(SnapUpActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
