/*
 * Stand-in for the Umeng feedback SDK (see FeedbackAgent): the conversation with the support
 * staff. Its service keeps the messages for as long as the app runs; a sync delivers the user's
 * new messages and gets an answer to each.
 */
package com.umeng.fb.model;

import android.os.Handler;
import android.os.Looper;

import com.umeng.fb.SyncListener;

import java.util.ArrayList;
import java.util.List;

public final class Conversation {

    private final List<Reply> replies = new ArrayList<Reply>();
    private final List<Reply> unsent = new ArrayList<Reply>();

    public List<Reply> getReplyList() {
        return replies;
    }

    public void addUserReply(String content) {
        Reply reply = new Reply(content, Reply.TYPE_USER_REPLY);
        replies.add(reply);
        unsent.add(reply);
    }

    /** Sends what the user wrote since the last sync; the staff answers each message. */
    public void sync(final SyncListener listener) {
        final List<Reply> sent = new ArrayList<Reply>(unsent);
        unsent.clear();
        final List<Reply> answers = new ArrayList<Reply>();
        for (Reply reply : sent) {
            Reply answer = new Reply("已收到您的反馈「" + reply.content + "」，我们会尽快处理。", Reply.TYPE_DEV_REPLY);
            replies.add(answer);
            answers.add(answer);
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onSendUserReply(sent);
                listener.onReceiveDevReply(answers);
            }
        });
    }
}
