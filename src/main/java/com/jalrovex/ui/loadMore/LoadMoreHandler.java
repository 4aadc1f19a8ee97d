/*
 * Callback that receives the current RecordCount when more items should load.
 */
package com.jalrovex.ui.loadMore;

import com.jalrovex.data.RecordCount;

public interface LoadMoreHandler {
    void onLoadMore(RecordCount autoPageData);
}
