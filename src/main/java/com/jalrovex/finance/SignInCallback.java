/*
 * On a shake, shows the sign-in layer once the guide view is GONE. While the guide is visible or
 * invisible, it only plays the shake animation on the banner.
 */
package com.jalrovex.finance;

import android.view.View;

import com.jalrovex.shake.ShakeDetector;

final class SignInCallback implements ShakeDetector.ShakeListener {
	private final SignInActivity activity;

	SignInCallback(SignInActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onShake() {
		if (activity.guideView.getVisibility() == View.GONE) {
			activity.showSignInLayer();
		} else {
			activity.playShakeAnimation(activity.bannerView);
		}
	}
}
