/*
 * Handler callback for the password-reset screen. Each message first hides the progress indicator.
 * Then, depending on its what code, the message shows an error toast, starts the code countdown or
 * opens pay-password setup, or fills in a received SMS code; arg1 tells which request the message
 * concerns.
 */
package com.jalrovex.finance;

import android.content.Intent;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;

import com.eastday.finance.R;

final class ForgetPwdMessageHandler
        implements android.os.Handler.Callback {

    @Override
    public final boolean handleMessage(
            Message message) {
        // Nothing happens once the activity is finishing, but the message is still reported as
        // handled.
        if (!this.activity.isFinishing()) {
            this.activity.dismissProgress();
            int arg1 = message.arg1;
            switch (message.what) {
                case 1048576: {
                    // For request 2, the send-code button is re-enabled so it can be pressed
                    // again.
                    if (arg1 == 2) {
                        this.activity.sendCodeButton.setEnabled(true);
                    }
                    // A missing or empty message text falls back to the generic error string.
                    if ((message.obj != null) && (!TextUtils.isEmpty(message.obj.toString()))) {
                        this.activity.showToast(message.obj.toString());
                    } else {
                        this.activity.showToast(this.activity.getString(R.string.friendly_error_toast));
                    }
                    break;
                }
                case 1048581: {
                    if (arg1 == 2) {
                        this.activity.sendCodeButton.setKeepScreenOn(true);
                        // The send time must be stored before the ticker is posted, because the
                        // ticker works out the remaining seconds from it.
                        this.activity.sendCodeTime = SystemClock.elapsedRealtime();
                        this.activity.handler.post(this.activity.countdownTask);
                        this.activity.showToast("\u9a8c\u8bc1\u7801\u53d1\u9001\u6210\u529f\uff01");
                    } else if (arg1 == 4) {
                        Intent intent = SetupPayPwdActivity.newIntent(this.activity, this.activity.account);
                        this.activity.startActivity(intent);
                    }
                    break;
                }
                case 1048584: {
                    if (message.obj != null) {
                        String s = message.obj.toString();
                        this.activity.smsCodeEdit.setText(s);
                    }
                    break;
                }
                default: {
                    break;
                }
            }
        }
        return true;
    }

    ForgetPwdMessageHandler(ForgetModifyPwdActivity activity) {
        super();
        this.activity = activity;
    }

    final ForgetModifyPwdActivity activity;
}
