/*
 * Handles deposits, or withdrawals when the WITHDRAW extra is true, against the user's bound card.
 * onCreate sets up the form, registers a USERINFO_REFRESH receiver and an SMS content observer,
 * and calls refreshData, whose BankCardRequest reports to LianDongChargeHandler. A deposit takes
 * two steps. requestCode checks the amount, plus name, ID, card and bank in INTEGER mode, starts
 * the countdown and sends ChargeCodeRequest. submit then needs extraData and the typed code, and
 * sends ChargeConfirmRequest. A withdrawal has no code step: submit sends WithdrawRequest.
 * onDestroy releases the receiver, observer and timer that onCreate set up.
 */
package com.jalrovex.finance;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eastday.finance.R;
import com.jalrovex.data.ExtraData;
import com.jalrovex.data.RechargeTypeData;
import com.jalrovex.request.BankCardRequest;
import com.jalrovex.request.ChargeCodeRequest;
import com.jalrovex.request.ChargeConfirmRequest;
import com.jalrovex.request.WithdrawRequest;
import com.jalrovex.shake.SmsObserver;
import com.jalrovex.ui.PopTextDialog;
import com.jalrovex.ui.RegActivityPop;
import com.jalrovex.util.AppConfig;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 存钱 (and, with WITHDRAW, 取钱) through the bound card. A user with no card gets whole-yuan
 * mode: the first charge binds the card under the real name and ID number typed here. Other pay
 * channels go to their own screens.
 */
public class LianDongChargeActivity extends BaseActivity implements View.OnClickListener {

    /** Whole yuan (the first charge, which binds the card) or yuan and fen. */
    static final class ChargeMode {
        /**
         * Plain int constants compared with == against chargeMode.
         */
        static final int INTEGER = 1;
        static final int DECIMAL = 2;

        /**
         * Both modes, INTEGER first, then DECIMAL.
         */
        static int[] values() {
            return new int[]{INTEGER, DECIMAL};
        }
    }

    /**
     * The bank dialog offers these in this order; in INTEGER mode the chosen name is sent as
     * bankName.
     */
    private static final String[] BANKS = {"中国工商银行", "中国建设银行", "中国农业银行", "中国银行", "招商银行"};

    /**
     * Starts in DECIMAL, so the bind fields stay hidden until chargeMode becomes INTEGER and
     * updateModeView runs.
     */
    int chargeMode = ChargeMode.DECIMAL;
    /**
     * Null until a code request has been answered; submit refuses a deposit while it is null and
     * sends its getValue1 together with the code.
     */
    ExtraData extraData;
    CountDownTimer countDownTimer;
    RechargeTypeData rechargeType;
    /**
     * Bound to R.id.charge_code; submit reads the verification code from it.
     */
    TextView cardTipView;
    /**
     * requestCode disables it, and resetCodeButton enables it again with its label.
     */
    TextView codeButton;
    private LianDongChargeHandler handler;
    private boolean withdraw;
    private EditText amountEdit;
    private TextView cardView;
    private View bindLayout;
    private EditText nameEdit;
    private EditText idEdit;
    private EditText cardEdit;
    private TextView bankView;
    private TextView tipView;
    private ProgressDialog loading;
    private LianDongChargeReceiver receiver;
    private SmsObserver smsObserver;

