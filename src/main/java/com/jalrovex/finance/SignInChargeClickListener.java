/*
 * Dialog button handler that opens the charge screen in a new task with the
 * "Constants.MSG_PARAM_ONE" extra set to true, then dismisses the dialog. SignInHandler builds the
 * same intent for arg1 2001.
 */
package com.jalrovex.finance;

import android.content.DialogInterface;
import android.content.Intent;

final class SignInChargeClickListener implements DialogInterface.OnClickListener {
	private final SignInActivity activity;

	SignInChargeClickListener(SignInActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		Intent intent = new Intent(activity,
				LianDongChargeActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("Constants.MSG_PARAM_ONE", true);
		activity.startActivity(intent);
		dialog.dismiss();
	}
}
