/*
 * Handler for ModifyPwdActivity's replies. 1048576 dismisses loading and toasts msg.obj, or a
 * generic text when that text is empty. 1048580 and 1048581 both show the success toast, dismiss
 * loading and call onModifySuccess.
 */
package com.jalrovex.finance;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.eastday.finance.R;

final class ModifyPwdHandler extends Handler {
    final ModifyPwdActivity activity;

    ModifyPwdHandler(ModifyPwdActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 1048576:
                activity.dismissLoading();
                if (msg.obj != null) {
                    if (TextUtils.isEmpty(msg.obj.toString())) {
                        activity.showToast(activity.getString(R.string.friendly_error_toast));
                    } else {
                        activity.showToast(msg.obj.toString());
                    }
                }
                break;
            // Both codes are handled the same way; the toast is shown before loading is dismissed.
            case 1048580:
            case 1048581:
                activity.showToast(activity.getString(R.string.settings_pwd_modifysucc));
                activity.dismissLoading();
                activity.onModifySuccess();
                break;
        }
    }
}
