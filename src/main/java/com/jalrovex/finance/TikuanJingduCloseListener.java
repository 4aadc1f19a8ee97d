/*
 * Click handler that finishes the activity, with the same effect as the back listener.
 */
package com.jalrovex.finance;

import android.view.View;

final class TikuanJingduCloseListener implements View.OnClickListener {
	private final TikuanJingduActivity activity;

	TikuanJingduCloseListener(TikuanJingduActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
