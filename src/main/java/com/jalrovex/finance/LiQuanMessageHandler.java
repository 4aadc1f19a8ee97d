/*
 * Routes paged-list results to LiQuanActivity's tab pages, with arg1 choosing the page. A count
 * message stores the page's RecordCount, list messages replace or append the adapter data and end
 * the refresh or load-more, errors stop whichever is running, and code 10000 clears login,
 * broadcasts an exit and closes the screen.
 */
package com.jalrovex.finance;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.eastday.finance.R;
import com.jalrovex.data.RecordCount;
import com.jalrovex.util.AppConfig;

import java.util.ArrayList;

final class LiQuanMessageHandler extends Handler {


    final LiQuanActivity activity;

    LiQuanMessageHandler(LiQuanActivity activity) {

        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message msg) {
        super.handleMessage(msg);
        if (activity.isFinished())
            return;

        // Messages whose arg1 is not a page index are dropped, the timeout code included; with
        // pages.length 3, only arg1 values 0 to 2 pass.
        if ((msg.arg1 < 0) || (msg.arg1 > activity.pages.length - 1))
            return;
        LiQuanActivity.TabPage page = activity.pages[msg.arg1];
        switch (msg.what) {
            default:
                break;
            case 10000: {
                AppConfig.clearLoginState();
                activity.showToast(activity.getString(R.string.login_outoftime));
                activity.sendBroadcast(new Intent("Constants.MSG_EXIT"));
                activity.finish();
                break;
            }
            case 1048576: {

                // An error ends the pull refresh if one is running; otherwise it is reported to
                // the layout as a failed load-more.
                if (page.refreshLayout.isRefreshing())
                    page.refreshLayout.refreshComplete(null);
                else
                    page.refreshLayout.loadMoreError(-1, "");
                if (msg.obj == null)
                    return;
                String error = msg.obj.toString();
                if (TextUtils.isEmpty(error))
                    error = activity.getString(R.string.friendly_error_toast);
                activity.showToast(error);
                break;
            }
            case 1048577: {
                // The count has to arrive before the list messages, since both completion calls
                // below hand page.recordCount to the layout.
                page.recordCount = (RecordCount) msg.obj;
                break;
            }
            case 1048579: {
                page.loaded = true;
                page.refreshLayout.refreshComplete(page.recordCount);
                ArrayList arrayList = (ArrayList) msg.obj;
                page.adapter.setData(arrayList);
                // Page index 2 never triggers onDataLoaded, and neither does an empty first list.
                if (arrayList.size() > 0 && msg.arg1 != 2) {
                    activity.onDataLoaded();
                }
                break;
            }

            case 1048578:
                page.refreshLayout.loadMoreFinish(page.recordCount);
                page.adapter.addData((ArrayList) msg.obj);
                break;
        }
    }
}
