/*
 * Shows the account's money movements in a pull-to-refresh list that loads further pages at its
 * end. onCreate sets a RowAdapter on the list and gives the layout refresh and load-more helpers
 * built with this activity. It also posts a task, built with this activity, to start the first
 * load. loadData sends a TradeRecordRequest with the shared handler, and recordCount holds how far
 * paging has got.
 */
package com.jalrovex.finance;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.eastday.finance.R;
import com.jalrovex.adapter.BaseListAdapter;
import com.jalrovex.adapter.ViewFinder;
import com.jalrovex.data.RecordCount;
import com.jalrovex.data.RecordData;
import com.jalrovex.request.TradeRecordRequest;
import com.jalrovex.ui.loadMore.AutoLoadMoreLayout;
import com.jalrovex.util.AppConfig;

import java.util.ArrayList;

/**
 * 资金流水: every movement of the account's money, newest first, page by page.
 */
public class AccountDetailActivity extends BaseActivity {

    AutoLoadMoreLayout refreshLayout;
    /**
     * Same object as refreshLayout, so posting through either one queues on the same view.
     */
    AutoLoadMoreLayout refreshView;
    /**
     * While this is null, every load asks for page 1, load-more included.
     */
    RecordCount recordCount;
    View emptyView;
    View listView;
    RowAdapter adapter;
    private final AccountDetailHandler handler = new AccountDetailHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_detail);
        ((TextView) findViewById(R.id.header_title)).setText("资金流水");
        findViewById(R.id.header_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        refreshLayout = (AutoLoadMoreLayout) findViewById(R.id.list_ptr);
        refreshView = refreshLayout;
        emptyView = findViewById(R.id.empty);
        listView = findViewById(R.id.list);
        adapter = new RowAdapter(getLayoutInflater());
        ((ListView) listView).setAdapter(adapter);
        refreshLayout.setPtrHandler(new AccountDetailPtrHandler(this));
        refreshLayout.setLoadMoreHandler(new AccountDetailLoadMoreListener(this));
        // View.post defers the first refresh until after onCreate returns and the view is
        // attached.
        refreshView.post(new AccountDetailRefreshTask(this));
    }

    void loadData(boolean loadMore) {
        // A load-more after page pn asks for pn + 1 (pn 3 gives 4). A refresh, or any load before
        // recordCount is set, asks for page 1.
        int page = loadMore && recordCount != null ? recordCount.getPn() + 1 : 1;
        AppConfig.init(this);
        new TradeRecordRequest(this, handler, AppConfig.getQueryUrl(), 10, page, "accountDetail").start();
    }

    void loadDetails(boolean loadMore) {
        loadData(loadMore);
    }

    /** A movement: what it was, when, and the amount. */
    static final class RowAdapter extends BaseListAdapter<RecordData> {

        RowAdapter(LayoutInflater inflater) {
            super(inflater);
        }

        /**
         * The raw list is taken unchecked. setData replaces the rows and addData appends to them,
         * through the flag passed to updateData.
         */
        @SuppressWarnings("unchecked")
        void setData(ArrayList list) {
            updateData(list, false);
        }

        @SuppressWarnings("unchecked")
        void addData(ArrayList list) {
            updateData(list, true);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // A row is inflated only when no recycled view is offered; otherwise the recycled
                // row's views are refilled.
                convertView = getInflater().inflate(R.layout.list_record_item, parent, false);
            }
            RecordData record = getAllDatas().get(position);
            ((TextView) ViewFinder.findView(convertView, R.id.record_title)).setText(record.getValue1());
            ((TextView) ViewFinder.findView(convertView, R.id.record_amount)).setText(record.getValue4() + "元");
            ((TextView) ViewFinder.findView(convertView, R.id.record_detail)).setText(record.getValue2());
            return convertView;
        }
    }
}
