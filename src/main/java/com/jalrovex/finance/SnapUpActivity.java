/*
 * Shows one product's flash sale in the header of a pull-to-refresh list. Each refresh asks for
 * both the server time and the product, and both reply to SnapUpHandler. showProductInfo fills in
 * the texts and calls refreshCountdown, which uses a stored clock difference to enable or disable
 * the invest button. SnapUpTickRunnable is posted while the screen is resumed and removed in
 * onPause. onClick sends a user without a token to login, and otherwise sends a buyer whose sale
 * is open to PayActivity.
 */
package com.jalrovex.finance;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.eastday.finance.R;
import com.jalrovex.data.MainData;
import com.jalrovex.data.ProductInfo;
import com.jalrovex.data.RegisterGuideData;
import com.jalrovex.request.ProductQueryRequest;
import com.jalrovex.request.ServerTimeRequest;
import com.jalrovex.ui.PopTextDialog;
import com.jalrovex.ui.XListView;
import com.jalrovex.util.AppConfig;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * 抢购: a product on sale for a limited time, counting down to the sale's start and end by the
 * server's clock; the amount typed shows the expected income beside a bank deposit's.
 */
public class SnapUpActivity extends BaseActivity implements View.OnClickListener, XListView.IXListViewListener {

    ProductInfo productInfo;
    XListView refreshView;
    final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
    SharedPreferences prefs;
    /**
     * Both requests reply here, through a SnapUpHandler that holds this activity.
     */
    final Handler handler = new Handler(new SnapUpHandler(this));
    View contentView;
    private String productId;
    private TextView countdownView;
    private TextView investButton;
    private EditText amountEdit;
    private SnapUpReceiver receiver;
    private SnapUpTickRunnable tick;

    public static Intent newIntent(Context context, MainData data) {
        Intent intent = new Intent(context, SnapUpActivity.class);
        // Only the product id is taken from the data; the product itself is queried in
        // refreshData.
        intent.putExtra("PRODUCT_ID", data.getPdid());
        return intent;
    }