    public static Intent newIntent(Context context, String bankName, String bankNum, String bankLimit) {
        Intent intent = new Intent(context, LianDongChargeActivity.class);
        intent.putExtra("BANK_NAME", bankName);
        intent.putExtra("BANK_NUM", bankNum);
        intent.putExtra("BANK_LIMIT", bankLimit);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_liandong_charge);
        // With no WITHDRAW extra this is false, so the screen is a deposit.
        withdraw = getIntent().getBooleanExtra("WITHDRAW", false);
        ((TextView) findViewById(R.id.header_title)).setText(withdraw ? "取钱" : "存钱");
        findViewById(R.id.header_back).setOnClickListener(this);
        handler = new LianDongChargeHandler(this);
        countDownTimer = new LianDongCountdownTimer(this);
        amountEdit = (EditText) findViewById(R.id.charge_amount);
        amountEdit.addTextChangedListener(new LianDongAmountWatcher(this));
        cardView = (TextView) findViewById(R.id.charge_card);
        bindLayout = findViewById(R.id.charge_bind);
        nameEdit = (EditText) findViewById(R.id.charge_name);
        idEdit = (EditText) findViewById(R.id.charge_id);
        cardEdit = (EditText) findViewById(R.id.charge_card_number);
        bankView = (TextView) findViewById(R.id.charge_bank);
        bankView.setOnClickListener(this);
        tipView = (TextView) findViewById(R.id.charge_tip);
        cardTipView = (TextView) findViewById(R.id.charge_code);
        codeButton = (TextView) findViewById(R.id.charge_get_code);
        codeButton.setOnClickListener(this);
        // Withdrawals need no code, so the code row is hidden for them.
        findViewById(R.id.charge_code_row).setVisibility(withdraw ? View.GONE : View.VISIBLE);
        findViewById(R.id.charge_submit).setOnClickListener(this);
        String bankName = getIntent().getStringExtra("BANK_NAME");
        // Shows the card passed in the intent at once; updateRechargeType later replaces this
        // text.
        if (!TextUtils.isEmpty(bankName)) {
            cardView.setText(bankName + " " + getIntent().getStringExtra("BANK_NUM"));
        }
        receiver = new LianDongChargeReceiver(this);
        registerReceiver(receiver, new IntentFilter("com.jinding.USERINFO_REFRESH_BCAST"), RECEIVER_NOT_EXPORTED);
        smsObserver = new SmsObserver(handler, this);
        getContentResolver().registerContentObserver(Uri.parse("content://sms/"), true, smsObserver);
        // Applies the starting DECIMAL mode before any data arrives.
        updateModeView();
        refreshData();
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(receiver);
        getContentResolver().unregisterContentObserver(smsObserver);
        // Unregistered before release, so no change reaches a released observer.
        smsObserver.release();
        countDownTimer.cancel();
        super.onDestroy();
    }

    /** Asks which card is bound and how this user pays. */
    void refreshData() {
        showLoading();
        AppConfig.init(this);
        new BankCardRequest(this, handler, AppConfig.getBankCardUrl()).start();
    }

    private void showLoading() {
        // One dialog is created on the first call and reused after that.
        if (loading == null) {
            loading = new ProgressDialog(this);
            loading.setMessage("加载中...");
        }
        loading.show();
    }

    void hideLoading() {
        // Does nothing when no dialog was created or it is already hidden.
        if (loading != null && loading.isShowing()) {
            loading.dismiss();
        }
    }

    /** The bound card arrived: show it, or hand over to the screen of its pay channel. */
    void updateRechargeType() {
        // rechargeType must be set before this call. A card with limit 5000 shows "… 单笔限额5000元",
        // and this line is drawn even when the channel is unknown.
        cardView.setText(rechargeType.getBankName() + " " + rechargeType.getBankNum()
                + "  单笔限额" + rechargeType.getMostMoney() + "元");
        // A null channel gets the update-the-app toast and nothing else.
        if (rechargeType.getChargeType() == null) {
            showToast("由于系统升级，请您下载最新版进行操作");
            return;
        }
        // LianDongChargeSwitchMap.channels turns the channel enum's ordinal into a case: 1 hands
        // over to EBatRechargeActivity with the user's name, 2 stays on this screen, 3 opens the
        // web page, and any other value gets the update toast.
        switch (LianDongChargeSwitchMap.channels[rechargeType.getChargeType().ordinal()]) {
            case 1:
                Intent intent = new Intent(this, EBatRechargeActivity.class);
                intent.putExtra("BindingCardActivity_REALNAME", rechargeType.getUserName());
                startActivity(intent);
                // Finishing after the handover means Back skips this screen.
                finish();
                break;
            case 2:
                break;
            case 3:
                Intent web = new Intent(this, WebActivity.class);
                AppConfig.init(this);
                // The page URL is the server URL with a fixed path appended; WEBPAGE_NEEDTOKEN
                // goes along as true.
                web.putExtra("WEBPAGE_URL", AppConfig.getServerUrl() + "chinapay");
                web.putExtra("WEBPAGE_NEEDTOKEN", true);
                web.putExtra("WEBPAGE_TITLE", "存钱");
                startActivity(web);
                finish();
                break;
            default:
                showToast("由于系统升级，请您下载最新版进行操作");
                break;
        }
    }

    /** Whole-yuan mode asks for the card to bind with the amount. */
    void updateModeView() {
        bindLayout.setVisibility(chargeMode == ChargeMode.INTEGER ? View.VISIBLE : View.GONE);
        amountEdit.setHint(chargeMode == ChargeMode.INTEGER ? "存钱金额(整数元)" : "存钱金额(元)");
        // The amount is cleared on each mode change, so text typed for the old mode does not carry
        // over.
        amountEdit.setText("");
    }

    /** No card is bound: this charge will bind one. */
    void handleChargeRejected() {
        // A withdrawal toasts and closes. A deposit gets the bind-on-first-charge dialog, whose
        // confirm goes to LianDongRetryListener.
        if (withdraw) {
            showToast("请先绑定银行卡");
            finish();
            return;
        }
        new PopTextDialog.Builder(this).setTitle(R.string.dialog_title)
                .setMessage("您还未绑定银行卡，首次存钱将同时完成实名认证和绑卡")
                .setPositiveButton(R.string.confirm, new LianDongRetryListener(this)).create().show();
    }

    void selectBank(String bankName) {
        bankView.setText(bankName);
    }

    void resetCodeButton() {
        codeButton.setEnabled(true);
        codeButton.setText("获取验证码");
    }

    /** The order is open and the code sent: tell where it went. */
    void handleCodeResponse(String orderId, String tip) {
        tipView.setText(tip);
    }

    void showChargeSuccess(CharSequence text) {
        // Confirm goes to LianDongDialogCancelListener, and any dismissal goes to
        // LianDongDismissListener.
        PopTextDialog dialog = new PopTextDialog.Builder(this).setTitle(R.string.dialog_title)
                .setMessage(text).setPositiveButton(R.string.confirm, new LianDongDialogCancelListener(this))
                .create();
        dialog.setOnDismissListener(new LianDongDismissListener(this));
        dialog.show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.header_back:
                // In whole-yuan mode, a user who came from registration gets RegActivityPop's exit
                // warning instead of the screen closing.
                if (chargeMode == ChargeMode.INTEGER && RegActivityPop.isFromRegActivity(this)) {
                    RegActivityPop.showExitWarning(this, null);
                } else {
                    finish();
                }
                break;
            case R.id.charge_bank:
                // The bank list is built in code on each tap; every row wraps the dialog and its
                // own bank's listener.
                LinearLayout group = new LinearLayout(this);
                group.setOrientation(LinearLayout.VERTICAL);
                PopTextDialog dialog = new PopTextDialog.Builder(this).setTitle("选择银行").setView(group).create();
                for (String bank : BANKS) {
                    TextView row = (TextView) getLayoutInflater().inflate(R.layout.list_dialog_item, group, false);
                    row.setText(bank);
                    row.setOnClickListener(new BankRowListener(dialog, new LianDongBankClickListener(this, bank)));
                    group.addView(row);
                }
                dialog.show();
                break;
            case R.id.charge_get_code:
                requestCode();
                break;
            case R.id.charge_submit:
                submit();
                break;
            default:
                break;
        }
    }

    private String checkedAmount() {
        String amount = amountEdit.getText().toString();
        // Empty text counts as 0, which the check below refuses.
        double value = amount.length() == 0 ? 0 : Double.parseDouble(amount);
        if (value <= 0) {
            showToast("请输入金额");
            return null;
        }
        // The limit counts only when rechargeType is loaded and its limit is positive: with limit
        // 5000, 5000 passes and 5000.01 is refused.
        if (rechargeType != null && rechargeType.getMostMoney() > 0 && value > rechargeType.getMostMoney()) {
            showToast("超过单笔限额" + rechargeType.getMostMoney() + "元");
            return null;
        }
        // Returns the text as typed, such as "100.50", not the parsed number.
        return amount;
    }

    private void requestCode() {
        String amount = checkedAmount();
        if (amount == null) {
            return;
        }
        List<NameValuePair> bind = null;
        // Only whole-yuan mode binds a card, so only it collects and sends the bind fields.
        if (chargeMode == ChargeMode.INTEGER) {
            String name = nameEdit.getText().toString().trim();
            String id = idEdit.getText().toString().trim();
            // Spaces are removed, so a card typed in groups is sent as one run of characters.
            String card = cardEdit.getText().toString().replace(" ", "");
            // Only minimum lengths are checked: an ID of 15 or more characters and a card of 12 or
            // more characters pass, so a 14-character ID is refused.
            if (name.length() == 0 || id.length() < 15 || card.length() < 12 || bankView.getText().length() == 0) {
                showToast("请填写姓名、身份证号、银行卡号并选择银行");
                return;
            }
            bind = new ArrayList<NameValuePair>();
            bind.add(new BasicNameValuePair("realName", name));
            bind.add(new BasicNameValuePair("idCardNo", id));
            bind.add(new BasicNameValuePair("cardNum", card));
            bind.add(new BasicNameValuePair("bankName", bankView.getText().toString()));
        }
        // The button is disabled and the countdown starts before the request goes out, so repeated
        // taps cannot ask for another code while the countdown runs.
        codeButton.setEnabled(false);
        countDownTimer.start();
        showLoading();
        AppConfig.init(this);
        new ChargeCodeRequest(this, handler, AppConfig.getChargeCodeUrl(), amount, bind).start();
    }

    private void submit() {
        // A withdrawal has no code step and sends the checked amount directly.
        if (withdraw) {
            String amount = checkedAmount();
            if (amount != null) {
                showLoading();
                AppConfig.init(this);
                new WithdrawRequest(this, handler, AppConfig.getWithdrawUrl(), amount).start();
            }
            return;
        }
        // extraData only comes from an answered code request, so a deposit must get a code first.
        if (extraData == null) {
            showToast("请先获取验证码");
            return;
        }
        String code = cardTipView.getText().toString().trim();
        if (code.length() == 0) {
            showToast("请输入验证码");
            return;
        }
        showLoading();
        AppConfig.init(this);
        new ChargeConfirmRequest(this, handler, AppConfig.getChargeConfirmUrl(), extraData.getValue1(), code).start();
    }

    /** A bank row of the choice dialog hands its click to the bank's dialog listener. */
    private static final class BankRowListener implements View.OnClickListener {
        /**
         * The dialog is kept so the bank listener receives the dialog the row belongs to.
         */
        private final PopTextDialog dialog;
        private final LianDongBankClickListener listener;

        BankRowListener(PopTextDialog dialog, LianDongBankClickListener listener) {
            this.dialog = dialog;
            this.listener = listener;
        }

        @Override
        public void onClick(View v) {
            // Passes 0 as the position for every row, since each row's listener already holds its
            // bank.
            listener.onClick(dialog, 0);
        }
    }
}
