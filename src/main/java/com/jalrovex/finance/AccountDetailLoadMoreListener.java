/*
 * Forwards load-more requests to AccountDetailActivity by calling loadData with true; the
 * RecordCount passed in is not used.
 */
package com.jalrovex.finance;

import com.jalrovex.data.RecordCount;
import com.jalrovex.ui.loadMore.LoadMoreHandler;

final class AccountDetailLoadMoreListener implements LoadMoreHandler {


    final AccountDetailActivity activity;

    AccountDetailLoadMoreListener(AccountDetailActivity accountDetailActivity) {
        activity = accountDetailActivity;
    }

    @Override
    public final void onLoadMore(RecordCount recordCount) {
        activity.loadData(true);
    }
}
