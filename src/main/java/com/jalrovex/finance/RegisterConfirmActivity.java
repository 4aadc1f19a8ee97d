/*
 * Takes the SMS code for one of three flows chosen by mode: finishing a registration, resetting a
 * forgotten password, or confirming a card binding. Every request, resend and voice call reports
 * to one handler, which routes replies through onMessage. An SmsObserver watching the SMS content
 * provider posts to the same handler, so a received code can fill the field. A 60-second
 * CountDownTimer gates the resend button and restarts on each resend. The observer and timer
 * started in onCreate are released in onDestroy.
 */
package com.jalrovex.finance;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.eastday.finance.R;
import com.jalrovex.data.BankCardData;
import com.jalrovex.data.RegisterGuideData;
import com.jalrovex.request.BindCardRequest;
import com.jalrovex.request.ChangePasswordThread;
import com.jalrovex.request.ChargeConfirmRequest;
import com.jalrovex.request.RegisterRequest;
import com.jalrovex.request.SendVoiceRequest;
import com.jalrovex.request.SmsCodeRequest;
import com.jalrovex.shake.SmsObserver;
import com.jalrovex.util.AppConfig;
import com.jalrovex.util.AppUtils;

import java.util.Map;

/**
 * The SMS code step: it finishes a registration, resets a forgotten login password with a new
 * one, or confirms a card binding (Constants.MSG_TYPE 4). The code can be sent again after 60 s, or read out by a voice call.
 */
public class RegisterConfirmActivity extends BaseActivity implements View.OnClickListener {

    public enum RegisterMode {
        register, forgotpwdnotlogin, addbank
    }

