/*
 * Finishes the web activity whenever the dialog it is set on is dismissed, by any means.
 */
package com.jalrovex.finance;

import android.content.DialogInterface;

final class WebDismissListener implements DialogInterface.OnDismissListener {
	private final WebActivity activity;

	WebDismissListener(WebActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		activity.finish();
	}
}
