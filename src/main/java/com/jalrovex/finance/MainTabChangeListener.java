package com.jalrovex.finance;

import android.widget.TabHost;

/**
 * On each tab change, passes the TabHost's current tab index, rather than the tabId string, to
 * MainActivity.onTabSelected.
 */
final class MainTabChangeListener implements TabHost.OnTabChangeListener {
    final MainActivity activity;

    MainTabChangeListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTabChanged(String tabId) {
        activity.onTabSelected(activity.tabHost.getCurrentTab());
    }
}
