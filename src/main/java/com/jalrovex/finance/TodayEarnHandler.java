/*
 * Applies today's earnings replies while the activity is running, and each reply stops the list
 * refresh and closes the progress dialog. Code 1048585 shows the total, huoqi and dingqi figures
 * from a String map and records the update time.
 */
package com.jalrovex.finance;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.eastday.finance.R;

import java.util.Date;
import java.util.HashMap;

final class TodayEarnHandler implements Handler.Callback {
	private final TodayEarnActivity activity;

	TodayEarnHandler(TodayEarnActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean handleMessage(Message msg) {
		if (!activity.isActivityStopped()) {
			activity.top_list.stopRefresh();
			activity.dismissProgressDialog();
			switch (msg.what) {
			case 1048585: {
				@SuppressWarnings("unchecked")
				HashMap<String, String> resultMap = (HashMap<String, String>) msg.obj;
				activity.showEarnSummary(resultMap.get("FLAG_TOTAL"),
						resultMap.get("FLAG_HUOQI"), resultMap.get("FLAG_DINGQI"));
				// The current time is formatted once, saved under SP_TODAY_EARN_UPDATE and shown
				// as the list's refresh time.
				String str = activity.dateFormat.format(new Date());
				activity.prefs.edit().putString("SP_TODAY_EARN_UPDATE", str)
						.commit();
				activity.top_list.setRefreshTime(str);
				break;
			}
			case 1048576:
				// A null error payload shows nothing, and an empty one shows the generic error
				// string.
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
		}
		return false;
	}
}
