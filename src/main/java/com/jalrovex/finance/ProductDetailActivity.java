/*
 * Shows one product's terms in a list header and its investors in the list below, and leads on to
 * buying it. A refresh requests both the product through ProductQueryRequest and investor page 1
 * through ConsumerBuyRequest. A load-more requests only the next investor page. The two requests
 * answer on separate handlers. The investor handler stores recordCount, which sets the next page
 * and is handed to the layout when a page is done. A tap on invest opens PayActivity once the
 * product has loaded and a login token exists.
 */
package com.jalrovex.finance;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.eastday.finance.R;
import com.jalrovex.adapter.InvestorAdapter;
import com.jalrovex.data.ProductInfo;
import com.jalrovex.data.ProductInvestorData;
import com.jalrovex.data.RecordCount;
import com.jalrovex.data.RegisterGuideData;
import com.jalrovex.request.ConsumerBuyRequest;
import com.jalrovex.request.ProductQueryRequest;
import com.jalrovex.ui.loadMore.AutoLoadMoreLayout;
import com.jalrovex.ui.loadMore.LoadMoreHandler;
import com.jalrovex.util.AppConfig;

import java.util.ArrayList;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

/**
 * 产品详情: a product's terms, the people who invested in it, page by page, and the way to buy it.
 */
public class ProductDetailActivity extends BaseActivity implements View.OnClickListener {

    private String productId;
    private ProductInfo product;
    private View contentView;
    private AutoLoadMoreLayout refreshLayout;
    private InvestorAdapter adapter;
    /**
     * Counters of the last investor page; null before the first reply, so a load-more then asks
     * for page 1.
     */
    private RecordCount recordCount;

    public static Intent newIntent(Context context, String pdid) {
        Intent intent = new Intent(context, ProductDetailActivity.class);
        intent.putExtra("PRODUCT_ID", pdid);
        return intent;
    }

    public static Intent newIntentForProduct(Context context, ProductInfo product) {
        return newIntent(context, product.getProductId());
    }

    private final Handler productHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Only the first product of the returned list is shown; an empty list leaves the
            // header unchanged.
            if (msg.what == 1048585 && !((ArrayList<?>) msg.obj).isEmpty()) {
                showProduct((ProductInfo) ((ArrayList<?>) msg.obj).get(0));
            } else if (msg.what == 1048576) {
                // Shows the server's text, or the friendly error string when the text is empty.
                showToast(TextUtils.isEmpty((String) msg.obj) ? getString(R.string.friendly_error_toast) : (String) msg.obj);
            }
            return true;
        }
    });

    private final Handler investorHandler = new Handler(new Handler.Callback() {
        @Override
        @SuppressWarnings("unchecked")
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 1048577:
                    // The counters are only stored here; the list cases below hand whatever was
                    // last stored to the layout.
                    recordCount = (RecordCount) msg.obj;
                    break;
                case 1048578:
                    // Page 1 is passed with append false and a later page with true, matching the
                    // refresh or load-more that asked for it.
                    adapter.updateData((ArrayList<ProductInvestorData>) msg.obj, false);
                    refreshLayout.refreshComplete(recordCount);
                    break;
                case 1048579:
                    adapter.updateData((ArrayList<ProductInvestorData>) msg.obj, true);
                    refreshLayout.loadMoreFinish(recordCount);
                    break;
                case 1048576:
                    // An error ends whichever action is running: a refresh stops with no counters,
                    // and otherwise the load-more shows its error state.
                    if (refreshLayout.isRefreshing()) {
                        refreshLayout.refreshComplete(null);
                    } else {
                        refreshLayout.loadMoreError(-1, "");
                    }
                    break;
                default:
                    break;
            }
            return true;
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_list);
        productId = getIntent().getStringExtra("PRODUCT_ID");
        ((TextView) findViewById(R.id.header_title)).setText("产品详情");
        findViewById(R.id.header_back).setOnClickListener(this);
        refreshLayout = (AutoLoadMoreLayout) findViewById(R.id.list_ptr);
        ListView listView = (ListView) findViewById(R.id.list);
        contentView = getLayoutInflater().inflate(R.layout.view_product_detail, listView, false);
        contentView.findViewById(R.id.invest).setOnClickListener(this);
        listView.addHeaderView(contentView);
        adapter = new InvestorAdapter(getLayoutInflater());
        listView.setAdapter(adapter);
        refreshLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                loadData(false);
            }
        });
        refreshLayout.setLoadMoreHandler(new LoadMoreHandler() {
            @Override
            public void onLoadMore(RecordCount count) {
                loadData(true);
            }
        });
        // Posted so that autoRefresh runs after onCreate returns; the refresh handler then calls
        // loadData(false).
        refreshLayout.post(new Runnable() {
            @Override
            public void run() {
                refreshLayout.autoRefresh();
            }
        });
    }

    private void loadData(boolean more) {
        AppConfig.init(this);
        if (!more) {
            // Only a refresh reloads the product terms; a load-more leaves the header as it is.
            new ProductQueryRequest(this, productHandler, AppConfig.getProductQueryUrl(), productId).start();
        }
        // Example: after page 2 a load-more asks for page 3, while a refresh always asks for page
        // 1.
        int page = more && recordCount != null ? recordCount.getPn() + 1 : 1;
        new ConsumerBuyRequest(this, investorHandler, AppConfig.getConsumerInfoUrl(), productId,
                page, !more).start();
    }

    private void showProduct(ProductInfo product) {
        this.product = product;
        ((TextView) contentView.findViewById(R.id.detail_name)).setText(product.getName());
        ((TextView) contentView.findViewById(R.id.detail_rate)).setText(
                (TextUtils.isEmpty(product.getExpectedRate()) ? product.getRate() : product.getExpectedRate()) + "%");
        ((TextView) contentView.findViewById(R.id.detail_terms)).setText("期限" + product.getPeriod() + "天  "
                + product.getLowestAmount() + "元起投  剩余可投" + product.getRemainMoney() + "元");
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.header_back) {
            finish();
            return;
        }
        // Until the product reply arrives, a tap on invest does nothing.
        if (product == null) {
            return;
        }
        AppConfig.init(this);
        // An empty token sends the user to LoginActivity, and after logging in they must tap
        // invest again.
        if (TextUtils.isEmpty(AppConfig.getToken())) {
            startActivity(new Intent(this, LoginActivity.class));
            return;
        }
        // The invest data carries only the product.
        RegisterGuideData invest = new RegisterGuideData();
        invest.setProducts(product);
        startActivity(PayActivity.createIntent(this, invest));
    }
}
