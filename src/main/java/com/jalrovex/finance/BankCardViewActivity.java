/*
 * Shows the bound bank card and its limits. onCreate builds a progress dialog and starts a
 * BankCardRequest with a BankCardViewHandler built with this activity. showRechargeType fills the
 * card's fields and dismissLoading closes the dialog. Header back and the change-card button share
 * one click handler.
 */
package com.jalrovex.finance;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.eastday.finance.R;
import com.jalrovex.data.RechargeTypeData;
import com.jalrovex.request.BankCardRequest;
import com.jalrovex.util.AppConfig;
import com.jalrovex.util.AppUtils;

/**
 * 我的银行卡: the bound card, its owner and its limits.
 */
public class BankCardViewActivity extends BaseActivity implements View.OnClickListener {

    private ProgressDialog loading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bank_card_view);
        ((TextView) findViewById(R.id.header_title)).setText("我的银行卡");
        findViewById(R.id.header_back).setOnClickListener(this);
        findViewById(R.id.card_change).setOnClickListener(this);
        loading = AppUtils.createProgressDialog(this);
        AppConfig.init(this);
        new BankCardRequest(this, new BankCardViewHandler(this), AppConfig.getBankCardUrl()).start();
    }

    void dismissLoading() {
        // Guarded so that a call before the dialog exists, or after it has closed, does nothing.
        if (loading != null && loading.isShowing()) {
            loading.dismiss();
        }
    }

    /**
     * For limits 5000 and 20000 the last line reads 单笔限额 5000元  单日限额 20000元, and the owner line is
     * prefixed with 持卡人.
     */
    void showRechargeType(RechargeTypeData data) {
        ((TextView) findViewById(R.id.card_bank)).setText(data.getBankName());
        ((TextView) findViewById(R.id.card_number)).setText(data.getBankNum());
        ((TextView) findViewById(R.id.card_owner)).setText("持卡人 " + data.getUserName());
        ((TextView) findViewById(R.id.card_limit)).setText("单笔限额 " + data.getMostMoney() + "元  单日限额 "
                + data.getDayMostMoney() + "元");
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.card_change) {
            startActivity(new Intent(this, ChargeWithBindingActivity.class));
        }
        // Every click closes this screen; the change button first starts
        // ChargeWithBindingActivity.
        finish();
    }
}
