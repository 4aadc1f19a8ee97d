/*
 * Runs a top-up through the ebatong channel in two modes chosen by the FROM_BINDING extra. In
 * binding mode the card comes from the intent; otherwise a BindCardInfoRequest fetches the bound
 * card. The code button needs a positive amount and sends a ChargeCodeRequest, adding name, card
 * and phone when binding, and starts a countdown on the button. Submit sends a
 * ChargeConfirmRequest and is accepted only once extraData is set and a code is typed, so a code
 * must be requested first. Package-visible fields let the handler and listeners that receive this
 * activity update it.
 */
package com.jalrovex.finance;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.eastday.finance.R;
import com.jalrovex.data.BankInfo;
import com.jalrovex.data.ExtraData;
import com.jalrovex.request.BindCardInfoRequest;
import com.jalrovex.request.ChargeCodeRequest;
import com.jalrovex.request.ChargeConfirmRequest;
import com.jalrovex.ui.PopTextDialog;
import com.jalrovex.util.AppConfig;
import com.jalrovex.util.AppUtils;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import java.util.ArrayList;
import java.util.List;

/**
 * 充值 through the ebatong channel: the bound card, the amount and an SMS code. With
 * FROM_BINDING the first charge binds the card typed on the binding screen.
 */
public class EBatRechargeActivity extends BaseActivity implements View.OnClickListener {

    EditText amountEdit;
    TextView smsCodeButton;
    Dialog loadingDialog;
    CountDownTimer countDownTimer;
    boolean fromBinding;
    /**
     * Starts equal to fromBinding and is not changed in this class.
     */
    boolean firstRecharge;
    String realName;
    View bankInfoLayout;
    BankInfo bankInfo;
    /**
     * Only read here; submit is refused while it is null, and getValue1() of it goes with the
     * typed code.
     */
    ExtraData extraData;
    private EditText codeEdit;
    /**
     * One handler instance receives the results of all three request types started by this screen.
     */
    private final EBatRechargeHandler handler = new EBatRechargeHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ebat_recharge);
        ((TextView) findViewById(R.id.header_title)).setText("充值");
        findViewById(R.id.header_back).setOnClickListener(this);
        fromBinding = getIntent().getBooleanExtra("FROM_BINDING", false);
        // A first charge is assumed exactly when the card arrives from the binding screen.
        firstRecharge = fromBinding;
        realName = getIntent().getStringExtra("BindingCardActivity_REALNAME");
        bankInfoLayout = findViewById(R.id.ebat_bank_layout);
        amountEdit = (EditText) findViewById(R.id.ebat_amount);
        amountEdit.addTextChangedListener(new AmountTextWatcher(this));
        codeEdit = (EditText) findViewById(R.id.ebat_code);
        smsCodeButton = (TextView) findViewById(R.id.ebat_get_code);
        smsCodeButton.setOnClickListener(this);
        findViewById(R.id.ebat_submit).setOnClickListener(this);
        countDownTimer = new SmsCountDownTimer(this);
        if (fromBinding) {
            bankInfoLayout.setVisibility(View.VISIBLE);
            // In binding mode the card is shown from the extras and no request for bound card info
            // is made.
            showBankInfo(getIntent().getStringExtra("BANK_NAME"), getIntent().getStringExtra("CARD_NO"));
        } else {
            // The progress dialog is kept in loadingDialog for the duration of the bound card
            // lookup.
            loadingDialog = AppUtils.createProgressDialog(this);
            // AppConfig must be initialised before its URL getters are used, here and in onClick.
            AppConfig.init(this);
            new BindCardInfoRequest(this, handler, AppConfig.getBindCardInfoUrl()).start();
        }
    }

    @Override
    protected void onDestroy() {
        // Stops the countdown started by the code button so it ends with the screen.
        countDownTimer.cancel();
        super.onDestroy();
    }

    void showBankInfo(String bankName, String cardNo) {
        ((TextView) findViewById(R.id.ebat_bank)).setText(bankName + "  " + cardNo);
    }

    /**
     * Puts the code button back to its enabled state with its original label.
     */
    void resetSmsButton() {
        smsCodeButton.setEnabled(true);
        smsCodeButton.setText("获取验证码");
    }

    void showResultDialog(String text) {
        PopTextDialog dialog = new PopTextDialog.Builder(this).setTitle(R.string.dialog_title).setMessage(text)
                .setPositiveButton(R.string.confirm, new EBatRechargeDialogClickListener(this)).create();
        // Dismissing the dialog in any way runs the dismiss listener, not only tapping the confirm
        // button.
        dialog.setOnDismissListener(new EBatRechargeDismissListener(this));
        dialog.show();
    }

    @Override
    public void onClick(View v) {
        AppConfig.init(this);
        switch (v.getId()) {
            case R.id.header_back:
                finish();
                break;
            case R.id.ebat_get_code:
                String amount = amountEdit.getText().toString();
                // An empty field is checked first so parseDouble never sees "". For example, "0"
                // is rejected and "100" passes.
                if (amount.length() == 0 || Double.parseDouble(amount) <= 0) {
                    showToast("请输入充值金额");
                    return;
                }
                // Outside binding mode this stays null, so the code request carries only the
                // amount.
                List<NameValuePair> bind = null;
                if (fromBinding) {
                    bind = new ArrayList<NameValuePair>();
                    bind.add(new BasicNameValuePair("realName", realName));
                    // The card and phone come from the intent the binding screen built, not from
                    // any field on this screen.
                    bind.add(new BasicNameValuePair("cardNum", getIntent().getStringExtra("CARD_NO")));
                    bind.add(new BasicNameValuePair("mobileNo", getIntent().getStringExtra("PHONE")));
                }
                // The button is disabled and the countdown started before the request, so a second
                // tap cannot send another request while one is pending.
                smsCodeButton.setEnabled(false);
                countDownTimer.start();
                loadingDialog = AppUtils.createProgressDialog(this);
                new ChargeCodeRequest(this, handler, AppConfig.getEbatCodeUrl(), amount, bind).start();
                break;
            case R.id.ebat_submit:
                // extraData being null means no code request has answered yet.
                if (extraData == null || codeEdit.length() == 0) {
                    showToast("请先获取并输入验证码");
                    return;
                }
                loadingDialog = AppUtils.createProgressDialog(this);
                new ChargeConfirmRequest(this, handler, AppConfig.getChargeConfirmUrl(), extraData.getValue1(),
                        codeEdit.getText().toString().trim()).start();
                break;
            default:
                break;
        }
    }
}
