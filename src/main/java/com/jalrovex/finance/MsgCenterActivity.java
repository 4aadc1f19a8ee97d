/*
 * Shows pushed messages on two pages that share one container, switched by CaiyiSwitchTitle. The
 * tab index, 0 or 1, selects the push type, the count slot, the page and the adapter, and is also
 * passed as the request id to PushListRequest. loadData reads the current tab and asks for page 1
 * or the next page. Replies return through onCountLoaded, onFirstPageLoaded, onMorePageLoaded and
 * onLoadFailed, each keyed by that request id, so a late reply still updates the tab that asked
 * for it.
 */
package com.jalrovex.finance;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.eastday.finance.R;
import com.jalrovex.adapter.MsgCenterAdapter;
import com.jalrovex.data.MsgCenterData;
import com.jalrovex.data.RecordCount;
import com.jalrovex.request.PushListRequest;
import com.jalrovex.ui.CaiyiSwitchTitle;
import com.jalrovex.ui.loadMore.AutoLoadMoreLayout;
import com.jalrovex.util.AppConfig;

import java.util.ArrayList;

/**
 * 消息中心: pushed messages in two tabs, system notices and the user's own; a message opens what
 * it is about.
 */
public class MsgCenterActivity extends BaseActivity {

    /**
     * The push type to send for each tab, indexed by tab.
     */
    private static final String[] PUSH_TYPES = {"1", "2"};

    AutoLoadMoreLayout firstPageView;
    AutoLoadMoreLayout secondPageView;
    MsgCenterAdapter firstPageAdapter;
    MsgCenterAdapter secondPageAdapter;
    /**
     * This holds the count most recently loaded on either tab.
     */
    RecordCount recordCount;
    /**
     * Each tab has its own count slot, which stays null until that tab's first count arrives.
     */
    private final RecordCount[] counts = new RecordCount[2];
    private CaiyiSwitchTitle switchTitle;
    private MsgCenterHandler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tabs);
        ((TextView) findViewById(R.id.header_title)).setText("消息中心");
        findViewById(R.id.header_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        handler = new MsgCenterHandler(this);
        switchTitle = (CaiyiSwitchTitle) findViewById(R.id.tabs);
        switchTitle.setTitles("系统消息", "我的消息");
        ViewGroup container = (ViewGroup) findViewById(R.id.pages);
        firstPageView = (AutoLoadMoreLayout) getLayoutInflater().inflate(R.layout.view_tab_page, container, false);
        secondPageView = (AutoLoadMoreLayout) getLayoutInflater().inflate(R.layout.view_tab_page, container, false);
        firstPageAdapter = new MsgCenterAdapter(this, 0);
        secondPageAdapter = new MsgCenterAdapter(this, 1);
        ((ListView) firstPageView.findViewById(R.id.list)).setAdapter(firstPageAdapter);
        ((ListView) secondPageView.findViewById(R.id.list)).setAdapter(secondPageAdapter);
        firstPageView.setPtrHandler(new MsgCenterPullHandler(this));
        secondPageView.setPtrHandler(new MsgCenterPullRefresher(this));
        firstPageView.setLoadMoreHandler(new MsgCenterLoadMoreHandler(this));
        secondPageView.setLoadMoreHandler(new MsgCenterLoadMoreListener(this));
        // Both pages are added to the container, with the second one hidden at first.
        secondPageView.setVisibility(View.GONE);
        container.addView(firstPageView);
        container.addView(secondPageView);
        switchTitle.setPageChangeListener(new CaiyiSwitchTitle.PageChangeListener() {
            // One loader is created and reused for every page change.
            private final MsgCenterPageChangeListener loader = new MsgCenterPageChangeListener(MsgCenterActivity.this);

            @Override
            public void pageChange(int position) {
                firstPageView.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
                secondPageView.setVisibility(position == 1 ? View.VISIBLE : View.GONE);
                loader.pageChange(position);
            }
        });
        // The first load is posted so that it runs after the page has been laid out.
        firstPageView.post(new MsgCenterListRefreshTask(this));
    }

    boolean isActivityFinished() {
        return isFinishing();
    }

    private AutoLoadMoreLayout page(int tab) {
        return tab == 0 ? firstPageView : secondPageView;
    }

    void loadData(boolean loadMore) {
        int tab = switchTitle.getNowPageId();
        // Example: on tab 1 with a recorded page 2, loading more asks for page 3. A refresh, or a
        // tab with no count yet, asks for page 1.
        int pn = loadMore && counts[tab] != null ? counts[tab].getPn() + 1 : 1;
        AppConfig.init(this);
        // The refresh flag is the opposite of loadMore, and the tab index travels with the request
        // as its id.
        new PushListRequest(this, handler, AppConfig.getPushListUrl(), PUSH_TYPES[tab], String.valueOf(pn),
                !loadMore, tab).start();
    }

    void onLoadFailed(int requestId, int isRefresh) {
        // A value of 1 means a refresh failed. Any other value is treated as a failed load-more,
        // reported with -1 and an empty message.
        if (isRefresh == 1) {
            page(requestId).refreshComplete(counts[requestId]);
        } else {
            page(requestId).loadMoreError(-1, "");
        }
    }

    void onCountLoaded(RecordCount count, int requestId) {
        // The count is stored in its tab's slot and also in the shared recordCount.
        counts[requestId] = count;
        recordCount = count;
    }

    @SuppressWarnings("unchecked")
    void onFirstPageLoaded(ArrayList list, int requestId) {
        (requestId == 0 ? firstPageAdapter : secondPageAdapter).setItems((ArrayList<MsgCenterData>) list);
        // The page is told the refresh is done and given its count after the adapter has its
        // items.
        page(requestId).refreshComplete(counts[requestId]);
    }

    @SuppressWarnings("unchecked")
    void onMorePageLoaded(ArrayList list, int requestId) {
        (requestId == 0 ? firstPageAdapter : secondPageAdapter).appendItems((ArrayList<MsgCenterData>) list);
        // Appending comes before loadMoreFinish, so the page is given its count with the new rows
        // already in the adapter.
        page(requestId).loadMoreFinish(counts[requestId]);
    }
}