    private RegisterMode mode;
    /** The card binding this code confirms (add-bank mode). */
    private String requestNo;
    private String mobile;
    private EditText codeEdit;
    private EditText pwdEdit;
    private TextView resendButton;
    private ProgressDialog loading;
    private CountDownTimer countDownTimer;
    private SmsObserver smsObserver;
    /**
     * One handler serves every request here and the SMS observer, so onMessage must tell replies
     * apart by msg.what alone.
     */
    private final Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            onMessage(msg);
            return true;
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_confirm);
        mode = (RegisterMode) getIntent().getSerializableExtra("REGISTER_MODE");
        // A message type of 4 overrides any mode extra and selects add-bank with its request
        // number; otherwise a missing mode defaults to register.
        if (getIntent().getIntExtra("Constants.MSG_TYPE", 0) == 4) {
            mode = RegisterMode.addbank;
            requestNo = getIntent().getStringExtra("ADD_BANK_REQUEST_NO");
        } else if (mode == null) {
            mode = RegisterMode.register;
        }
        mobile = getIntent().getStringExtra("REG_PHONE_NUM");
        ((TextView) findViewById(R.id.header_title)).setText(mode == RegisterMode.register ? "注册"
                : mode == RegisterMode.addbank ? "绑卡验证" : "重置密码");
        ((TextView) findViewById(R.id.confirm_phone)).setText("验证码已发送至 " + mobile);
        codeEdit = (EditText) findViewById(R.id.confirm_code);
        pwdEdit = (EditText) findViewById(R.id.confirm_new_pwd);
        // Only the reset flow asks for a new password, so the field is hidden for the other two.
        pwdEdit.setVisibility(mode == RegisterMode.forgotpwdnotlogin ? View.VISIBLE : View.GONE);
        resendButton = (TextView) findViewById(R.id.confirm_resend);
        findViewById(R.id.header_back).setOnClickListener(this);
        findViewById(R.id.confirm_submit).setOnClickListener(this);
        findViewById(R.id.confirm_voice).setOnClickListener(this);
        resendButton.setOnClickListener(this);
        smsObserver = new SmsObserver(handler, this);
        getContentResolver().registerContentObserver(Uri.parse("content://sms/"), true, smsObserver);
        startCountDown();
    }

    @Override
    protected void onDestroy() {
        getContentResolver().unregisterContentObserver(smsObserver);
        smsObserver.release();
        countDownTimer.cancel();
        super.onDestroy();
    }

    private void startCountDown() {
        resendButton.setEnabled(false);
        countDownTimer = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Shows whole seconds left, dropping the remainder: 45500 ms left reads (45).
                resendButton.setText("重新发送(" + millisUntilFinished / 1000 + ")");
            }

            @Override
            public void onFinish() {
                resendButton.setEnabled(true);
                resendButton.setText(R.string.send_again);
            }
        }.start();
    }

    @Override
    public void onClick(View v) {
        // AppConfig is initialised once here, before any case reads a URL from it.
        AppConfig.init(this);
        switch (v.getId()) {
            case R.id.header_back:
                finish();
                break;
            case R.id.confirm_resend:
                // The countdown restarts before the request is sent, so the button is disabled at
                // once and can't be tapped again while waiting.
                startCountDown();
                if (mode == RegisterMode.addbank) {
                    // In add-bank mode a resend repeats the binding with the card data from the
                    // intent, and its reply brings the new request number.
                    new BindCardRequest(this, handler, AppConfig.getBindCardUrl(),
                            (BankCardData) getIntent().getSerializableExtra("ADD_BANK_RESEND_DATA")).start();
                    break;
                }
                // Registration uses the sign-up code URL, and a password reset uses the reset-code
                // URL.
                new SmsCodeRequest(this, handler, mode == RegisterMode.register ? AppConfig.getSmsCodeUrl()
                        : AppConfig.getResetCodeUrl(), mobile, getIntent().getStringExtra("REG_INVITE_CODE"), false).start();
                break;
            case R.id.confirm_voice:
                new SendVoiceRequest(this, handler, AppConfig.getVoiceCodeUrl(), mobile).start();
                break;
            case R.id.confirm_submit:
                submit();
                break;
            default:
                break;
        }
    }

    private void submit() {
        String code = codeEdit.getText().toString().trim();
        if (TextUtils.isEmpty(code)) {
            showToast("请输入验证码");
            return;
        }
        if (mode == RegisterMode.addbank) {
            loading = AppUtils.createProgressDialog(this);
            new ChargeConfirmRequest(this, handler, AppConfig.getBindConfirmUrl(), requestNo, code).start();
        } else if (mode == RegisterMode.register) {
            loading = AppUtils.createProgressDialog(this);
            new RegisterRequest(this, handler, AppConfig.getRegisterUrl(), mobile,
                    getIntent().getStringExtra("REG_PASSWORD"), code,
                    getIntent().getStringExtra("REG_INVITE_CODE")).start();
        } else {
            String password = pwdEdit.getText().toString();
            // Only the reset flow checks the new password, with the same six-character minimum as
            // sign-up.
            if (password.length() < 6) {
                showToast("新密码至少6位");
                return;
            }
            loading = AppUtils.createProgressDialog(this);
            new ChangePasswordThread(this, handler, AppConfig.getChangePwdUrl(), code, password, null,
                    mode, mobile).start();
        }
    }

    private void onMessage(Message msg) {
        // Any reply closes the progress dialog if it is showing, including a code filled in from
        // an SMS.
        if (loading != null && loading.isShowing()) {
            loading.dismiss();
        }
        switch (msg.what) {
            case 1048576:
                showToast(TextUtils.isEmpty((String) msg.obj) ? getString(R.string.friendly_error_toast) : (String) msg.obj);
                break;
            case 1048584:
                // Fills in the code only; the user still has to tap submit.
                codeEdit.setText((String) msg.obj);
                break;
            case 1048602:
                showToast("请留意来电，语音播报验证码");
                break;
            case 1048586:
                // 注册成功: the new user sets a gesture, then may buy the new-user product
                AppConfig.init(this);
                // The phone number becomes the stored user name, and the two broadcasts ask other
                // screens to reload user and property data.
                AppConfig.setUserName(mobile);
                sendBroadcast(new Intent("com.jinding.USERINFO_REFRESH_BCAST"));
                sendBroadcast(new Intent("com.jinding.PROPERTY_REFRESH_BCAST"));
                // LockPwdActivity receives 1 and the guide data carried by this reply, then this
                // screen closes.
                startActivity(LockPwdActivity.newIntent(this, 1, (RegisterGuideData) msg.obj));
                finish();
                break;
            case 1048581:
                // The same code serves two replies: a Map from a binding resend carrying the new
                // requestNo, and anything else as success of the submitted flow, told apart by
                // mode.
                if (msg.obj instanceof Map) {
                    // a new code for the card binding
                    requestNo = (String) ((Map<?, ?>) msg.obj).get("requestNo");
                } else if (mode == RegisterMode.addbank) {
                    showToast("银行卡绑定成功");
                    sendBroadcast(new Intent("com.jinding.USERINFO_REFRESH_BCAST"));
                    finish();
                } else {
                    showToast("密码已重置，请用新密码登录");
                    // A reset returns to the previous screen with a prompt to log in with the new
                    // password.
                    finish();
                }
                break;
            default:
                break;
        }
    }
}
