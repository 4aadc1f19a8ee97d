/*
 * Contract for a list container with paging: it takes a footer and its UI handler, a load handler
 * and a scroll listener, holds the current RecordCount, and is told when each load ends or fails.
 */
package com.jalrovex.ui.loadMore;

import android.view.View;
import android.widget.AbsListView;

import com.jalrovex.data.RecordCount;

public interface LoadMoreContainer {

    void setLoadMoreView(View view, LoadMoreUIHandler handler);

    void setOnScrollListener(AbsListView.OnScrollListener listener);

    void setAutoLoadMore(boolean autoLoadMore);

    RecordCount getRecordCount();

    void setRecordCount(RecordCount autoPageData);

    void setLoadMoreHandler(LoadMoreHandler handler);

    void loadMoreFinish(RecordCount autoPageData);

    void loadMoreError(int errorCode, String errorMessage);

}
