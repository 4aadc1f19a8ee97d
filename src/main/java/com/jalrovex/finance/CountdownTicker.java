/*
 * Updates the send-code button once per second with the seconds left in a 60-second window that
 * starts at the activity's sendCodeTime, and re-enables the button when the window ends.
 */
package com.jalrovex.finance;

import android.os.SystemClock;

import com.eastday.finance.R;

final class CountdownTicker
        implements Runnable {

    CountdownTicker(ForgetModifyPwdActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void run() {
        // Elapsed time is truncated to whole seconds, so 15.7 s after sending gives 60 - 15 = 45.
        int s = 60 - (int) ((SystemClock.elapsedRealtime() - this.activity.sendCodeTime) / 1000L);
        if (s > 0) {
            this.activity.sendCodeButton.setText((s + "\u79d2"));
            this.activity.handler.postDelayed(this, 1000);
        } else {
            this.activity.sendCodeButton.setText(R.string.send_again);
            this.activity.sendCodeButton.setEnabled(true);
        }
    }

    final ForgetModifyPwdActivity activity;
}
