/*
 * Click handler for the back control that finishes the activity and closes the screen.
 */
package com.jalrovex.finance;

import android.view.View;

final class TikuanJingduBackListener implements View.OnClickListener {
	private final TikuanJingduActivity activity;

	TikuanJingduBackListener(TikuanJingduActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}

}
