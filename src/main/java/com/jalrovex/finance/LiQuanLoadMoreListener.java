/*
 * Answers load-more requests by calling LiQuanActivity.loadData with true, while
 * LiQuanRefreshHandler passes false; the RecordCount argument is ignored.
 */
package com.jalrovex.finance;

import com.jalrovex.data.RecordCount;
import com.jalrovex.ui.loadMore.LoadMoreHandler;

final class LiQuanLoadMoreListener implements LoadMoreHandler {


    final LiQuanActivity activity;

    LiQuanLoadMoreListener(LiQuanActivity activity) {

        this.activity = activity;
    }

    @Override
    public final void onLoadMore(RecordCount count) {
        activity.loadData(true);
    }
}
