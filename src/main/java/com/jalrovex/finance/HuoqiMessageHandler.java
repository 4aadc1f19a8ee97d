/*
 * Handles result messages for HuoqiActivity: each message first stops the pull-to-refresh view,
 * then a success code passes HuoqiData to updateHuoqiData and an error code shows its text as a
 * toast.
 */
package com.jalrovex.finance;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.eastday.finance.R;
import com.jalrovex.data.HuoqiData;

final class HuoqiMessageHandler implements Handler.Callback {


    final HuoqiActivity activity;

    HuoqiMessageHandler(HuoqiActivity huoqiActivity) {
        activity = huoqiActivity;
    }

    @Override
    public final boolean handleMessage(Message msg) {
        // Runs before the switch, so refresh stops for every message code, including ones the
        // switch ignores.
        activity.refreshView.stopRefresh();
        switch (msg.what) {
            case 1048585:
                HuoqiData huoqiData = (HuoqiData) msg.obj;
                activity.updateHuoqiData(huoqiData);
                break;
            case 1048576:
                if (msg.obj != null) {
                    // Empty error text falls back to the generic friendly error string; a null obj
                    // shows no toast at all.
                    if (TextUtils.isEmpty(msg.obj.toString())) {
                        activity.showToast(activity.getString(R.string.friendly_error_toast));
                    } else {
                        activity.showToast(msg.obj.toString());
                    }
                }
                break;
        }
        return false;
    }
}
