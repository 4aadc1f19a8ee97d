/*
 * Shows one investment. onCreate starts InvestDetailRequest with the BUY_ID extra and a handler
 * built on InvestDetailMessageHandler. updateInvestDetail then fills the product lines and adds
 * one row per progress step and per daily yield. newIntent and createIntent build the same
 * launching intent.
 */
package com.jalrovex.finance;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eastday.finance.R;
import com.jalrovex.data.InvestDetailData;
import com.jalrovex.data.ProductInfo;
import com.jalrovex.request.InvestDetailRequest;
import com.jalrovex.util.AppConfig;
import com.jalrovex.util.AppUtils;

/**
 * 投资详情: one investment by its buy number: the product, the amount, its progress and its
 * daily yields.
 */
public class InvestDetailActivity extends BaseActivity {

    ProgressDialog progressDialog;

    /**
     * BUY_ID is the only extra onCreate reads; if it is missing, the request gets null.
     */
    public static Intent newIntent(Context context, String buyId) {
        Intent intent = new Intent(context, InvestDetailActivity.class);
        intent.putExtra("BUY_ID", buyId);
        return intent;
    }

    public static Intent createIntent(Context context, String buyNumber) {
        // Same intent as newIntent; the buy number goes in as BUY_ID.
        return newIntent(context, buyNumber);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invest_detail);
        ((TextView) findViewById(R.id.header_title)).setText("投资详情");
        findViewById(R.id.header_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        progressDialog = AppUtils.createProgressDialog(this);
        AppConfig.init(this);
        new InvestDetailRequest(this, new Handler(new InvestDetailMessageHandler(this)),
                AppConfig.getInvestDetailUrl(), getIntent().getStringExtra("BUY_ID")).start();
    }

    boolean isFinished() {
        // Gives isFinishing under another name at package visibility.
        return isFinishing();
    }

    void updateInvestDetail(InvestDetailData data) {
        ProductInfo product = data.getProductsData();
        // With no product, the three product lines keep their layout text, and the lists below are
        // still filled.
        if (product != null) {
            ((TextView) findViewById(R.id.invest_name)).setText(product.getName());
            ((TextView) findViewById(R.id.invest_amount)).setText("投资金额 " + product.getBuyAmount() + "元  年化"
                    + product.getRate() + "%  期限" + product.getPeriod() + "天");
            ((TextView) findViewById(R.id.invest_dates)).setText("起息日 " + product.getStartDate() + "  到期日 "
                    + product.getIncomeEndDate());
        }
        LinearLayout steps = (LinearLayout) findViewById(R.id.invest_steps);
        // Emptied first so a second update replaces rows instead of adding to them.
        steps.removeAllViews();
        // Progress rows come first, then daily yields, all in one container; only step rows get 8
        // px top and bottom padding.
        for (InvestDetailData.Jindu jindu : data.getJindus()) {
            TextView row = new TextView(this);
            row.setPadding(0, 8, 0, 8);
            row.setText(jindu.getName() + "  " + jindu.getDate() + "  " + jindu.getDesc());
            steps.addView(row);
        }
        for (InvestDetailData.Daily daily : data.getDailies()) {
            TextView row = new TextView(this);
            // A yield of 4.5 shows as "... 年化 4.5%" after the date.
            row.setText(daily.getDt() + "  年化 " + daily.getYield() + "%");
            steps.addView(row);
        }
    }
}
