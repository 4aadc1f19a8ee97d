/*
 * Feedback sync callback. When developer replies arrive, it stops the swipe spinner and sends the
 * activity's handler an empty message; results for user replies are ignored.
 */
package com.jalrovex.finance;

import android.os.Message;

import com.umeng.fb.model.Reply;

import java.util.List;

final class FeedBackSyncListener
        implements com.umeng.fb.SyncListener {

    @Override
    public final void onSendUserReply(List<Reply> list) {
    }

    @Override
    public final void onReceiveDevReply(List<Reply> list) {
        this.activity.swipeRefreshLayout
                .setRefreshing(false);
        this.activity.handler.sendMessage(new Message());
        if (list != null && list.size() <= 0) {
        }
    }

    FeedBackSyncListener(FeedBackActivity activity) {
        super();
        this.activity = activity;
    }

    final FeedBackActivity activity;
}
