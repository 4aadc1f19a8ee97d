/*
 * Counts down 60 seconds in one-second ticks, showing the seconds left on the SMS code button and
 * calling resetSmsButton when time runs out.
 */
package com.jalrovex.finance;

import android.os.CountDownTimer;

final class SmsCountDownTimer extends CountDownTimer {
	final EBatRechargeActivity activity;

	SmsCountDownTimer(EBatRechargeActivity activity) {
		// The total is 60,000 ms and the tick interval is 1,000 ms.
		super(60 * 1000, 1000);
		this.activity = activity;
	}

	@Override
	public final void onTick(long millisUntilFinished) {
		// Integer division truncates, so 59,400 ms left shows as 59.
		activity.smsCodeButton.setText("获取验证码(" + millisUntilFinished / 1000 + ")");
	}

	@Override
	public final void onFinish() {
		activity.resetSmsButton();
	}
}
