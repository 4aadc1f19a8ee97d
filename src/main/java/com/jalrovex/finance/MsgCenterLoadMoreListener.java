package com.jalrovex.finance;

import com.jalrovex.data.RecordCount;
import com.jalrovex.ui.loadMore.LoadMoreHandler;

final class MsgCenterLoadMoreListener implements LoadMoreHandler {
    final MsgCenterActivity activity;

    MsgCenterLoadMoreListener(MsgCenterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLoadMore(RecordCount recordCount) {
        // The recordCount argument is ignored; true asks for the next page.
        activity.loadData(true);
    }
}
