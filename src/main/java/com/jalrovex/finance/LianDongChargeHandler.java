/*
 * Dispatches charge-screen results to LianDongChargeActivity and does nothing once the activity is
 * finishing. Most codes first hide the loading indicator, then store extra or recharge-type data,
 * toast errors, show charge success, fall back after a rejected charge, fill the card tip, pass on
 * a code response, or open the progress screen. Success and record results broadcast
 * PROPERTY_REFRESH_BCAST, which reloads the LiQuan screen and closes the product screen.
 */
package com.jalrovex.finance;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import com.eastday.finance.R;
import com.jalrovex.data.ExtraData;
import com.jalrovex.data.RechargeTypeData;
import com.jalrovex.data.RecordData;
import com.jalrovex.util.AppUtils;

final class LianDongChargeHandler extends Handler {


    final LianDongChargeActivity activity;

    LianDongChargeHandler(LianDongChargeActivity activity) {

        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message msg) {
        super.handleMessage(msg);
        if (activity.isFinishing())
            return;
        switch (msg.what) {
            case 1048602: {

                activity.hideLoading();
                ExtraData extradate = (ExtraData) msg.obj;
                activity.extraData = extradate;
                break;
            }
            case 1048603: {

                activity.hideLoading();
                // A failed code request also cancels the countdown and resets the code button, so
                // the timer cannot later overwrite the button label.
                activity.countDownTimer.cancel();
                activity.resetCodeButton();
                AppUtils.showToast(activity, "粗错了：" + msg.obj);
                break;
            }
            case 1048581: {

                activity.hideLoading();
                CharSequence text = "存钱成功";
                // An arg1 of -1000 selects the long message with its arrival time in text_red; any
                // other value shows the short success text.
                if (msg.arg1 == -1000) {
                    SpannableString spannableString = new SpannableString("存钱成功,0-3分钟内资金即可到账,请稍后查看.若有任何疑问,可联系在线客服!");
                    // The span covers five characters from "0-3", that is "0-3分钟".
                    spannableString.setSpan(new ForegroundColorSpan(activity.getResources().getColor(R.color.text_red)), "存钱成功,0-3分钟内资金即可到账,请稍后查看.若有任何疑问,可联系在线客服!".indexOf("0-3"), "存钱成功,0-3分钟内资金即可到账,请稍后查看.若有任何疑问,可联系在线客服!".indexOf("0-3") + 5, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    text = spannableString;
                }
                activity.showChargeSuccess(text);
                activity.sendBroadcast(new Intent("com.jinding.PROPERTY_REFRESH_BCAST"));
                break;
            }

            case 1048577:
                activity.hideLoading();
                // For arg1 -2001, DECIMAL mode falls back to INTEGER, the mode view is updated and
                // handleChargeRejected runs in place of the toast.
                if (-2001 == msg.arg1) {
                    if (activity.chargeMode == LianDongChargeActivity.ChargeMode.DECIMAL)
                        activity.chargeMode = LianDongChargeActivity.ChargeMode.INTEGER;
                    activity.updateModeView();
                    activity.handleChargeRejected();
                    break;
                }
                AppUtils.showToast(activity, "粗错了:" + msg.obj.toString());
                break;
            case 1048583: {

                activity.hideLoading();
                activity.rechargeType = (RechargeTypeData) msg.obj;
                activity.updateRechargeType();
                break;
            }

            case 1048576: {

                activity.hideLoading();
                AppUtils.showToast(activity, "粗错了：" + msg.obj);
                break;
            }
            case 1048584:
                // obj has to be non-null here, since its text is trimmed into the card tip view.
                if (msg != null)
                    activity.cardTipView.setText(msg.obj.toString().trim());

                break;
            case 1048600: {

                // The array needs at least three entries; only the first and the third are passed
                // to handleCodeResponse.
                String as[] = (String[]) msg.obj;
                activity.handleCodeResponse(as[0], as[2]);
                break;
            }

            case 1048593: {

                RecordData recordData = (RecordData) msg.obj;
                // Starts the progress screen built from the record, broadcasts the property
                // refresh, and then closes the charge screen.
                Intent intent = TikuanJingduActivity.buildDataIntent(activity, recordData, true);
                activity.startActivity(intent);
                activity.sendBroadcast(new Intent("com.jinding.PROPERTY_REFRESH_BCAST"));
                activity.finish();
                break;
            }
        }
    }
}
