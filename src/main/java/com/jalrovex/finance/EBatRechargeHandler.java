/*
 * Applies the results of EBatRechargeActivity's background requests on the main thread. Each
 * message first closes the loading dialog; if the activity is finishing, nothing is done at all.
 * Depending on msg.what, it reports failures, stops the SMS countdown, completes a recharge, and
 * shows the bound card. When no card comes back, or on code 1048591, it redirects to
 * EBatBindActivity with realName and closes this screen. It also stores ExtraData.
 */
package com.jalrovex.finance;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.jalrovex.data.BankInfo;
import com.jalrovex.data.ExtraData;
import com.jalrovex.util.AppUtils;

final class EBatRechargeHandler extends Handler {
	final EBatRechargeActivity activity;

	EBatRechargeHandler(EBatRechargeActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		super.handleMessage(msg);
		// Returning early keeps a finishing activity's dialogs and views from being touched.
		if (activity.isFinishing()) {
			return;
		}
		if (activity.loadingDialog != null) {
			activity.loadingDialog.dismiss();
		}
		switch (msg.what) {
			case 1048576:
				AppUtils.showToast(activity, "操作失败：" + msg.obj);
				break;

			case 1048603:
				// Code 1048603 cancels the 60-second countdown and restores the SMS button so a
				// new code can be requested at once.
				activity.countDownTimer.cancel();
				activity.resetSmsButton();
				AppUtils.showToast(activity, "操作失败：" + msg.obj);
				break;
			case 1048581:
				// In the binding flow, success sends a delayed user-info refresh and moves on to
				// BindingSuccessActivity; a plain recharge stays here and shows the result dialog.
				if (activity.fromBinding) {
					activity.sendBroadcast(new Intent("com.jinding.USERINFO_REFRESH_BCAST_DEALY"));
					Intent intent = new Intent(activity, BindingSuccessActivity.class);
					activity.startActivity(intent);
					activity.finish();
				} else {
					activity.showResultDialog("充值成功");
					if (activity.firstRecharge) {
						// 首次充值延迟刷新用户信息
						activity.sendBroadcast(new Intent("com.jinding.USERINFO_REFRESH_BCAST_DEALY"));
					} else {
						// A repeat recharge only asks for the property refresh broadcast.
						activity.sendBroadcast(new Intent("com.jinding.PROPERTY_REFRESH_BCAST"));
					}
				}
				break;
			case 1048588:
				// A null obj means no bank card: the user goes to binding and this screen closes,
				// and the break keeps the cast below from running.
				if (msg.obj == null) {
					Intent intent = new Intent();
					intent.setClass(activity, EBatBindActivity.class);
					intent.putExtra("BindingCardActivity_REALNAME", activity.realName);
					activity.startActivity(intent);
					activity.finish();
					break;
				} else {
					activity.bankInfoLayout.setVisibility(View.VISIBLE);
				}
				// Only a non-null BankInfo reaches this cast, after the card layout has been made
				// visible.
				activity.bankInfo = (BankInfo) msg.obj;
				activity.showBankInfo(activity.bankInfo.getBankName(), activity.bankInfo.getCardNo());
				break;
			case 1048591:
				Intent intent = new Intent();
				intent.setClass(activity, EBatBindActivity.class);
				intent.putExtra("BindingCardActivity_REALNAME", activity.realName);
				activity.startActivity(intent);
				activity.finish();
				break;
			case 1048602:
				// The value is only stored; nothing on screen changes here.
				activity.extraData = (ExtraData) msg.obj;
				break;
			default:
				break;
		}

	}
}
