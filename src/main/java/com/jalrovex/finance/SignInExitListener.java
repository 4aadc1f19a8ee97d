/*
 * Dialog button handler that finishes the sign-in activity, whichever button was pressed.
 */
package com.jalrovex.finance;

import android.content.DialogInterface;

final class SignInExitListener implements DialogInterface.OnClickListener {
	private final SignInActivity activity;

	SignInExitListener(SignInActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface arg0, int arg1) {
		activity.finish();
	}
}
