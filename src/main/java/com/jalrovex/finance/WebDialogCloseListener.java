/*
 * Dialog button handler that dismisses the dialog and, when built with closeOnClick true, also
 * finishes the web activity.
 */
package com.jalrovex.finance;

import android.content.DialogInterface;

final class WebDialogCloseListener implements
		android.content.DialogInterface.OnClickListener {
	private final WebActivity activity;
	private final boolean closeOnClick;

	WebDialogCloseListener(WebActivity activity, boolean closeOnClick) {
		this.activity = activity;
		this.closeOnClick = closeOnClick;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		if (closeOnClick) {
			activity.finish();
		}
	}
}
