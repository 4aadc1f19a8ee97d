/*
 * On each animation frame, paints the view's background black using the animator's current value
 * as alpha. That value must be an Integer in the 0 to 255 range.
 */
package com.jalrovex.finance;

import android.graphics.Color;
import android.view.View;

final class SignInColorUpdateListener implements android.animation.ValueAnimator.AnimatorUpdateListener {
	private final SignInActivity activity;
	private final View view;

	SignInColorUpdateListener(SignInActivity activity, View view) {
		this.activity = activity;
		this.view = view;
	}

	@Override
	public void onAnimationUpdate(final android.animation.ValueAnimator animation) {
		int alpha = (Integer) animation.getAnimatedValue();
		view.setBackgroundColor(Color.argb(alpha, 0, 0, 0));
	}
}
