/*
 * Starts two endlessly repeating 1.5-second animations: a swing on the top image and a pulse on
 * the bottom image.
 */
package com.jalrovex.finance;

import android.view.animation.Animation;
import android.widget.ImageView;

final class SignInAnimRunnable implements Runnable {
	private final SignInActivity activity;
	private final ImageView topView, bottomView;

	SignInAnimRunnable(SignInActivity activity, ImageView topView,
			ImageView bottomView) {
		this.activity = activity;
		this.topView = topView;
		this.bottomView = bottomView;
	}

	@Override
	public void run() {
		// View sizes are read when this runs and are zero before layout. The swing gets half the
		// top view's width and its full height, and the pulse gets one twelfth of the bottom
		// view's width.
		Animation anim = activity.new SwingAnimation(topView.getWidth() / 2,
				topView.getHeight());
		anim.setDuration(1500);
		anim.setRepeatCount(Animation.INFINITE);
		topView.startAnimation(anim);

		Animation anim2 = activity.new PulseAnimation(
				bottomView.getWidth() / 12.0f);
		anim2.setDuration(1500);
		anim2.setRepeatCount(Animation.INFINITE);
		bottomView.startAnimation(anim2);
	}
}
