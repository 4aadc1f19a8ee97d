package com.jalrovex.finance;

import com.eastday.finance.R;
import com.jalrovex.util.AppUtils;
import com.jalrovex.ui.CaiyiSwitchTitle;

/**
 * Loads a message-center page lazily when the user switches to it. Page 0 or 1 gets an
 * auto-refresh only if its adapter is still empty and the network is available; with no network it
 * shows a toast instead. Any other index is ignored.
 */
final class MsgCenterPageChangeListener implements CaiyiSwitchTitle.PageChangeListener {
    final MsgCenterActivity activity;

    MsgCenterPageChangeListener(MsgCenterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void pageChange(int pageIndex) {
        switch (pageIndex) {
            case 0:
                if (activity.firstPageAdapter.getCount() == 0) {
                    if (AppUtils.isNetworkAvailable(activity)) {
                        // The refresh is posted to the view's queue instead of running here, so it
                        // runs later on the UI thread and not inside this callback.
                        activity.firstPageView.post(new MsgCenterFirstRefreshTask(this));
                    } else {
                        activity.showToast(activity.getString(R.string.network_not_connected));
                    }
                }
                break;
            case 1:
                if (activity.secondPageAdapter.getCount() == 0) {
                    if (AppUtils.isNetworkAvailable(activity)) {
                        activity.secondPageView.post(new MsgCenterSecondRefreshTask(this));
                    } else {
                        activity.showToast(activity.getString(R.string.network_not_connected));
                    }
                }
                break;
        }
    }
}
