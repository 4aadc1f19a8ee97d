/*
 * Handles profile update replies, and each one closes the progress dialog. Code 1048581 confirms
 * the change and broadcasts a user-info refresh, and code 1048576 toasts the error text.
 */
package com.jalrovex.finance;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

final class UserMsgHandler extends Handler {
	private final UserMsgActivity activity;

	UserMsgHandler(UserMsgActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		activity.progressDialog.dismiss();
		switch (msg.what) {
		case 1048581: {
			activity.showToast("修改成功");
			activity.sendBroadcast(new Intent("com.jinding.USERINFO_REFRESH_BCAST"));
			break;
		}
		case 1048576: {
			activity.showToast((String) msg.obj);
			break;
		}
		}
	}
}
