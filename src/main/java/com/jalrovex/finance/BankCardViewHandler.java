/*
 * Handler that reacts to two message codes for a BankCardViewActivity, and does nothing once that
 * activity is finishing. Both codes dismiss the loading indicator. 1048576 shows msg.obj as a tip
 * with a fixed prefix, and 1048583 casts msg.obj to RechargeTypeData and hands it to
 * showRechargeType.
 */
package com.jalrovex.finance;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.jalrovex.data.RechargeTypeData;
import com.jalrovex.util.AppUtils;

final class BankCardViewHandler extends Handler {
    final BankCardViewActivity activity;

    BankCardViewHandler(BankCardViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // Late replies are dropped for a finishing activity, so views that are being torn down are
        // not updated.
        if (!activity.isFinishing()) {
            switch (msg.what) {
                case 1048576:
                    activity.dismissLoading();
                    AppUtils.showTip(activity, "粗错了：" + msg.obj);
                    break;
                case 1048583:
                    activity.dismissLoading();
                    try {
                        RechargeTypeData data = (RechargeTypeData) msg.obj;
                        activity.showRechargeType(data);
                    } catch (Exception e) {
                        Log.e("BankCardViewActivity", e.toString());
                    }
                    break;
            }
        }
    }
}
