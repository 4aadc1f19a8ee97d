/*
 * Lists the products a coupon can be used on, one page per server request. onCreate builds the
 * list with a clickable footer, registers for a refresh broadcast and starts the list's own
 * refresh. load sends the coupon id and a page number on CouponProductListRequest, which is given
 * the handler built on LiquanProductMessageHandler. onRefresh always asks for page 1, and a footer
 * tap asks for the page after the one held in recordCount. The receiver is registered in onCreate
 * and unregistered in onDestroy, so the two calls must stay paired.
 */
package com.jalrovex.finance;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.eastday.finance.R;
import com.jalrovex.adapter.ProductInfoAdapter;
import com.jalrovex.data.RecordCount;
import com.jalrovex.request.CouponProductListRequest;
import com.jalrovex.ui.XListView;
import com.jalrovex.ui.XListViewFooter;
import com.jalrovex.util.AppConfig;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * 礼券可投产品: the products a coupon can be used on, page by page.
 */
public class LiquanProductActivity extends BaseActivity implements XListView.IXListViewListener, View.OnClickListener {

    ProductInfoAdapter adapter;
    /**
     * The footer reads its page position from here: if page 3 is recorded, a tap asks for page 4.
     */
    RecordCount recordCount = new RecordCount();
    SharedPreferences preferences;
    final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
    XListView listView;
    XListViewFooter footerView;
    private String couponId;
    /**
     * The handler callback holds this activity, so the requests it is passed to can report to this
     * screen.
     */
    private final Handler handler = new Handler(new LiquanProductMessageHandler(this));
    private LiquanProductReceiver receiver;

    public static Intent newIntent(Context context, String couponId) {
        Intent intent = new Intent(context, LiquanProductActivity.class);
        intent.putExtra("COUPON_ID", couponId);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);
        ((TextView) findViewById(R.id.header_title)).setText("可投产品");
        findViewById(R.id.header_back).setOnClickListener(this);
        // This is null if the intent lacks the extra, and it goes unchanged into every request.
        couponId = getIntent().getStringExtra("COUPON_ID");
        preferences = getSharedPreferences("LiquanProduct", MODE_PRIVATE);
        listView = (XListView) findViewById(R.id.list);
        footerView = new XListViewFooter(this);
        footerView.setOnClickListener(this);
        listView.addFooterView(footerView);
        // The footer is attached before setAdapter, as ListView requires on older platforms, and
        // hidden at once.
        footerView.hide();
        adapter = new ProductInfoAdapter(getLayoutInflater());
        listView.setAdapter(adapter);
        listView.setXListViewListener(this);
        // This shows the saved refresh time label, or an empty string when none is stored.
        listView.setRefreshTime(preferences.getString("FragmentProducts_update", ""));
        receiver = new LiquanProductReceiver(this);
        // Because the receiver is not exported, only broadcasts sent from inside this app reach
        // it.
        registerReceiver(receiver, new IntentFilter("com.jinding.PROPERTY_REFRESH_BCAST"), RECEIVER_NOT_EXPORTED);
        // This starts the first load when the screen opens.
        listView.HandleRefresh();
    }

    @Override
    protected void onDestroy() {
        // This pairs with registerReceiver in onCreate, because unregistering a receiver that is
        // not registered throws IllegalArgumentException.
        unregisterReceiver(receiver);
        super.onDestroy();
    }

    /**
     * Exposes isFinishing to other classes in this package.
     */
    boolean isFinished() {
        return isFinishing();
    }

    private void load(int page) {
        // AppConfig is initialised before every URL read, not once per screen.
        AppConfig.init(this);
        new CouponProductListRequest(this, handler, AppConfig.getCouponProductsUrl(), couponId, page).start();
    }

    @Override
    public void onRefresh() {
        load(1);
    }

    @Override
    public void onClick(View v) {
        if (v == footerView) {
            footerView.loading();
            load(recordCount.getPn() + 1);
        } else {
            // The only other view given this listener is the header back button.
            finish();
        }
    }
}
