/*
 * Redraws the countdown, then reposts itself one second later, so it keeps ticking until it is
 * removed from the handler.
 */
package com.jalrovex.finance;

final class SnapUpTickRunnable implements Runnable {
	private final SnapUpActivity activity;

	SnapUpTickRunnable(SnapUpActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.refreshCountdown();
		activity.handler.postDelayed(this, 1000);
	}
}
