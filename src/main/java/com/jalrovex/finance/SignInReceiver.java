/*
 * On any broadcast, reloads the saved config. With no token it asks the user to log in and closes
 * the screen; otherwise it refreshes the sign state when the sign flag is "1".
 */
package com.jalrovex.finance;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.jalrovex.util.AppConfig;

final class SignInReceiver extends BroadcastReceiver {
	private final SignInActivity activity;

	SignInReceiver(SignInActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		AppConfig.load(activity);
		String token = AppConfig.getToken();
		if (TextUtils.isEmpty(token)) {
			activity.showToast("登录后才可进行签到！");
			activity.finish();
		} else {
			AppConfig.load(activity);
			// 已签到时刷新签到状态
			if ("1".equals(AppConfig.getSignFlag())) {
				activity.refreshSignState();
			}
		}
	}
}
