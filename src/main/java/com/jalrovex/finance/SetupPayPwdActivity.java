/*
 * Collects a six-digit trade password, one entry per screen. Each step screen starts the next one
 * from a copy of its own launch intent, with the next step and the digits typed so far added as
 * extras, so the old password and the first new entry travel forward. The last screen compares its
 * entry with NEW_PWD and sends one of three TradePwdRequest calls, chosen by the operation type;
 * the reply reaches the handler. Step screens stay stacked, and each registers in onCreate for the
 * local re-input, set and finish actions, so a mismatch or a success broadcast reaches every open
 * step screen.
 */
package com.jalrovex.finance;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.eastday.finance.R;
import com.jalrovex.request.TradePwdRequest;
import com.jalrovex.util.AppConfig;
import com.jalrovex.util.AppUtils;

/**
 * 交易密码: set it the first time, change it with the old one, or reset it after a verified SMS
 * code. Each entry of the 6 digits is its own screen; the last one compares the two new entries.
 */
public class SetupPayPwdActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Chooses the title, the first step and the request sent at the end: newSet and forget start
     * at newPwd, while reset starts at oldPwd so the current password can go to changeTradePwd.
     */
    public enum OperationType {
        newSet, reset, forget
    }

    /**
     * Steps run oldPwd, newPwd, reNewPwd in that order; only reNewPwd shows the confirm button and
     * sends a request.
     */
    public enum PwdStep {
        oldPwd, newPwd, reNewPwd
    }

    /**
     * Sent on success for reset and forget; a newSet success sends ACTION_PAY_PWD_SET instead.
     */
    static final String ACTION_FINISH = "SetupPayPwdActivity_FINISH";

    OperationType operationType;
    PwdStep pwdStep;
    EditText pwdEditText;
    /**
     * The TradePwdRequest reply arrives here on the main thread, through a SetupPayPwdHandler that
     * holds this activity.
     */
    private final Handler handler = new Handler(new SetupPayPwdHandler(this));
    private SetupPayPwdReceiver receiver;
    private ProgressDialog progress;

    public static Intent newIntent(Context context, OperationType type) {
        Intent intent = new Intent(context, SetupPayPwdActivity.class);
        intent.putExtra("OPERATION", type);
        // The first step follows from the type: reset gives oldPwd, while newSet and forget give
        // newPwd.
        intent.putExtra("STEP", type == OperationType.reset ? PwdStep.oldPwd : PwdStep.newPwd);
        return intent;
    }

    /** A forgotten trade password: code is the SMS code the phone was verified with. */
    public static Intent newIntent(Context context, String code) {
        Intent intent = newIntent(context, OperationType.forget);
        // Added to the forget intent; the last screen sends VERIFY_CODE with the new password to
        // resetTradePwd.
        intent.putExtra("VERIFY_CODE", code);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setup_pay_pwd);
        // Both extras are read without defaults, so the screen must be started through newIntent
        // or through a copy of such an intent.
        operationType = (OperationType) getIntent().getSerializableExtra("OPERATION");
        pwdStep = (PwdStep) getIntent().getSerializableExtra("STEP");
        ((TextView) findViewById(R.id.header_title)).setText(operationType == OperationType.newSet ? "设置交易密码"
                : operationType == OperationType.reset ? "修改交易密码" : "重置交易密码");
        findViewById(R.id.header_back).setOnClickListener(this);
        ((TextView) findViewById(R.id.pay_pwd_tip)).setText(pwdStep == PwdStep.oldPwd ? "请输入原交易密码"
                : pwdStep == PwdStep.newPwd ? "请输入6位数字交易密码" : "请再次输入交易密码");
        TextView confirm = (TextView) findViewById(R.id.pay_pwd_confirm);
        // The confirm button shows only on the last step and starts disabled; it is handed to
        // PayPwdTextWatcher together with this activity.
        confirm.setVisibility(pwdStep == PwdStep.reNewPwd ? View.VISIBLE : View.GONE);
        confirm.setEnabled(false);
        confirm.setOnClickListener(this);
        pwdEditText = (EditText) findViewById(R.id.pay_pwd);
        pwdEditText.addTextChangedListener(new PayPwdTextWatcher(this, confirm));
        // Each step screen registers its own receiver, so on reset three stacked screens all hear
        // a broadcast; onDestroy unregisters it.
        receiver = new SetupPayPwdReceiver(this);
        IntentFilter filter = new IntentFilter("ACTION_PAY_PWD_SET");
        filter.addAction("SetupPayPwdActivity_REINPUT_NEW_PWD");
        filter.addAction(ACTION_FINISH);
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, filter);
    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.header_back) {
            finish();
        } else {
            submitPwd();
        }
    }

    /** The 6 digits are in: on to the next entry, or compare and send. */
    void submitPwd() {
        String pwd = pwdEditText.getText().toString();
        if (pwdStep != PwdStep.reNewPwd) {
            // Copying the current intent keeps OPERATION, VERIFY_CODE and any earlier OLD_PWD. On
            // reset, for example, the reNewPwd screen carries OLD_PWD from the first screen and
            // NEW_PWD from the second.
            Intent next = new Intent(getIntent());
            next.putExtra("STEP", pwdStep == PwdStep.oldPwd ? PwdStep.newPwd : PwdStep.reNewPwd);
            next.putExtra(pwdStep == PwdStep.oldPwd ? "OLD_PWD" : "NEW_PWD", pwd);
            // This screen is not finished, so it stays below the next one.
            startActivity(next);
            return;
        }
        // Example: a NEW_PWD of 123456 and a second entry of 123465 fail here, so nothing is sent
        // and the re-input broadcast goes out.
        if (!pwd.equals(getIntent().getStringExtra("NEW_PWD"))) {
            showToast("两次输入的密码不一致，请重新输入");
            LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("SetupPayPwdActivity_REINPUT_NEW_PWD"));
            return;
        }
        // The dialog is kept in a field so that dismissProgress can close it later.
        progress = AppUtils.createProgressDialog(this);
        TradePwdRequest request = new TradePwdRequest(this, handler);
        if (operationType == OperationType.newSet) {
            request.checkTradePwd(pwd);
        } else if (operationType == OperationType.reset) {
            request.changeTradePwd(getIntent().getStringExtra("OLD_PWD"), pwd);
        } else {
            request.resetTradePwd(getIntent().getStringExtra("VERIFY_CODE"), pwd);
        }
        request.start();
    }

    void dismissProgress() {
        if (progress != null && progress.isShowing()) {
            progress.dismiss();
        }
    }

    /** Saved: every step screen of this setting closes, and the account data is fetched again. */
    void onPayPwdSet() {
        // Marks locally that a trade password exists. The user-info refresh goes out as a global
        // broadcast, while the closing signal stays local.
        AppConfig.init(this);
        AppConfig.setPayPwd("1");
        showToast("交易密码设置成功");
        sendBroadcast(new Intent("com.jinding.USERINFO_REFRESH_BCAST"));
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(
                operationType == OperationType.newSet ? "ACTION_PAY_PWD_SET" : ACTION_FINISH));
    }

    void finishSetup() {
        finish();
    }
}
