/*
 * Lets the user enter an amount to invest in one product, pick a coupon, and see how the amount
 * splits between balance and bank card, then submits a BuyRequest. On creation it starts two
 * requests, one for coupons with the balance and one for the bound card. Their replies come back
 * through PayHandler, which fills couponData, rechargeType and liquanDialog. Each change of
 * amount, card or pay type recomputes the split in PayTypeDialog and updates the submit button
 * through updatePayButton. A shared pending counter keeps one loading dialog up until every
 * request started through showLoading has finished.
 */
package com.jalrovex.finance;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.eastday.finance.R;
import com.jalrovex.data.PayCouponData;
import com.jalrovex.data.ProductInfo;
import com.jalrovex.data.RechargeTypeData;
import com.jalrovex.data.RegisterGuideData;
import com.jalrovex.request.BankCardRequest;
import com.jalrovex.request.BuyRequest;
import com.jalrovex.request.CouponListThread;
import com.jalrovex.ui.PayLiquanDialog;
import com.jalrovex.ui.PayTypeDialog;
import com.jalrovex.util.AppConfig;

import java.text.DecimalFormat;

/**
 * 支付: invest an amount in the product, with a coupon or none, paid from the balance first or
 * from the bound card as the user chose.
 */
public class PayActivity extends BaseActivity implements View.OnClickListener,
        PayLiquanDialog.OnLiquanChangeListener, PayTypeDialog.PayTypeChangeListener {

    View chargeLayout;
    RechargeTypeData rechargeType;
    PayCouponData couponData;
    /**
     * Stays null while no coupons are available, and then a tap on the coupon row only shows a
     * hint.
     */
    PayLiquanDialog liquanDialog;
    PayCouponData.Coupon defaultCoupon;
    private ProductInfo product;
    private PayHandler handler;
    private PayTypeDialog payTypeDialog = new PayTypeDialog();
    private PayRefreshReceiver receiver;
    private EditText amountEdit;
    private TextView couponView;
    private TextView balanceView;
    private TextView splitView;
    private View payButton;
    private ProgressDialog loading;
    /**
     * Number of requests started through showLoading that have not yet reported back through
     * onRequestFinished.
     */
    private int pending;
    /**
     * The amount entered so far; it is 0 until onAmountChanged runs, which keeps the pay button
     * disabled.
     */
    private double amount;

    public static Intent createIntent(Context context, RegisterGuideData investData) {
        Intent intent = new Intent(context, PayActivity.class);
        intent.putExtra("INVEST_DATA", investData);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay);
        RegisterGuideData investData = (RegisterGuideData) getIntent().getSerializableExtra("INVEST_DATA");
        // The INVEST_DATA extra must be present, as createIntent sets it; the product and default
        // coupon are both read from it.
        product = investData.getProducts();
        defaultCoupon = investData.getLiquan();
        ((TextView) findViewById(R.id.header_title)).setText("投资");
        findViewById(R.id.header_back).setOnClickListener(this);
        ((TextView) findViewById(R.id.pay_product)).setText(product.getName() + "  " + product.getRate() + "%");
        handler = new PayHandler(this);
        amountEdit = (EditText) findViewById(R.id.pay_amount);
        View clearView = findViewById(R.id.pay_clear);
        clearView.setOnClickListener(this);
        amountEdit.addTextChangedListener(new PayAmountWatcher(this, clearView));
        FragmentNumKeyboard keyboard = (FragmentNumKeyboard) getSupportFragmentManager().findFragmentById(R.id.pay_keyboard);
        final View.OnTouchListener keyboardTouch = keyboard.attach(amountEdit);
        final PayLiquanTouchListener liquanTouch = new PayLiquanTouchListener(this);
        amountEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The || short-circuits, so the coupon listener sees each touch first and the
                // keyboard sees it only when the coupon listener does not consume it.
                return liquanTouch.onTouch(v, event) || keyboardTouch.onTouch(v, event);
            }
        });
        couponView = (TextView) findViewById(R.id.pay_coupon);
        couponView.setOnClickListener(this);
        balanceView = (TextView) findViewById(R.id.pay_balance);
        splitView = (TextView) findViewById(R.id.pay_split);
        chargeLayout = findViewById(R.id.pay_charge_layout);
        chargeLayout.setOnClickListener(this);
        payButton = findViewById(R.id.pay_submit);
        payButton.setOnClickListener(this);
        receiver = new PayRefreshReceiver(this);
        // RECEIVER_NOT_EXPORTED keeps broadcasts from other apps out of this receiver; onDestroy
        // unregisters it, pairing this call.
        registerReceiver(receiver, new IntentFilter("com.jinding.PROPERTY_REFRESH_BCAST"), RECEIVER_NOT_EXPORTED);
        // Both loads count in pending, so the dialog stays until both have finished;
        // updatePayButton then runs with balance 0 and amount 0, so the button starts disabled.
        refreshBalance();
        refreshPayTypes();
        updatePayButton();
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(receiver);
        super.onDestroy();
    }

    private void showLoading() {
        // Counted before showing, so a reply that comes back at once still finds pending above 0
        // to decrement.
        pending++;
        if (loading == null) {
            loading = new ProgressDialog(this);
            loading.setMessage("加载中...");
        }
        loading.show();
    }

    void dismissLoading() {
        // Example: two requests in flight leave pending at 2; the first reply brings it to 1 and
        // the dialog stays, and the second brings it to 0 and closes it.
        if (pending == 0 && loading != null && loading.isShowing()) {
            loading.dismiss();
        }
    }

    void onRequestFinished() {
        // Math.max keeps pending at 0 if more replies arrive than requests were counted.
        pending = Math.max(0, pending - 1);
        dismissLoading();
    }

    /** Coupons and balance for this product. */
    void refreshBalance() {
        showLoading();
        AppConfig.init(this);
        new CouponListThread(this, handler, product.getProductId(), product.getPdType()).start();
    }

    /** The bound card, which pays what the balance doesn't. */
    void refreshPayTypes() {
        showLoading();
        AppConfig.init(this);
        new BankCardRequest(this, handler, AppConfig.getBankCardUrl()).start();
    }

    void onCouponsLoaded() {
        // Reads couponData directly, so it must run only after couponData has been set.
        couponView.setText("有" + couponData.getDatas().size() + "张礼券可用");
    }

    double balance() {
        // Until the coupon reply arrives, the balance counts as 0, so any amount falls to the
        // card.
        return couponData == null ? 0 : couponData.getBalance();
    }

    /** What the balance and the card pay, and whether paying is possible. */
    void updatePayButton() {
        DecimalFormat format = new DecimalFormat("0.00");
        balanceView.setText("可用余额 " + format.format(balance()) + "元");
        if (rechargeType != null) {
            ((TextView) chargeLayout.findViewById(R.id.chargeType)).setText(rechargeType.getBankName() + " "
                    + rechargeType.getBankNum());
        }
        // payTypeDialog computes the split of amount between balance and card, and the parts are
        // read back through getYuePay and getBankPay.
        payTypeDialog.calcPayMoneyByType(this, balance(), amount);
        splitView.setText("余额支付 " + format.format(payTypeDialog.getYuePay()) + "元，银行卡支付 "
                + format.format(payTypeDialog.getBankPay()) + "元");
        // Paying needs a positive amount, and a bound card whenever any part falls to the card; an
        // amount the balance covers in full needs no card.
        payButton.setEnabled(amount > 0 && (payTypeDialog.getBankPay() == 0 || rechargeType != null));
    }

    void onAmountChanged(double value) {
        amount = value;
        updatePayButton();
    }

    void showHint(String hint) {
        showToast(hint);
    }

    @Override
    public void onLiquanChange(PayCouponData.Coupon coupon) {
        couponView.setText(coupon == null ? "不使用礼券" : coupon.getCouponName() + " " + coupon.getMoney() + "元");
        // 不可混合现金的礼券: the coupon's value is the amount.
        if (coupon != null && "0".equals(coupon.getVsMoneyState())) {
            amountEdit.setText(coupon.getMoney());
        }
    }

    @Override
    public void onPayTypeChange(double yuePay, double bankPay) {
        updatePayButton();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.header_back:
                finish();
                break;
            case R.id.pay_clear:
                amountEdit.setText("");
                break;
            case R.id.pay_coupon:
                if (liquanDialog != null) {
                    liquanDialog.show();
                } else {
                    showHint("暂无可用礼券");
                }
                break;
            case R.id.pay_charge_layout:
                // The dialog opens with the current balance and amount. With no card bound, its
                // title invites adding one and the limit line stays empty, and the user's choice
                // comes back through onPayTypeChange.
                payTypeDialog.setPayTypeChangeListener(this).changePayType(this, balance(), amount,
                        rechargeType == null ? "添加银行卡进行支付" : rechargeType.getBankName(),
                        rechargeType == null ? "" : "单笔限额" + rechargeType.getMostMoney() + "元");
                break;
            case R.id.pay_submit:
                pay();
                break;
            default:
                break;
        }
    }

    private void pay() {
        PayCouponData.Coupon coupon = liquanDialog == null ? null : liquanDialog.getSelectedLiquan();
        // Example: a coupon with min money "1000" and an amount of 500 stops here with a hint and
        // sends no request; an empty min money skips the check.
        if (coupon != null && !TextUtils.isEmpty(coupon.getMinMoney())
                && amount < Double.parseDouble(coupon.getMinMoney())) {
            showHint("该礼券需投资满" + coupon.getMinMoney() + "元");
            return;
        }
        DecimalFormat format = new DecimalFormat("0.00");
        showLoading();
        AppConfig.init(this);
        // Amounts are sent with two decimals, so 1234.5 becomes "1234.50", and with no coupon the
        // coupon id is sent as null.
        new BuyRequest(this, handler, AppConfig.getBuyUrl(), product.getProductId(), format.format(amount),
                coupon == null ? null : coupon.getUserCouponId(), format.format(payTypeDialog.getYuePay()),
                format.format(payTypeDialog.getBankPay())).start();
    }
}
