/*
 * Send-button listener for the feedback screen. It takes the typed reply, adds it to the
 * conversation, sends the handler an empty message and syncs replies.
 */
package com.jalrovex.finance;

import android.os.Message;
import android.text.TextUtils;
import android.view.View;

final class SendReplyClickListener
        implements android.view.View.OnClickListener {

    @Override
    public final void onClick(View view) {
        String content = this.activity.replyEdit
                .getText().toString();
        // The field is cleared before the emptiness check; empty input just returns without
        // touching the conversation.
        this.activity.replyEdit.getEditableText().clear();
        if (!TextUtils.isEmpty(content)) {
            this.activity.conversation.addUserReply(content);
            this.activity.handler.sendMessage(new Message());
            this.activity.syncReplies();
            return;
        } else {
            return;
        }
    }

    SendReplyClickListener(FeedBackActivity activity) {
        super();
        this.activity = activity;
    }

    final FeedBackActivity activity;
}
