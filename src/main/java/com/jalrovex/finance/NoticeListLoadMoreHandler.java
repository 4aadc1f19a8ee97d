package com.jalrovex.finance;

import com.jalrovex.data.RecordCount;
import com.jalrovex.ui.loadMore.LoadMoreHandler;

/**
 * Load-more callback that asks NoticeListActivity for the next page with loadData(true). It
 * ignores the RecordCount argument, because paging state stays in the activity.
 */
final class NoticeListLoadMoreHandler implements LoadMoreHandler {
    final NoticeListActivity activity;

    NoticeListLoadMoreHandler(NoticeListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLoadMore(RecordCount recordCount) {
        activity.loadData(true);
    }
}
