/*
 * Reacts to pay-password broadcasts. From the action, the current step and the operation type, it
 * decides whether to continue to a follow-up screen, clear the input or close the screen.
 */
package com.jalrovex.finance;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * @Description: 接收交易密码相关广播
 */
final class SetupPayPwdReceiver extends BroadcastReceiver {
	private final SetupPayPwdActivity activity;

	SetupPayPwdReceiver(SetupPayPwdActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context arg0, Intent arg1) {
		if ("ACTION_PAY_PWD_SET".equals(arg1.getAction())) {
			// A set-done broadcast acts only for a new set. It first starts the follow-up intent
			// passed as PARAM_PAY_PWD_OK, if there is one, and then finishes setup.
			if (activity.operationType == SetupPayPwdActivity.OperationType.newSet) {
				Intent i = activity.getIntent().getParcelableExtra("PARAM_PAY_PWD_OK");
				if (i != null) {
					activity.startActivity(i);
				}
				activity.finishSetup();
			}
		} else {
			if ("SetupPayPwdActivity_REINPUT_NEW_PWD".equals(arg1.getAction())) {
				// 清空之前输入的密码
				if (activity.pwdStep == SetupPayPwdActivity.PwdStep.newPwd) {
					activity.pwdEditText.setText("");
				}
				// A re-input request finishes the screen only in the reNewPwd step. Any other
				// action closes the screen directly.
				if (activity.pwdStep != SetupPayPwdActivity.PwdStep.reNewPwd) {
					return;
				}
			}
			// 关闭当前界面
			activity.finish();
		}
	}
}
