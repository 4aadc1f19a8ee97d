/*
 * When a pull-to-refresh begins, calls LiQuanActivity.loadData with false, unlike the load-more
 * path, which passes true.
 */
package com.jalrovex.finance;

final class LiQuanRefreshHandler extends in.srain.cube.views.ptr.PtrDefaultHandler {


    final LiQuanActivity activity;

    LiQuanRefreshHandler(LiQuanActivity activity) {

        this.activity = activity;
    }

    @Override
    public final void onRefreshBegin(in.srain.cube.views.ptr.PtrFrameLayout frame) {
        activity.loadData(false);
    }
}
