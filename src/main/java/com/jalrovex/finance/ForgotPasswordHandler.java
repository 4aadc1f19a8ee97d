/*
 * Handler for the forgot-password screen that reacts to two message codes. One hides the progress
 * indicator and shows the error text as a toast; the other tells the activity that a code was
 * sent, then hides the progress indicator.
 */
package com.jalrovex.finance;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.eastday.finance.R;

final class ForgotPasswordHandler extends Handler {

    @Override
    public final void handleMessage(
            Message message) {
        super.handleMessage(message);
        switch (message.what) {
            case 1048576: {
                this.activity.dismissProgress();
                // A null obj hides the progress indicator but shows no toast; an empty text shows
                // the generic error string.
                if (message.obj != null) {
                    if (TextUtils.isEmpty(message.obj.toString())) {
                        this.activity.showToast(this.activity.getString(R.string.friendly_error_toast));
                    } else {
                        this.activity.showToast(message.obj.toString());
                    }
                }
                break;
            }
            case 1048583: {
                this.activity.onCodeSent();
                this.activity.dismissProgress();
                break;
            }
            default: {
                break;
            }
        }
    }

    ForgotPasswordHandler(ForgotPasswordActivity activity) {
        super();
        this.activity = activity;
    }

    final ForgotPasswordActivity activity;
}
