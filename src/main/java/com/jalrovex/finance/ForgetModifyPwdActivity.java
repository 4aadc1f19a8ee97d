/*
 * Resets a forgotten trade password in two server steps, both sent through TradePwdRequest with
 * results handled by a ForgetPwdMessageHandler on the main thread. The send button checks the name
 * and ID number and calls verifyIdentity. The next button stores the typed code and calls
 * verifyMobile with it and the user id. The handler also serves an SmsObserver watching the SMS
 * provider and the countdown runnable. onCreate registers the observer and a local receiver for
 * SetupPayPwdActivity.ACTION_FINISH, and onDestroy undoes every registration.
 */
package com.jalrovex.finance;

import android.app.ProgressDialog;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.eastday.finance.R;
import com.jalrovex.request.TradePwdRequest;
import com.jalrovex.shake.SmsObserver;
import com.jalrovex.util.AppConfig;
import com.jalrovex.util.AppUtils;

/**
 * 忘记交易密码: the real name and ID number bring an SMS code to the registered phone; the
 * verified code then lets a new trade password be set.
 */
public class ForgetModifyPwdActivity extends BaseActivity implements View.OnClickListener {

    TextView sendCodeButton;
    /**
     * Not set in this class; the countdown runnable and the handler can reach it.
     */
    long sendCodeTime;
    /**
     * The callback and the countdown runnable both receive this activity, so they can update the
     * button and fields.
     */
    final Handler handler = new Handler(new ForgetPwdMessageHandler(this));
    final Runnable countdownTask = new CountdownTicker(this);
    /** The verified SMS code, which the new password's setting sends back. */
    String account;
    EditText smsCodeEdit;
    private EditText nameEdit;
    private EditText idEdit;
    private ProgressDialog progress;
    private ForgetPwdFinishReceiver receiver;
    private SmsObserver smsObserver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_modify_pwd);
        ((TextView) findViewById(R.id.header_title)).setText("忘记交易密码");
        findViewById(R.id.header_back).setOnClickListener(this);
        nameEdit = (EditText) findViewById(R.id.forget_name);
        idEdit = (EditText) findViewById(R.id.forget_id);
        // The ID field gets the bank-card watcher, and the send step strips spaces before the
        // length check.
        idEdit.addTextChangedListener(new BankCardTextWatcher(this));
        smsCodeEdit = (EditText) findViewById(R.id.forget_code);
        sendCodeButton = (TextView) findViewById(R.id.forget_send);
        sendCodeButton.setOnClickListener(this);
        findViewById(R.id.forget_next).setOnClickListener(this);
        receiver = new ForgetPwdFinishReceiver(this);
        // The local broadcast lets the password setup screen close this one when it finishes.
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver,
                new IntentFilter(SetupPayPwdActivity.ACTION_FINISH));
        smsObserver = new SmsObserver(handler, this);
        // With descendants set to true, changes anywhere under the SMS provider reach the
        // observer, which posts to the same handler.
        getContentResolver().registerContentObserver(Uri.parse("content://sms/"), true, smsObserver);
    }

    @Override
    protected void onDestroy() {
        // Every registration from onCreate is undone here, and any pending countdown step is
        // removed from the handler.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
        getContentResolver().unregisterContentObserver(smsObserver);
        smsObserver.release();
        handler.removeCallbacks(countdownTask);
        super.onDestroy();
    }

    void dismissProgress() {
        if (progress != null && progress.isShowing()) {
            progress.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.header_back:
                finish();
                break;
            case R.id.forget_send:
                String name = nameEdit.getText().toString().trim();
                String id = idEdit.getText().toString().replace(" ", "");
                // At least 15 characters after removing spaces are required, so both 15- and
                // 18-character IDs pass, while a 14-character entry is rejected.
                if (name.length() == 0 || id.length() < 15) {
                    showToast("请输入真实姓名和身份证号");
                    return;
                }
                // The button stays disabled from here; this class does not re-enable it.
                sendCodeButton.setEnabled(false);
                progress = AppUtils.createProgressDialog(this);
                new TradePwdRequest(this, handler).verifyIdentity(name, id).start();
                break;
            case R.id.forget_next:
                String code = smsCodeEdit.getText().toString().trim();
                if (code.length() == 0) {
                    showToast("请输入验证码");
                    return;
                }
                // The code is stored before verification so it is available after the handler
                // reports success.
                account = code;
                progress = AppUtils.createProgressDialog(this);
                AppConfig.init(this);
                // AppConfig is initialised just above so getUserId reads current configuration.
                new TradePwdRequest(this, handler).verifyMobile(code, AppConfig.getUserId()).start();
                break;
            default:
                break;
        }
    }
}
