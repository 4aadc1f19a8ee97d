/*
 * Counts down 60 seconds in one-second ticks and writes the seconds left into the code button
 * label, for example (59) at 59000 ms; on finish it resets the button.
 */
package com.jalrovex.finance;

import android.os.CountDownTimer;

final class LianDongCountdownTimer extends CountDownTimer {


    final LianDongChargeActivity activity;

    LianDongCountdownTimer(LianDongChargeActivity activity) {
        super(60000L, 1000L);
        this.activity = activity;
    }

    @Override
    public final void onFinish() {
        activity.resetCodeButton();
    }

    @Override
    public final void onTick(long millisUntilFinished) {
        activity.codeButton.setText((new StringBuilder("获取验证码(")).append(millisUntilFinished / 1000L).append(")").toString());
    }
}
