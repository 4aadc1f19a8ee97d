package com.jalrovex.finance;

import com.jalrovex.data.RecordCount;
import com.jalrovex.ui.loadMore.LoadMoreHandler;

final class MsgCenterLoadMoreHandler implements LoadMoreHandler {
    final MsgCenterActivity activity;

    MsgCenterLoadMoreHandler(MsgCenterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLoadMore(RecordCount recordCount) {
        // The recordCount argument is ignored; the activity keeps its own paging state.
        activity.loadData(true);
    }
}
