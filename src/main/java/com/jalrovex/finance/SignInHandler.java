/*
 * Handles sign-in replies on the handler's thread, and every message first closes the progress
 * indicator. Code 1048585 shows paged sign-in data, 1048576 shows an error toast, 1048605 carries
 * a new sign-day count and 1048606 carries a sign result.
 */
package com.jalrovex.finance;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.eastday.finance.R;
import com.jalrovex.data.PagedData;

final class SignInHandler extends Handler {

	private final SignInActivity activity;

	SignInHandler(SignInActivity s) {
		super();
		activity = s;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		activity.dismissProgress();
		switch (msg.what) {
		case 1048585: {
			PagedData pd = PagedData.class.cast(msg.obj);
			activity.showSignInData(pd);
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
		case 1048605:
			// The payload is the day count as a String, and Integer.valueOf throws
			// NumberFormatException on non-numeric text.
			int signDays = Integer.valueOf((String) msg.obj);
			activity.updateSignDays(signDays);
			// The reward is the new count minus signedDays as read after updateSignDays. For
			// example, 7 against 5 shows a 2-day reward dialog, and a result of 0 or less shows
			// none.
			int rewardDays = signDays - activity.signedDays;
			activity.refreshSignState();
			if (rewardDays > 0) {
				activity.showRewardDialog(rewardDays);
			}
			break;
		case 1048606:
			// arg1 2001 opens the charge screen in a new task. Any other value refreshes the sign
			// state and toasts the payload text.
			if (msg.arg1 == 2001) {
				Intent intent = new Intent(activity,
						LianDongChargeActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra("Constants.MSG_PARAM_ONE", true);
				activity.startActivity(intent);
			} else {
				activity.refreshSignState();
				activity.showToast((String) msg.obj);
			}
			break;
		}
	}
}