    public static Intent newIntentForProduct(Context context, ProductInfo product, String from) {
        Intent intent = new Intent(context, SnapUpActivity.class);
        intent.putExtra("PRODUCT_ID", product.getProductId());
        intent.putExtra("FROM", from);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);
        ((TextView) findViewById(R.id.header_title)).setText("限时抢购");
        findViewById(R.id.header_back).setOnClickListener(this);
        productId = getIntent().getStringExtra("PRODUCT_ID");
        // A private preferences file for this screen, holding the last refresh time that the list
        // shows.
        prefs = getSharedPreferences("SnapUp", MODE_PRIVATE);
        refreshView = (XListView) findViewById(R.id.list);
        contentView = getLayoutInflater().inflate(R.layout.view_snap_up, refreshView, false);
        refreshView.addHeaderView(contentView);
        // The adapter stays empty; the list holds the header view and provides pull-to-refresh.
        refreshView.setAdapter(new ArrayAdapter<String>(this, R.layout.list_dialog_item));
        refreshView.setXListViewListener(this);
        refreshView.setRefreshTime(prefs.getString("SnapUpActivityUpdate", ""));
        countdownView = (TextView) contentView.findViewById(R.id.snap_countdown);
        investButton = (TextView) contentView.findViewById(R.id.invest);
        investButton.setOnClickListener(this);
        amountEdit = (EditText) contentView.findViewById(R.id.snap_amount);
        receiver = new SnapUpReceiver(this);
        registerReceiver(receiver, new IntentFilter("com.jinding.PROPERTY_REFRESH_BCAST"), RECEIVER_NOT_EXPORTED);
        tick = new SnapUpTickRunnable(this);
        refreshData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The same tick object is posted here and removed in onPause, so it runs only while the
        // screen is in front.
        handler.post(tick);
    }

    @Override
    protected void onPause() {
        handler.removeCallbacks(tick);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(receiver);
        super.onDestroy();
    }

    @Override
    public void onRefresh() {
        refreshData();
    }

    void refreshData() {
        AppConfig.init(this);
        new ServerTimeRequest(this, handler, AppConfig.getServerTimeUrl()).start();
        // The two requests run in parallel and can reply in either order; refreshCountdown returns
        // early until productInfo is set.
        new ProductQueryRequest(this, handler, AppConfig.getProductQueryUrl(), productId).start();
    }

    void showProductInfo(ProductInfo product) {
        ((TextView) contentView.findViewById(R.id.snap_name)).setText(product.getName());
        ((TextView) contentView.findViewById(R.id.snap_rate)).setText(
                (TextUtils.isEmpty(product.getExpectedRate()) ? product.getRate() : product.getExpectedRate()) + "%");
        ((TextView) contentView.findViewById(R.id.snap_cycle)).setText(product.getPeriod() + "天  "
                + product.getLowestAmount() + "元起");
        refreshCountdown();
    }

    /** The income watcher needs the product, so it starts once the product is here. */
    void onProductLoaded() {
        // The tag marks that the watcher has been added, so a later refresh does not add a second
        // watcher or post the guide again.
        if (amountEdit.getTag() == null) {
            amountEdit.setTag(Boolean.TRUE);
            amountEdit.addTextChangedListener(new SnapUpAmountWatcher(this,
                    (TextView) contentView.findViewById(R.id.snap_income),
                    (TextView) contentView.findViewById(R.id.snap_bank_income)));
            contentView.post(new SnapUpGuideRunnable(this));
        }
    }

    /** Time left to the sale's start or end, by the server's clock. */
    void refreshCountdown() {
        if (productInfo == null) {
            return;
        }
        // The delta is client time minus server time in ms, or 0 if none has been stored;
        // subtracting it gives the server's current time.
        long delta = PreferenceManager.getDefaultSharedPreferences(this).getLong("SP_SERVER_TIME_DELTA", 0);
        long now = System.currentTimeMillis() - delta;
        long left;
        String label;
        // Before the start the button is off, between start and end it is on, and after the end it
        // is off and no time is shown.
        if (now < productInfo.getSaleStartTime()) {
            left = productInfo.getSaleStartTime() - now;
            label = "距抢购开始：";
            investButton.setEnabled(false);
        } else if (now < productInfo.getSaleEndTime()) {
            left = productInfo.getSaleEndTime() - now;
            label = "距抢购结束：";
            investButton.setEnabled(true);
        } else {
            countdownView.setText("抢购已结束");
            investButton.setEnabled(false);
            return;
        }
        // Example: 3,723,500 ms left gives 3,723 s, shown as 01:02:03. Hours are not wrapped, so
        // 100 hours shows as 100.
        long seconds = left / 1000;
        countdownView.setText(String.format(Locale.CHINA, "%s%02d:%02d:%02d", label, seconds / 3600,
                seconds / 60 % 60, seconds % 60));
    }

    /** Income of money at rate % a year over days, to the fen. */
    String calculateIncome(double money, double rate, int days) {
        // Example: 10,000 at 5% for 90 days gives 10000×5/100×90/365 = 123.2877…, which is shown
        // as 123.29.
        return new DecimalFormat("0.00").format(money * rate / 100 * days / 365);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.header_back) {
            finish();
            return;
        }
        AppConfig.init(this);
        // Without a token the user is sent to login and nothing else happens.
        if (TextUtils.isEmpty(AppConfig.getToken())) {
            startActivity(new Intent(this, LoginActivity.class));
            return;
        }
        // The button's enabled state, set by refreshCountdown, decides whether buying may go
        // ahead.
        if (productInfo == null || !investButton.isEnabled()) {
            new PopTextDialog.Builder(this).setMessage("抢购尚未开始")
                    .setPositiveButton(R.string.confirm, new SnapUpDismissListener(this)).create().show();
            return;
        }
        // The product is wrapped in a RegisterGuideData, which is what PayActivity.createIntent
        // takes.
        RegisterGuideData invest = new RegisterGuideData();
        invest.setProducts(productInfo);
        startActivity(PayActivity.createIntent(this, invest));
    }
}
