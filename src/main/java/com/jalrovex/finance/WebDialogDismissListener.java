/*
 * Dialog button handler that only dismisses its dialog and leaves the web page open.
 */
package com.jalrovex.finance;

import android.content.DialogInterface;

final class WebDialogDismissListener implements
		android.content.DialogInterface.OnClickListener {
	private final WebActivity activity;

	WebDialogDismissListener(WebActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
