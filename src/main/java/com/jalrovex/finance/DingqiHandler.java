/*
 * Delivers load results for DingqiActivity's two pages: an arg1 of 0 selects firstPageState, and
 * any other value selects secondPageState. Error code 1048576 ends either the load-more or the
 * refresh spinner, based on that page's loadingMore flag, and toasts a message. Data code 1048585
 * ends loading, fills the page, and stops the spinner only when the result belongs to the page now
 * shown.
 */
package com.jalrovex.finance;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.eastday.finance.R;
import com.jalrovex.data.DingqiData;

final class DingqiHandler extends Handler {
	final DingqiActivity activity;

	DingqiHandler(DingqiActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		boolean isCurrent = msg.arg1 == 0;
		DingqiActivity.PageState pageData;
		if (isCurrent) {
			pageData = activity.firstPageState;
		} else {
			pageData = activity.secondPageState;
		}
		switch (msg.what) {
			case 1048576:
				if (pageData.loadingMore) {
					activity.refreshLayout.loadMoreError(-1, "");
				} else {
					activity.refreshLayout.refreshComplete();
				}
				// A null obj gives no toast at all; an empty text falls back to the
				// friendly_error_toast string.
				if (msg.obj != null) {
					if (TextUtils.isEmpty(msg.obj.toString())) {
						activity.showToast(activity.getString(R.string.friendly_error_toast));
					} else {
						activity.showToast(msg.obj.toString());
					}
				}
				break;
			case 1048585:
				DingqiData data = (DingqiData) msg.obj;
				pageData.finishLoading();
				activity.fillData(data, isCurrent);
				// A result for a page that is not on screen still fills its data but leaves the
				// shared spinner alone.
				if (activity.pager.getNowPageId() == msg.arg1) {
					if (pageData.loadingMore) {
						activity.refreshLayout.loadMoreFinish(pageData.recordCount);
					} else {
						activity.refreshLayout.refreshComplete(pageData.recordCount);
					}
				}
				break;
			default:
				break;
		}
	}
}
