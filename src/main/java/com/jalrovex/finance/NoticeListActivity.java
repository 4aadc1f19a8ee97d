/*
 * Lists notices page by page inside an AutoLoadMoreLayout. A pull, or the refresh posted at start,
 * loads page 1, and the load-more handler loads the next page. loadData starts an
 * ArticleListRequest whose handler replies through onFirstPageLoaded or onMorePageLoaded. Those
 * calls fill the adapter and hand the layout the current recordCount.
 */
package com.jalrovex.finance;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.eastday.finance.R;
import com.jalrovex.adapter.NoticeAdapter;
import com.jalrovex.data.OrderData;
import com.jalrovex.data.RecordCount;
import com.jalrovex.request.ArticleListRequest;
import com.jalrovex.ui.loadMore.AutoLoadMoreLayout;
import com.jalrovex.util.AppConfig;

import java.util.ArrayList;

/**
 * 公告: the notices, page by page; one opens as a web page.
 */
public class NoticeListActivity extends BaseActivity {

    AutoLoadMoreLayout listView;
    RecordCount recordCount;
    private NoticeAdapter adapter;
    private NoticeListHandler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_list);
        ((TextView) findViewById(R.id.header_title)).setText("公告");
        findViewById(R.id.header_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        handler = new NoticeListHandler(this);
        listView = (AutoLoadMoreLayout) findViewById(R.id.list_ptr);
        adapter = new NoticeAdapter(this);
        ((ListView) findViewById(R.id.list)).setAdapter(adapter);
        listView.setPtrHandler(new NoticeListPullHandler(this));
        listView.setLoadMoreHandler(new NoticeListLoadMoreHandler(this));
        // Posted rather than run directly, so the first refresh starts only after onCreate has
        // returned and the view's queue reaches it.
        listView.post(new NoticeListRefreshTask(this));
    }

    boolean isActivityFinished() {
        return isFinishing();
    }

    void loadData(boolean loadMore) {
        // Example: with recordCount at page 2 a load-more asks for page 3; a refresh, or a
        // load-more before any page arrived, asks for page 1.
        int pn = loadMore && recordCount != null ? recordCount.getPn() + 1 : 1;
        AppConfig.init(this);
        // The last argument is true for a refresh and false for a load-more, the opposite of
        // loadMore.
        new ArticleListRequest(this, handler, AppConfig.getArticleListUrl(), String.valueOf(pn), !loadMore).start();
    }

    @SuppressWarnings("unchecked")
    void onFirstPageLoaded(ArrayList list) {
        // Replaces the rows with the first page, where onMorePageLoaded appends instead.
        adapter.setItems((ArrayList<OrderData>) list);
        listView.refreshComplete(recordCount);
    }

    @SuppressWarnings("unchecked")
    void onMorePageLoaded(ArrayList list) {
        adapter.appendItems((ArrayList<OrderData>) list);
        listView.loadMoreFinish(recordCount);
    }
}
