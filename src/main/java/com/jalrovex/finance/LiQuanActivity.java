/*
 * Lists the user's coupons in three tabs. Each index of TITLES has one TabPage, and the same index
 * picks the QNAMES value sent to the server and the LiquanAdapter mode. onCreate builds every page
 * up front, shows only tab 0, and gives each page pull-to-refresh and load-more listeners built on
 * this activity. Switching tabs changes which page is visible and passes the position to
 * LiQuanPageChangeListener. loadData always loads the tab switchTitle currently shows.
 * LiQuanRefreshReceiver gets the PROPERTY_REFRESH broadcast until onDestroy.
 */
package com.jalrovex.finance;

import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.eastday.finance.R;
import com.jalrovex.adapter.LiquanAdapter;
import com.jalrovex.data.LiQuanData;
import com.jalrovex.data.RecordCount;
import com.jalrovex.request.CouponListRequest;
import com.jalrovex.ui.CaiyiSwitchTitle;
import com.jalrovex.ui.loadMore.AutoLoadMoreLayout;
import com.jalrovex.util.AppConfig;

/**
 * 我的礼券: coupons in three tabs (usable, waiting to be activated, used up or expired); a usable
 * coupon opens the products it can be used on.
 */
public class LiQuanActivity extends BaseActivity {

    /**
     * TITLES and QNAMES are parallel: index 1 pairs "待激活" with "couponInactive", so both need the
     * same length and order.
     */
    private static final String[] TITLES = {"可使用", "待激活", "已失效"};
    private static final String[] QNAMES = {"couponUsable", "couponInactive", "couponHistory"};

    /** One tab's list and how far it is loaded. */
    static final class TabPage {
        AutoLoadMoreLayout refreshLayout;
        LiquanAdapter adapter;
        /**
         * Paging info from the last response; null before any response arrives.
         */
        RecordCount recordCount;
        boolean loaded;
    }

    AppConfig appConfig;
    TabPage[] pages;
    /**
     * Holds LIQUAN_GUIDE; onDataLoaded shows the guide while that flag is not true.
     */
    SharedPreferences preferences;
    private CaiyiSwitchTitle switchTitle;
    private LiQuanMessageHandler handler;
    private LiQuanRefreshReceiver receiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tabs);
        ((TextView) findViewById(R.id.header_title)).setText("我的礼券");
        findViewById(R.id.header_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        appConfig = AppConfig.getInstance(this);
        preferences = getSharedPreferences("LiQuan", MODE_PRIVATE);
        handler = new LiQuanMessageHandler(this);
        switchTitle = (CaiyiSwitchTitle) findViewById(R.id.tabs);
        switchTitle.setTitles(TITLES);
        ViewGroup container = (ViewGroup) findViewById(R.id.pages);
        pages = new TabPage[TITLES.length];
        LayoutInflater inflater = getLayoutInflater();
        for (int i = 0; i < pages.length; i++) {
            final TabPage page = new TabPage();
            page.refreshLayout = (AutoLoadMoreLayout) inflater.inflate(R.layout.view_tab_page, container, false);
            // The tab index tells the adapter which coupon state it draws.
            page.adapter = new LiquanAdapter(this, i);
            ListView list = (ListView) page.refreshLayout.findViewById(R.id.list);
            list.setAdapter(page.adapter);
            // Only tab 0, usable coupons, opens products on tap; the other tabs get no item
            // listener.
            if (i == 0) {
                list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // The final page captured above is this tab's own page, so the click reads
                        // the matching adapter.
                        LiQuanData coupon = (LiQuanData) page.adapter.getItem(position);
                        startActivity(LiquanProductActivity.newIntent(LiQuanActivity.this, coupon.getCucouponid()));
                    }
                });
            }
            page.refreshLayout.setPtrHandler(new LiQuanRefreshHandler(this));
            page.refreshLayout.setLoadMoreHandler(new LiQuanLoadMoreListener(this));
            // Only tab 0 starts visible, to match the first selected tab.
            page.refreshLayout.setVisibility(i == 0 ? View.VISIBLE : View.GONE);
            container.addView(page.refreshLayout);
            pages[i] = page;
        }
        switchTitle.setPageChangeListener(new CaiyiSwitchTitle.PageChangeListener() {
            // Built once with the tab listener and reused for every switch.
            private final LiQuanPageChangeListener loader = new LiQuanPageChangeListener(LiQuanActivity.this);

            @Override
            public void pageChange(int position) {
                // Exactly one page stays visible: position 2 hides pages 0 and 1 and shows page 2.
                for (int i = 0; i < pages.length; i++) {
                    pages[i].refreshLayout.setVisibility(i == position ? View.VISIBLE : View.GONE);
                }
                loader.pageChange(position);
            }
        });
        receiver = new LiQuanRefreshReceiver(this);
        // RECEIVER_NOT_EXPORTED keeps broadcasts from other apps out; onDestroy unregisters it.
        registerReceiver(receiver, new IntentFilter("com.jinding.PROPERTY_REFRESH_BCAST"), RECEIVER_NOT_EXPORTED);
        // Runs after every page exists, because it looks up the current tab's page.
        refreshCurrentPage();
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(receiver);
        super.onDestroy();
    }

    boolean isFinished() {
        return isFinishing();
    }

    /** Loads the current tab: page 1, or its next page. */
    void loadData(boolean loadMore) {
        int tab = switchTitle.getNowPageId();
        TabPage page = pages[tab];
        // Load-more asks for the page after the last one received: a recordCount with pn 3 gives
        // 4. A refresh, or a tab with no recordCount yet, asks for page 1.
        int pn = loadMore && page.recordCount != null ? page.recordCount.getPn() + 1 : 1;
        AppConfig.init(this);
        // 1048579 is this request's first page for the handler, so the flag is loadMore.
        new CouponListRequest(this, handler, AppConfig.getCouponListUrl(), QNAMES[tab], String.valueOf(pn),
                loadMore, tab).start();
    }

    void refreshCurrentPage() {
        TabPage page = pages[switchTitle.getNowPageId()];
        // Posted so the refresh starts once the page layout is attached.
        page.refreshLayout.post(new LiQuanAutoRefreshRunnable(this, page));
    }

    /** The first coupons are in: explain them once. */
    void onDataLoaded() {
        // The default is false, so on a fresh install the guide appears after each load until
        // LIQUAN_GUIDE is stored as true.
        if (!preferences.getBoolean("LIQUAN_GUIDE", false)) {
            View guide = findViewById(R.id.guide);
            guide.setVisibility(View.VISIBLE);
            guide.setOnClickListener(new LiQuanGuideClickListener(this, guide));
        }
    }
}
