/*
 * Applies earnings-list replies unless the activity has stopped. Code 1048585 casts the payload to
 * ShouyiListData and shows it, and code 1048576 shows an error toast.
 */
package com.jalrovex.finance;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.eastday.finance.R;
import com.jalrovex.data.ShouyiListData;

final class ShouyiListHandler implements Handler.Callback {
	private final ShouyiListActivity activity;

	ShouyiListHandler(ShouyiListActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean handleMessage(Message msg) {
		if (!activity.isActivityStopped()) {
			switch (msg.what) {
			case 1048585: {
				ShouyiListData sbl = ShouyiListData.class.cast(msg.obj);
				activity.showShouyiList(sbl);
				break;
			}
			case 1048576:
				// A null payload shows no toast, and an empty one shows the generic error string.
				if (msg.obj != null) {
					if (TextUtils.isEmpty(msg.obj.toString())) {
						activity.showToast(activity
								.getString(R.string.friendly_error_toast));
					} else {
						activity.showToast(msg.obj.toString());
					}
				}
				break;
			}
			// The progress indicator closes after any code, including codes that are not listed.
			activity.dismissProgress();
		}
		return false;
	}
}
