/*
 * Collects a card number and an amount and asks the backend, through a RechargeThread, for a
 * charge that binds the card. onClick validates the input, shows a progress dialog and starts the
 * thread with a BindingCardHandler. hideLoading closes that dialog. The PayStatusHandler in
 * handler is built with this activity as its RefreshListener, and onRefresh shows the success
 * dialog.
 */
package com.jalrovex.finance;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.eastday.finance.R;
import com.jalrovex.data.PayStatusHandler;
import com.jalrovex.request.RechargeThread;
import com.jalrovex.ui.PopTextDialog;
import com.jalrovex.util.AppConfig;
import com.jalrovex.util.AppUtils;

/**
 * 绑卡充值 through the pay SDK: the backend makes an order for the card and amount, and paying it
 * binds the card.
 */
public class BindingCardActivity extends BaseActivity implements View.OnClickListener, PayStatusHandler.RefreshListener {

    Handler handler;
    private EditText cardEdit;
    private EditText amountEdit;
    private ProgressDialog loading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_binding_card);
        ((TextView) findViewById(R.id.header_title)).setText("绑定银行卡");
        findViewById(R.id.header_back).setOnClickListener(this);
        ((TextView) findViewById(R.id.binding_name)).setText("持卡人 "
                + getIntent().getStringExtra("BindingCardActivity_REALNAME"));
        handler = new PayStatusHandler(this, this);
        cardEdit = (EditText) findViewById(R.id.binding_card);
        cardEdit.addTextChangedListener(new BindingCardTextWatcher(this));
        amountEdit = (EditText) findViewById(R.id.binding_amount);
        findViewById(R.id.binding_submit).setOnClickListener(this);
    }

    void hideLoading() {
        if (loading != null && loading.isShowing()) {
            loading.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.header_back) {
            // Back does not finish directly; it opens a dialog whose 放弃 button gets a
            // BindingCardDismissClickListener.
            new PopTextDialog.Builder(this).setMessage("放弃绑定银行卡？")
                    .setNegativeButton("继续绑定", new BindingCardCancelClickListener(this))
                    .setPositiveButton("放弃", new BindingCardDismissClickListener(this)).create().show();
            return;
        }
        // Spaces are stripped before counting, so 6222 0000 1234 becomes 622200001234, twelve
        // digits, the fewest that pass.
        String card = cardEdit.getText().toString().replace(" ", "");
        String amount = amountEdit.getText().toString();
        // Only the amount's presence is checked here, not its value.
        if (card.length() < 12 || amount.length() == 0) {
            showToast("请输入银行卡号和充值金额");
            return;
        }
        // A new dialog is made for each submission and kept in loading for hideLoading.
        loading = AppUtils.createProgressDialog(this);
        AppConfig.init(this);
        new RechargeThread(this, new BindingCardHandler(this), AppConfig.getRechargeUrl(), card, amount, null, null).start();
    }

    /** The pay SDK reported the order paid: the card is bound. */
    @Override
    public void onRefresh() {
        PopTextDialog dialog = new PopTextDialog.Builder(this).setTitle(R.string.dialog_title)
                .setMessage("银行卡绑定成功").setPositiveButton(R.string.confirm, new BindingCardDismissClickListener(this))
                .create();
        // Closing the dialog in any way runs BindingCardDismissListener, not only pressing the
        // confirm button.
        dialog.setOnDismissListener(new BindingCardDismissListener(this));
        dialog.show();
    }
}
