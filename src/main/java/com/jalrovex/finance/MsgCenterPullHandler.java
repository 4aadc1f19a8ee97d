package com.jalrovex.finance;

import in.srain.cube.views.ptr.PtrDefaultHandler;

/**
 * Pull-to-refresh handler that reloads the message center from the start by calling
 * loadData(false) when a pull begins.
 */
final class MsgCenterPullHandler extends PtrDefaultHandler {
    final MsgCenterActivity activity;

    MsgCenterPullHandler(MsgCenterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRefreshBegin(in.srain.cube.views.ptr.PtrFrameLayout frame) {
        activity.loadData(false);
    }
}
