package com.jalrovex.finance;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.eastday.finance.R;
import com.jalrovex.data.RecordCount;

import java.util.ArrayList;

/**
 * Handler that feeds MsgCenterActivity with load results until the activity is finished. Code
 * 1048577 passes a RecordCount, 1048578 a first-page list and 1048579 a next-page list, each
 * together with msg.arg1. 1048576 reports a failed load with arg1 and arg2 and toasts msg.obj.
 */
final class MsgCenterHandler extends Handler {
    final MsgCenterActivity activity;

    MsgCenterHandler(MsgCenterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        if (!activity.isActivityFinished()) {
            switch (msg.what) {
                case 1048576:
                    // onLoadFailed is called only once a RecordCount exists; before that, only the
                    // toast is shown.
                    if (null != activity.recordCount) {
                        activity.onLoadFailed(msg.arg1, msg.arg2);
                    }
                    if (msg.obj != null) {
                        // Empty text falls back to friendly_error_toast, and a null obj shows no
                        // toast.
                        if (TextUtils.isEmpty(msg.obj.toString())) {
                            activity.showToast(activity.getString(R.string.friendly_error_toast));
                        } else {
                            activity.showToast(msg.obj.toString());
                        }
                    }
                    break;
                case 1048577:
                    activity.onCountLoaded((RecordCount) msg.obj, msg.arg1);
                    break;
                case 1048578:
                    activity.onFirstPageLoaded((ArrayList) msg.obj, msg.arg1);
                    break;
                case 1048579:
                    ArrayList data_activity_more = (ArrayList) msg.obj;
                    activity.onMorePageLoaded(data_activity_more, msg.arg1);
                    break;
            }
        }
    }
}
