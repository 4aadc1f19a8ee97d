/*
 * Shows the user's invite code and total reward in a list header, with the invited friends listed
 * below. The list is refreshed by pull-to-refresh and paged by a tap on the footer. Both paths
 * call load with a page number, which starts an InviteRecordRequest that reports back to
 * MyInviteHandler. The results reach the header through setActivityId and the rows through
 * InviteAdapter.setData. recordCount holds the last page's counters, and the next page asked for
 * is its page number plus one.
 */
package com.jalrovex.finance;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.eastday.finance.R;
import com.jalrovex.adapter.BaseListAdapter;
import com.jalrovex.adapter.ViewFinder;
import com.jalrovex.data.InviteData;
import com.jalrovex.data.RecordCount;
import com.jalrovex.request.InviteRecordRequest;
import com.jalrovex.ui.XListView;
import com.jalrovex.ui.XListViewFooter;
import com.jalrovex.util.AppConfig;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

/**
 * 我的邀请: the user's invite code, the reward earned, and the friends invited, page by page.
 */
public class MyInviteActivity extends BaseActivity implements XListView.IXListViewListener, View.OnClickListener {

    InviteAdapter adapter;
    final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
    XListView listView;
    XListViewFooter loadMoreFooter;
    SharedPreferences prefs;
    /**
     * Counters of the last page loaded; while it is still null a footer tap asks for page 1 again.
     */
    RecordCount recordCount;
    private View headerView;
    /**
     * Built with this activity at field initialisation, so every request started by load reports
     * to the same handler.
     */
    private final MyInviteHandler handler = new MyInviteHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);
        ((TextView) findViewById(R.id.header_title)).setText("我的邀请");
        findViewById(R.id.header_back).setOnClickListener(this);
        prefs = getSharedPreferences("MyInvite", MODE_PRIVATE);
        listView = (XListView) findViewById(R.id.list);
        headerView = getLayoutInflater().inflate(R.layout.view_invite_header, listView, false);
        listView.addHeaderView(headerView);
        loadMoreFooter = new XListViewFooter(this);
        loadMoreFooter.setOnClickListener(this);
        listView.addFooterView(loadMoreFooter);
        // The footer is attached before the adapter is set and hidden at once, so it takes no room
        // until it is shown again.
        loadMoreFooter.hide();
        adapter = new InviteAdapter(getLayoutInflater());
        listView.setAdapter(adapter);
        listView.setXListViewListener(this);
        listView.setRefreshTime(prefs.getString("INVITE_LAST_UPDTATE_TIME", ""));
        // Starts a refresh straight away, so the first page loads through onRefresh without the
        // user pulling.
        listView.HandleRefresh();
    }

    boolean isActivityFinished() {
        return isFinishing();
    }

    private void load(int page) {
        // AppConfig is initialised before each read of the invite URL from it.
        AppConfig.init(this);
        new InviteRecordRequest(this, handler, AppConfig.getInviteUrl(), String.valueOf(page)).start();
    }

    @Override
    public void onRefresh() {
        load(1);
    }

    @Override
    public void onClick(View v) {
        // Any click that is not the footer is treated as the back button, the only other view
        // given this listener.
        if (v == loadMoreFooter) {
            loadMoreFooter.loading();
            // Example: after page 3 has loaded, getPn() gives 3 and page 4 is requested.
            load(recordCount == null ? 1 : recordCount.getPn() + 1);
        } else {
            finish();
        }
    }

    /** "invite code,reward" from the server. */
    void setActivityId(String data) {
        // The limit -1 keeps empty trailing fields: "AB12,15" shows the code AB12 and reward 15元,
        // "AB12," shows an empty reward, and "AB12" alone gives one part, so the reward shows as
        // 0.
        String[] parts = data.split(",", -1);
        ((TextView) headerView.findViewById(R.id.invite_code)).setText("我的邀请码 " + parts[0]);
        ((TextView) headerView.findViewById(R.id.invite_reward)).setText("累计奖励 "
                + (parts.length > 1 ? parts[1] : "0") + "元");
    }

    /** A friend invited: phone, when, and the reward. */
    static final class InviteAdapter extends BaseListAdapter<InviteData> {

        InviteAdapter(LayoutInflater inflater) {
            super(inflater);
        }

        @SuppressWarnings("unchecked")
        void setData(ArrayList list, boolean append) {
            updateData(list, append);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // A row is inflated only when there is no recycled view to reuse; ViewFinder then
                // looks up the row's text views in it.
                convertView = getInflater().inflate(R.layout.list_record_item, parent, false);
            }
            InviteData invite = getAllDatas().get(position);
            ((TextView) ViewFinder.findView(convertView, R.id.record_title)).setText(invite.getCmobile());
            ((TextView) ViewFinder.findView(convertView, R.id.record_amount)).setText(invite.getImoney() + "元");
            ((TextView) ViewFinder.findView(convertView, R.id.record_detail)).setText(invite.getSenddate() + "  "
                    + invite.getResultname());
            return convertView;
        }
    }
}
