/*
 * Shows the default feedback conversation as a list of lines labelled by sender and lets the user
 * pull down to fetch new replies. The adapter reads the conversation's reply list on every call
 * instead of copying it, so after a sync only a data-set-changed notice is needed to show new
 * entries. Pull-to-refresh, the send button and a background task started in onCreate go through
 * helper classes handed this activity. Those helpers reach the package-visible fields, and
 * syncReplies starts a sync whose result goes to FeedBackSyncListener.
 */
package com.jalrovex.finance;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.eastday.finance.R;
import com.umeng.fb.FeedbackAgent;
import com.umeng.fb.model.Conversation;
import com.umeng.fb.model.Reply;

/**
 * 意见反馈: a conversation with the support staff; pulling down fetches their answers.
 */
public class FeedBackActivity extends BaseActivity {

    BaseAdapter adapter;
    FeedbackAgent feedbackAgent;
    /**
     * A FeedBackHandler bound to this activity, created in onCreate.
     */
    Handler handler;
    SwipeRefreshLayout swipeRefreshLayout;
    EditText replyEdit;
    Conversation conversation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        ((TextView) findViewById(R.id.header_title)).setText("意见反馈");
        findViewById(R.id.header_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        feedbackAgent = new FeedbackAgent(this);
        conversation = feedbackAgent.getDefaultConversation();
        handler = new FeedBackHandler(this);
        adapter = new BaseAdapter() {
            @Override
            public int getCount() {
                // The count is read live from the conversation, so a sync that adds replies is
                // reflected on the next layout.
                return conversation.getReplyList().size();
            }

            @Override
            public Object getItem(int position) {
                return conversation.getReplyList().get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Rows are reused when possible. The cast requires list_dialog_item to have a
                // TextView as its root.
                TextView row = (TextView) (convertView != null ? convertView
                        : getLayoutInflater().inflate(R.layout.list_dialog_item, parent, false));
                Reply reply = conversation.getReplyList().get(position);
                // Only user replies get the "我：" prefix and primary colour; every other type is
                // shown as from 客服 in green.
                boolean mine = Reply.TYPE_USER_REPLY.equals(reply.type);
                row.setText((mine ? "我：" : "客服：") + reply.content);
                row.setTextColor(getResources().getColor(mine ? R.color.text_primary : R.color.text_green));
                return row;
            }
        };
        ((ListView) findViewById(R.id.feedback_list)).setAdapter(adapter);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.feedback_swipe);
        swipeRefreshLayout.setOnRefreshListener(new FeedBackRefreshListener(this));
        replyEdit = (EditText) findViewById(R.id.feedback_edit);
        findViewById(R.id.feedback_send).setOnClickListener(new SendReplyClickListener(this));
        // The first update runs on a background thread rather than the main thread.
        new Thread(new FeedBackUpdateTask(this)).start();
    }

    void syncReplies() {
        conversation.sync(new FeedBackSyncListener(this));
    }
}
