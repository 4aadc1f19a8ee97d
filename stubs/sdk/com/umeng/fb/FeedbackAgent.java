/*
 * Stand-in for the Umeng feedback SDK, which can't be had here: a feedback conversation kept for
 * as long as the app runs, answered by the stand-in's own service (see Conversation).
 */
package com.umeng.fb;

import android.content.Context;

import com.umeng.fb.model.Conversation;

public final class FeedbackAgent {

    private static Conversation conversation;

    public FeedbackAgent(Context context) {
    }

    public Conversation getDefaultConversation() {
        synchronized (FeedbackAgent.class) {
            if (conversation == null) {
                conversation = new Conversation();
            }
            return conversation;
        }
    }

    /** Tells the service who is writing; nothing is kept about the user here. */
    public boolean updateUserInfo() {
        return true;
    }
}
