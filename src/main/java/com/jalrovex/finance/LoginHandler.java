/*
 * Handler for LoginActivity's login replies, with two message codes. 1048576 dismisses the loading
 * indicator and toasts msg.obj, or a generic text when that text is empty. 1048583 resets the
 * stored login state and records activity.userName. It then broadcasts two refresh intents, starts
 * a UserInfoSyncThread unless one is already syncing, routes the user on msg.arg1 and finishes the
 * activity.
 */
package com.jalrovex.finance;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.eastday.finance.R;
import com.jalrovex.util.AppConfig;
import com.jalrovex.util.AppUtils;
import com.jalrovex.request.UserInfoSyncThread;
import com.jalrovex.ui.RegActivityPop;

final class LoginHandler extends Handler {
    final LoginActivity activity;

    LoginHandler(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 1048576:
                activity.dismissLoading();
                // A null obj shows nothing; an empty string falls back to friendly_error_toast.
                if (msg.obj != null) {
                    if (TextUtils.isEmpty(msg.obj.toString())) {
                        activity.showToast(activity.getString(R.string.friendly_error_toast));
                    } else {
                        activity.showToast(msg.obj.toString());
                    }
                }
                break;
            case 1048583:
                activity.dismissLoading();
                // resetLoginState runs before setUserName, so the new name is written after the
                // old state has been cleared.
                AppConfig.init(activity);
                AppConfig.resetLoginState();
                AppConfig.init(activity);
                AppConfig.setUserName(activity.userName);
                activity.showToast(activity.getString(R.string.login_success));

                // These are sent by action name to any receiver registered for them.
                activity.sendBroadcast(new Intent("com.jinding.USERINFO_REFRESH_BCAST"));
                activity.sendBroadcast(new Intent("com.jinding.PROPERTY_REFRESH_BCAST"));
                // isSyncing keeps a second sync thread from starting. The new thread gets a
                // Handler bound to the Looper of the thread running this code.
                if (!UserInfoSyncThread.isSyncing()) {
                    //启动同步线程
                    UserInfoSyncThread t = new UserInfoSyncThread(activity, new Handler());
                    t.start();
                }

                // arg1 == 1 sends the user to LianDongChargeActivity with the intent tagged
                // through RegActivityPop. The tip appears only when
                // RegActivityPop.isFromRegActivity reports true for this activity.
                if (msg.arg1 == 1) {
                    if (RegActivityPop.isFromRegActivity(activity)) {
                        activity.showToast("完成身份绑定可以激活红包");
                    }
                    Intent intent = new Intent(activity, LianDongChargeActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    RegActivityPop.setFromRegActivity(intent);
                    activity.startActivity(intent);
                    activity.finish();
                } else {
                    // Any other arg1 opens the gesture lock setup when no pattern is stored for
                    // userName, or when loginFrom is 2. It then runs the pending login callback if
                    // needCallback is set.
                    if (TextUtils.isEmpty(AppUtils.getGesturePwd(activity, activity.userName)) || 2 == activity.loginFrom) {
                        activity.startLockPwdSetting();
                    }
                    if (activity.needCallback) {
                        activity.doLoginCallback();
                    }
                    activity.finish();
                }
                break;
        }
    }
}
