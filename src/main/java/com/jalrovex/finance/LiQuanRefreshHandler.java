package com.jalrovex.finance;

final class LiQuanRefreshHandler extends in.srain.cube.views.ptr.a_2 {


    final LiQuanActivity activity;

    LiQuanRefreshHandler(LiQuanActivity liquanactivity) {

        activity = liquanactivity;
    }

    @Override
    public final void a() {
        activity.loadData(false);
    }
}
