/*
 * Turns the list's load-more callback into a loadData call for the page now shown, passing true
 * for page 0 and true as the second argument.
 */
package com.jalrovex.finance;

import com.jalrovex.data.RecordCount;
import com.jalrovex.ui.loadMore.LoadMoreHandler;

final class DingqiLoadMoreListener implements LoadMoreHandler {
	final DingqiActivity activity;

	DingqiLoadMoreListener(DingqiActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onLoadMore(RecordCount recordCount) {
		// The recordCount handed in is not passed on; the page is chosen from the pager alone.
		activity.loadData(activity.pager.getNowPageId() == 0, true);
	}
}
