package com.jalrovex.finance;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.eastday.finance.R;
import com.jalrovex.data.RecordCount;

import java.util.ArrayList;

/**
 * Handler that feeds NoticeListActivity with load results until the activity is finished. 1048577
 * stores the RecordCount, and 1048578 and 1048579 hand first-page and next-page lists to the
 * activity. 1048576 toasts msg.obj and then ends either the pull refresh or the load-more.
 */
final class NoticeListHandler extends Handler {
    final NoticeListActivity activity;

    NoticeListHandler(NoticeListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        if (!activity.isActivityFinished()) {
            switch (msg.what) {
                case 1048576:
                    if (msg.obj != null) {
                        if (TextUtils.isEmpty(msg.obj.toString())) {
                            activity.showToast(activity.getString(R.string.friendly_error_toast));
                        } else {
                            activity.showToast(msg.obj.toString());
                        }
                    }
                    // arg1 1 marks a failed first load (a reload); any other value a failed load-more.
                    if (msg.arg1 == 1) {
                        // A failed reload ends the pull refresh with the last stored recordCount.
                        // A failed load-more shows the load-more error state with code -1 and
                        // empty text.
                        activity.listView.refreshComplete(activity.recordCount);
                    } else {
                        activity.listView.loadMoreError(-1, "");
                    }
                    break;
                case 1048577:
                    activity.recordCount = (RecordCount) msg.obj;
                    break;
                case 1048578:
                    activity.onFirstPageLoaded((ArrayList) msg.obj);
                    break;
                case 1048579:
                    ArrayList data_activity_more = (ArrayList) msg.obj;
                    activity.onMorePageLoaded(data_activity_more);
                    break;
            }
        }
    }
}
