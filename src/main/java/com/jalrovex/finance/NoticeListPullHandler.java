package com.jalrovex.finance;

import in.srain.cube.views.ptr.PtrDefaultHandler;

/**
 * Pull-to-refresh handler that reloads NoticeListActivity from the start with loadData(false) when
 * a refresh begins, and keeps the default pull checks.
 */
final class NoticeListPullHandler extends PtrDefaultHandler {
    final NoticeListActivity activity;

    NoticeListPullHandler(NoticeListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRefreshBegin(in.srain.cube.views.ptr.PtrFrameLayout frame) {
        activity.loadData(false);
    }
}
