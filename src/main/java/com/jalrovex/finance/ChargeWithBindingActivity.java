/*
 * Collects the owner's name, ID number, card number and phone, then submits them to bind a card.
 * Each field has a text watcher and focus listener built with this activity, and checkInputs
 * enables Next only when every field is long enough. A card is checked with a WithdrawWayRequest
 * on the shared handler. applyCardType takes the bank and channel from such a check, while
 * failedCardNumber and cardErrorMessage hold a card that failed. Next runs submitBinding, which
 * sends a BindCardRequest, or starts the check first if this card is unchecked.
 */
package com.jalrovex.finance;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.eastday.finance.R;
import com.jalrovex.data.BankCardData;
import com.jalrovex.data.RechargeTypeData;
import com.jalrovex.request.BindCardRequest;
import com.jalrovex.request.WithdrawWayRequest;
import com.jalrovex.ui.PopTextDialog;
import com.jalrovex.util.AppConfig;
import com.jalrovex.util.AppUtils;

/**
 * 绑定银行卡: the owner's name, ID number, card number and phone; the card is checked when its
 * field is left, and the bank comes from the bank list.
 */
public class ChargeWithBindingActivity extends BaseActivity implements View.OnClickListener {

    View nextButton;
    EditText idNumberEdit;
    View idNumberClear;
    EditText nameEdit;
    ImageView nameIcon;
    EditText phoneEdit;
    ImageView phoneIcon;
    EditText cardNumberEdit;
    View cardNumberClear;
    /**
     * cardNoEdit and clearView name the same views as cardNumberEdit and cardNumberClear.
     */
    EditText cardNoEdit;
    View clearView;
    /**
     * Set to -1 while no answer is known for the current card. A value of 2 makes submitBinding
     * show cardErrorMessage instead of binding.
     */
    int cardCheckState = -1;
    /**
     * A card equal to this counts as checked: checkInputIfCollect skips it, and submitBinding goes
     * straight on.
     */
    String cardNumber;
    boolean submitPending;
    String failedCardNumber;
    String cardErrorMessage;
    String bankName;
    /**
     * Filled step by step. The bank fields come from applyCardType or the bank list, and the rest
     * from refreshCardInfo just before sending.
     */
    BankCardData bankCardData = new BankCardData();
    private TextView bankView;
    private ProgressDialog progress;
    private final ChargeWithBindingHandler handler = new ChargeWithBindingHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_charge_with_binding);
        ((TextView) findViewById(R.id.header_title)).setText("绑定银行卡");
        findViewById(R.id.header_back).setOnClickListener(this);
        nameEdit = (EditText) findViewById(R.id.bind_name);
        nameIcon = (ImageView) findViewById(R.id.bind_name_icon);
        idNumberEdit = (EditText) findViewById(R.id.bind_id);
        idNumberClear = findViewById(R.id.bind_id_clear);
        cardNumberEdit = (EditText) findViewById(R.id.bind_card);
        cardNumberClear = findViewById(R.id.bind_card_clear);
        cardNoEdit = cardNumberEdit;
        clearView = cardNumberClear;
        phoneEdit = (EditText) findViewById(R.id.bind_phone);
        phoneIcon = (ImageView) findViewById(R.id.bind_phone_icon);
        bankView = (TextView) findViewById(R.id.bind_bank);
        nextButton = findViewById(R.id.bind_next);
        nameEdit.addTextChangedListener(new ChargeClearIconWatcher(this));
        nameEdit.setOnFocusChangeListener(new ChargeClearIconFocusListener(this));
        idNumberEdit.addTextChangedListener(new ChargeBankCardWatcher(this));
        idNumberEdit.setOnFocusChangeListener(new ChargeCardFocusListener(this));
        cardNumberEdit.addTextChangedListener(new ChargePhoneWatcher(this));
        cardNumberEdit.setOnFocusChangeListener(new ChargeBindingFocusListener(this));
        phoneEdit.addTextChangedListener(new ChargeCodeWatcher(this));
        phoneEdit.setOnFocusChangeListener(new ChargePhoneFocusListener(this));
        bankView.setOnClickListener(new BankListClickListener(this));
        nameIcon.setOnClickListener(this);
        phoneIcon.setOnClickListener(this);
        idNumberClear.setOnClickListener(this);
        cardNumberClear.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        // Run once at start so Next begins disabled while the fields are empty.
        checkInputs();
    }

    /** Next is on only when every field is long enough. */
    void checkInputs() {
        // EditText.length counts every character, spaces included. For example, an 18-character ID
        // passes the >15 test but a 15-character one does not.
        boolean ready = nameEdit.getText().toString().trim().length() > 0 && idNumberEdit.length() > 15
                && cardNumberEdit.length() > 10 && phoneEdit.length() > 8;
        nextButton.setBackgroundResource(ready ? R.drawable.btn_setup_selector : R.color.btn_disable);
        nextButton.setClickable(ready);
    }

    /** Checks a card the user has finished typing, unless it was checked already. */
    void checkInputIfCollect(String cardNo) {
        // Under 10 characters nothing is sent. A 10-character card is checked here, but
        // checkInputs keeps Next off until the card is longer than 10.
        if (cardNo.length() < 10 || cardNo.equals(cardNumber)) {
            return;
        }
        // A card that failed before shows its stored message without a new request.
        if (cardNo.equals(failedCardNumber)) {
            AppUtils.showTip(this, cardErrorMessage);
            return;
        }
        // Reset so that the earlier card's state does not apply while this card's check is
        // pending.
        cardCheckState = -1;
        AppConfig.init(this);
        new WithdrawWayRequest(this, handler, AppConfig.getWithdrawWayUrl(), cardNo).start();
    }

    static void refreshCardInfo(ChargeWithBindingActivity activity) {
        BankCardData card = activity.bankCardData;
        // Name and phone are trimmed at the ends, while ID and card lose every space. So 6222 0000
        // 1234 5678 is sent as 6222000012345678.
        card.setRealName(activity.nameEdit.getText().toString().trim());
        card.setIdNumber(activity.idNumberEdit.getText().toString().replace(" ", ""));
        card.setCardNumber(activity.cardNumberEdit.getText().toString().replace(" ", ""));
        card.setPhoneNumber(activity.phoneEdit.getText().toString().trim());
        // bankName is only a fallback; a bank already set by applyCardType or the bank list is
        // kept.
        if (activity.bankName != null && card.getBankName() == null) {
            card.setBankName(activity.bankName);
        }
    }

    /** The card's bank and pay channel, as the check found them. */
    static void applyCardType(ChargeWithBindingActivity activity, RechargeTypeData type) {
        // Sets bankCardData and the visible label together, so what is shown matches what will be
        // sent.
        activity.bankCardData.setChannel(type.getChargeType());
        activity.bankCardData.setBankCode(type.getBankCode());
        activity.bankCardData.setBankName(type.getBankName());
        activity.bankView.setText(type.getBankName());
    }

    void submitBinding() {
        String card = cardNumberEdit.getText().toString().replace(" ", "");
        // Both sides are compared without spaces, the same form that is passed on to
        // checkInputIfCollect.
        if (!card.equals(cardNumber)) {
            // The card is checked first; the binding goes on when the check answers.
            submitPending = true;
            checkInputIfCollect(card);
            return;
        }
        submitPending = false;
        // A failed check blocks binding and repeats its error.
        if (cardCheckState == 2) {
            AppUtils.showTip(this, cardErrorMessage);
            return;
        }
        refreshCardInfo(this);
        progress = AppUtils.createProgressDialog(this);
        AppConfig.init(this);
        new BindCardRequest(this, handler, AppConfig.getBindCardUrl(), bankCardData).start();
    }

    void dismissProgress() {
        if (progress != null && progress.isShowing()) {
            progress.dismiss();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK answer to request 12 is used, and BankListSelectionActivity sets
        // exactly these two keys with RESULT_OK. The channel in bankCardData is left as it was.
        if (requestCode == 12 && resultCode == RESULT_OK) {
            bankCardData.setBankName(data.getStringExtra("BANK_NAME"));
            bankCardData.setBankCode(data.getStringExtra("BANK_CODE"));
            bankView.setText(bankCardData.getBankName());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.header_back:
                new PopTextDialog.Builder(this).setMessage("放弃绑定银行卡？")
                        .setNegativeButton("继续绑定", new ChargeDialogClickListener(this))
                        .setPositiveButton("放弃", new ChargeDismissFinishListener(this)).create().show();
                break;
            case R.id.bind_name_icon:
                // The icon does two jobs: with focus and text it clears the field, otherwise it
                // explains what to enter. The phone icon below works the same way.
                if (nameEdit.isFocused() && nameEdit.length() > 0) {
                    nameEdit.setText("");
                } else {
                    new PopTextDialog.Builder(this).setMessage("请填写与身份证一致的真实姓名")
                            .setPositiveButton(R.string.confirm, new ChargeDismissClickListener(this)).create().show();
                }
                break;
            case R.id.bind_phone_icon:
                if (phoneEdit.isFocused() && phoneEdit.length() > 0) {
                    phoneEdit.setText("");
                } else {
                    new PopTextDialog.Builder(this).setMessage("请填写银行预留的手机号")
                            .setPositiveButton(R.string.confirm, new ChargeDismissClickListener(this)).create().show();
                }
                break;
            case R.id.bind_id_clear:
                idNumberEdit.setText("");
                break;
            case R.id.bind_card_clear:
                cardNumberEdit.setText("");
                break;
            case R.id.bind_next:
                submitBinding();
                break;
            default:
                break;
        }
    }
}
