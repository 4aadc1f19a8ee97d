/*
 * Footer callbacks: reset with a RecordCount, told of loading, finish and error, and given the
 * ListView it sits in.
 */
package com.jalrovex.ui.loadMore;

import android.widget.ListView;

import com.jalrovex.data.RecordCount;

public interface LoadMoreUIHandler {

    void resetState(RecordCount currentPageData);

    void onLoading(LoadMoreContainer container);

    void onLoadFinish(LoadMoreContainer container, RecordCount autoPageData);

    void onLoadError(LoadMoreContainer container, int errorCode, String errorMessage);

    void setListView(ListView listView);

}
