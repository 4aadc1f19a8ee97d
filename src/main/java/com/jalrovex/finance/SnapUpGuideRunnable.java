/*
 * Runnable that shows the app guide for the invest view found in the activity's contentView, using
 * AppUtils.showGuide.
 */
package com.jalrovex.finance;

import com.eastday.finance.R;
import com.jalrovex.util.AppUtils;

final class SnapUpGuideRunnable implements Runnable {
	private final SnapUpActivity activity;

	SnapUpGuideRunnable(SnapUpActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		AppUtils.showGuide(activity,
				activity.contentView.findViewById(R.id.invest));
	}
}
