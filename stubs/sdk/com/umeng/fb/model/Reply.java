/*
 * Stand-in for the Umeng feedback SDK (see FeedbackAgent): one message of a conversation, from
 * the user or from the support staff.
 */
package com.umeng.fb.model;

public final class Reply {

    public static final String TYPE_USER_REPLY = "user_reply";
    public static final String TYPE_DEV_REPLY = "dev_reply";

    public final String content;
    public final String type;
    public final long created_at;

    Reply(String content, String type) {
        this.content = content;
        this.type = type;
        this.created_at = System.currentTimeMillis();
    }
}
