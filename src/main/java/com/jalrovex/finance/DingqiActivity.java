/*
 * Shows two paged lists, holdings still earning and income records, in one ListView switched by a
 * two-title tab bar, under a header of earnings figures. Each list keeps its own PageState, so
 * switching tabs restores stored rows and loads only a list never loaded. loadData sends an
 * IncomeRecordRequest for one list and page with the shared handler. fillData stores the answer in
 * that list's state and pushes rows to the adapter only when that list is on screen.
 */
package com.jalrovex.finance;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.eastday.finance.R;
import com.jalrovex.adapter.BaseListAdapter;
import com.jalrovex.adapter.TextPagerAdapter;
import com.jalrovex.adapter.ViewFinder;
import com.jalrovex.data.DingqiData;
import com.jalrovex.data.RecordCount;
import com.jalrovex.request.IncomeRecordRequest;
import com.jalrovex.ui.CaiyiSwitchTitle;
import com.jalrovex.ui.loadMore.AutoLoadMoreLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 定期资产: the fixed-term holdings still earning, and the income records of the ones paid out,
 * page by page, under the day's and the total earnings.
 */
public class DingqiActivity extends BaseActivity {

    /** How far one list is loaded. */
    static final class PageState {
        /**
         * Set true by loadData and cleared by finishLoading. loadingMore tells fillData whether to
         * append or replace.
         */
        boolean loading;
        boolean loadingMore;
        /**
         * Stays null until the list's first answer; pageChange uses this to choose between loading
         * and restoring.
         */
        RecordCount recordCount;
        final List<DingqiData.DingqiProduct> items = new ArrayList<DingqiData.DingqiProduct>();

        void finishLoading() {
            loading = false;
        }
    }

    AutoLoadMoreLayout refreshLayout;
    /**
     * firstPageState belongs to tab 0, the isCurrent list, and secondPageState to tab 1.
     */
    final PageState firstPageState = new PageState();
    final PageState secondPageState = new PageState();
    CaiyiSwitchTitle pager;
    View headerView;
    private final Handler handler = new DingqiHandler(this);
    private TextPagerAdapter textAdapter;
    private RowAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dingqi);
        ((TextView) findViewById(R.id.header_title)).setText("定期资产");
        findViewById(R.id.header_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        headerView = findViewById(R.id.earn_header);
        ViewPager earnPager = (ViewPager) findViewById(R.id.earn_pager);
        textAdapter = new TextPagerAdapter(getLayoutInflater(), false);
        earnPager.setAdapter(textAdapter);
        DingqiPageChangeListener earnListener = new DingqiPageChangeListener(this);
        earnPager.setOnPageChangeListener(earnListener);
        // Called by hand, because setting the listener does not report the page already shown.
        earnListener.onPageSelected(0);
        pager = (CaiyiSwitchTitle) findViewById(R.id.tabs);
        pager.setTitles("持有中", "收益记录");
        pager.setPageChangeListener(new CaiyiSwitchTitle.PageChangeListener() {
            @Override
            public void pageChange(int position) {
                PageState state = position == 0 ? firstPageState : secondPageState;
                // The tab's stored rows are shown at once, before any reload.
                adapter.updateData(state.items, false);
                if (state.recordCount == null) {
                    refreshLayout.autoRefresh();
                } else {
                    // A tab already loaded is not reloaded; refreshComplete is given its stored
                    // count instead.
                    refreshLayout.refreshComplete(state.recordCount);
                }
            }
        });
        refreshLayout = (AutoLoadMoreLayout) findViewById(R.id.list_ptr);
        ListView list = (ListView) findViewById(R.id.list);
        adapter = new RowAdapter(getLayoutInflater());
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                DingqiData.DingqiProduct item = adapter.getAllDatas().get(position);
                startActivity(DingqiPdShouyiActivity.newIntent(DingqiActivity.this, item));
            }
        });
        refreshLayout.setPtrHandler(new DingqiRefreshListener(this));
        refreshLayout.setLoadMoreHandler(new DingqiLoadMoreListener(this));
        refreshLayout.post(new DingqiAutoRefreshTask(this));
    }

    /** isCurrent: the holdings list, else the income records; page 1, or the next page. */
    void loadData(boolean isCurrent, boolean loadMore) {
        PageState state = isCurrent ? firstPageState : secondPageState;
        state.loading = true;
        state.loadingMore = loadMore;
        // A load-more asks for the page after pn (pn 2 gives 3). Otherwise, or before the first
        // answer, it asks for page 1.
        int page = loadMore && state.recordCount != null ? state.recordCount.getPn() + 1 : 1;
        new IncomeRecordRequest(this, handler, isCurrent, page).start();
    }

    void fillData(DingqiData data, boolean isCurrent) {
        if (data.isHasHeaderData()) {
            // The header changes only for answers that carry header data; other answers leave it
            // as it was.
            textAdapter.setTexts(new String[]{data.getYfIncome(), data.getTfi()});
            ((TextView) headerView.findViewById(R.id.earn_invest)).setText("在投本金(元) " + data.getIonInvest());
        }
        PageState state = isCurrent ? firstPageState : secondPageState;
        state.recordCount = data.getRecordCount();
        // A refresh replaces the stored rows and a load-more appends; for example, 10 stored plus
        // 10 new gives 20.
        if (!state.loadingMore) {
            state.items.clear();
        }
        if (data.getProducts() != null) {
            state.items.addAll(data.getProducts());
        }
        // Rows for the hidden tab stay in its state until the next pageChange shows them.
        if (pager.getNowPageId() == (isCurrent ? 0 : 1)) {
            adapter.updateData(state.items, false);
        }
    }

    /** A holding: product, amount and what it earned. */
    private static final class RowAdapter extends BaseListAdapter<DingqiData.DingqiProduct> {

        RowAdapter(LayoutInflater inflater) {
            super(inflater);
        }

        @Override
        public void updateData(List<DingqiData.DingqiProduct> newDatas, boolean append) {
            // A fresh copy is handed on, so later clear and addAll on a PageState's items leave
            // the adapter's rows alone until the next update.
            super.updateData(new ArrayList<DingqiData.DingqiProduct>(newDatas), append);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = getInflater().inflate(R.layout.list_record_item, parent, false);
            }
            // The detail line reads, for example, 30天  到期 … 收益 12.5元, and the amount gets 元
            // appended.
            DingqiData.DingqiProduct item = getAllDatas().get(position);
            ((TextView) ViewFinder.findView(convertView, R.id.record_title)).setText(item.getPdName());
            ((TextView) ViewFinder.findView(convertView, R.id.record_amount)).setText(item.getGainIbAmount() + "元");
            ((TextView) ViewFinder.findView(convertView, R.id.record_detail)).setText(item.getCycle() + "天  到期 "
                    + item.getIncomeEDate() + "  收益 " + item.getGain() + "元");
            return convertView;
        }
    }
}
