package com.jalrovex.finance;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.eastday.finance.R;
import com.jalrovex.data.RecordCount;

import java.util.ArrayList;
import java.util.Date;

/**
 * Handler for MyInviteActivity's list loading that ignores messages once the activity is finished.
 * A RecordCount message (1048577) must arrive before the list message (1048585). The list branch
 * reads its page number and page total to pick the adapter flag and to decide whether to show the
 * load-more footer. 1048580 passes msg.obj's text to setActivityId, and 1048576 toasts the message
 * and stops the refresh.
 */
final class MyInviteHandler extends Handler {
    final MyInviteActivity activity;

    MyInviteHandler(MyInviteActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (!activity.isActivityFinished()) {
            switch (msg.what) {
                case 1048576:
                    if (null != msg.obj) {
                        if (TextUtils.isEmpty(msg.obj.toString())) {
                            activity.showToast(activity.getString(R.string.friendly_error_toast));
                        } else {
                            activity.showToast(msg.obj.toString());
                        }
                    }
                    // The refresh indicator is stopped even when obj is null.
                    activity.listView.stopRefresh();
                    break;
                case 1048577:
                    activity.recordCount = (RecordCount) msg.obj;
                    break;
                case 1048580:
                    String data = msg.obj.toString();
                    activity.setActivityId(data);
                    break;
                case 1048585:
                    // A null list shows the empty-data picture and stops the refresh.
                    if (msg.obj == null) {
                        activity.listView.setNoDataImg(R.drawable.emptydata);
                        activity.listView.stopRefresh();
                        return;
                    }
                    ArrayList list = (ArrayList) msg.obj;
                    // For example, pn 1 passes false to setData and pn 2 passes true.
                    activity.adapter.setData(list, activity.recordCount.getPn() > 1);
                    // The refresh time is saved with commit() and read straight back from prefs
                    // for the list header.
                    activity.prefs.edit().putString("INVITE_LAST_UPDTATE_TIME", activity.dateFormat.format(new Date())).commit();
                    activity.listView.setRefreshTime(activity.prefs.getString("INVITE_LAST_UPDTATE_TIME", ""));
                    activity.listView.stopRefresh();
                    // With pn 2 of tp 3, the footer is shown in its normal state; at pn 3 of 3 it
                    // is hidden.
                    if (activity.recordCount.getPn() < activity.recordCount.getTp()) {
                        activity.loadMoreFooter.show();
                        activity.loadMoreFooter.normal();
                    } else {
                        activity.loadMoreFooter.hide();
                    }
                    break;
            }
        }
    }
}
