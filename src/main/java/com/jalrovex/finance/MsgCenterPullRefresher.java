package com.jalrovex.finance;

import in.srain.cube.views.ptr.a_2;

final class MsgCenterPullRefresher extends a_2 {
    final MsgCenterActivity activity;

    MsgCenterPullRefresher(MsgCenterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a() {
        // A pull loads from the start; false marks it as not a load-more.
        activity.loadData(false);
    }
}
