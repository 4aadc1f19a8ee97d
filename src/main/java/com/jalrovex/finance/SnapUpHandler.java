/*
 * Applies snap-up product replies, and every message first stops any running pull refresh. Code
 * 1048585 shows the first product and stamps the update time, 1048576 shows an error toast, and
 * 1048596 stores the server time delta and redraws the countdown.
 */
package com.jalrovex.finance;

import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.eastday.finance.R;
import com.jalrovex.data.ProductInfo;

import java.util.ArrayList;
import java.util.Date;

final class SnapUpHandler implements Handler.Callback {
	private final SnapUpActivity activity;

	SnapUpHandler(SnapUpActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean handleMessage(Message msg) {
		// Replies that arrive after the activity stops are dropped. Returning true keeps the
		// Handler from processing them further.
		if (activity.isActivityStopped()) {
			return true;
		}
		if (activity.refreshView != null) {
			activity.refreshView.stopRefresh();
		}
		switch (msg.what) {
		case 1048585: {
			@SuppressWarnings("unchecked")
			ArrayList<ProductInfo> list = (ArrayList<ProductInfo>) msg.obj;
			// Only the first product is used. A null or empty list is turned into a 1048576
			// message with a fixed text and sent back through the activity handler, so the toast
			// appears on a later pass.
			if (list != null && list.size() > 0) {
				activity.productInfo = list.get(0);
				activity.showProductInfo(activity.productInfo);
				String str = activity.dateFormat.format(new Date());
				activity.prefs.edit().putString("SnapUpActivityUpdate", str)
						.commit();
				activity.refreshView.setRefreshTime(str);
				activity.onProductLoaded();
			} else {
				Message failmsg = Message.obtain();
				failmsg.what = 1048576;
				failmsg.obj = "读取到空数据！";
				activity.handler.sendMessage(failmsg);
			}
			break;
		}
		case 1048576:
			if (msg.obj != null) {
				if (TextUtils.isEmpty(msg.obj.toString())) {
					activity.showToast(activity
							.getString(R.string.friendly_error_toast));
				} else {
					activity.showToast(msg.obj.toString());
				}
			}
			break;
		// 服务器时间
		case 1048596: {
			// The payload must be numeric text, because Long.parseLong throws on anything else.
			PreferenceManager.getDefaultSharedPreferences(activity).edit()
					.putLong("SP_SERVER_TIME_DELTA", Long.parseLong(msg.obj.toString())).commit();
			activity.refreshCountdown();
			break;
		}
		}
		return false;
	}
}
