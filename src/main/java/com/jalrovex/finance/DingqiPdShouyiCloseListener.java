/*
 * Click listener that closes DingqiPdShouyiActivity by calling finish on any click of its view.
 */
package com.jalrovex.finance;

import android.view.View;

final class DingqiPdShouyiCloseListener implements View.OnClickListener {
	final DingqiPdShouyiActivity activity;

	DingqiPdShouyiCloseListener(DingqiPdShouyiActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.finish();
	}
}
