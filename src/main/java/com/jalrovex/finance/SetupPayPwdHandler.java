/*
 * Handles replies on the pay-password screen, but only while the activity is not finishing. Each
 * reply first closes the progress indicator. Code 1048581 reports a completed set, and code
 * 1048576 shows an error toast.
 */
package com.jalrovex.finance;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.eastday.finance.R;

final class SetupPayPwdHandler implements Handler.Callback {
	private final SetupPayPwdActivity activity;

	SetupPayPwdHandler(SetupPayPwdActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean handleMessage(Message msg) {
		if (!activity.isFinishing()) {
			activity.dismissProgress();
			switch (msg.what) {
			case 1048581:
				SetupPayPwdActivity.OperationType t = null;
				// Only arg1 values 0, 1 and 3 map to an operation type. Any other value leaves t
				// null, so onPayPwdSet is not called.
				switch (msg.arg1) {
				case 0:
					t = SetupPayPwdActivity.OperationType.newSet;
					break;
				case 1:
					t = SetupPayPwdActivity.OperationType.reset;
					break;
				case 3:
					t = SetupPayPwdActivity.OperationType.forget;
					break;
				default:
					t = null;
					break;
				}
				if (null != t) {
					if (msg.obj != null) {
						msg.obj.toString();
					}
					activity.onPayPwdSet();
				}
				break;
			case 1048576:
				// A null or empty error text falls back to the generic friendly error string.
				if (msg.obj == null || TextUtils.isEmpty(msg.obj.toString())) {
					activity.showToast(activity.getString(R.string.friendly_error_toast));
					break;
				}
				activity.showToast(msg.obj.toString());
				break;
			}
		}
		return true;
	}
}
