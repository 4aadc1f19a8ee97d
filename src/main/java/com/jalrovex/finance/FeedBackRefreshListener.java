/*
 * Swipe-to-refresh listener that asks the feedback activity to sync replies whenever the user
 * pulls the list down.
 */
package com.jalrovex.finance;

import android.support.v4.widget.SwipeRefreshLayout;

final class FeedBackRefreshListener
        implements SwipeRefreshLayout.OnRefreshListener {

    @Override
    public final void onRefresh() {
        this.activity.syncReplies();
    }

    FeedBackRefreshListener(FeedBackActivity activity) {
        super();
        this.activity = activity;
    }

    final FeedBackActivity activity;
}
