/*
 * Runnable that dismisses the activity's signDialog when run.
 */
package com.jalrovex.finance;

final class SignInDismissRunnable implements Runnable {
	private final SignInActivity activity;

	SignInDismissRunnable(SignInActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.signDialog.dismiss();
	}
}
