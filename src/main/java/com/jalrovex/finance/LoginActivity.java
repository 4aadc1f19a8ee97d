/*
 * Logs in with a phone number and password. login rejects an empty field, then runs
 * BindCheckThread with the login URL and passes its handler a LoginHandler that holds this
 * activity. userName, loginFrom and needCallback are package-visible, as are dismissLoading,
 * startLockPwdSetting and doLoginCallback, so LoginHandler can use them after the reply arrives.
 * The header, register and forgot links are plain navigation.
 */
package com.jalrovex.finance;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.eastday.finance.R;
import com.jalrovex.request.BindCheckThread;
import com.jalrovex.util.AppConfig;
import com.jalrovex.util.AppUtils;

/**
 * Log in with phone and password. LOCK_TYPE 2 says the user came here after too many wrong
 * gestures; PARAM_FROM_WEB_ACTIVITY that a web page asked for the login.
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {

    String userName;
    int loginFrom;
    boolean needCallback;
    private EditText phoneEdit;
    private EditText pwdEdit;
    private ProgressDialog loading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // This is 0 when the extra is absent, which is the normal login case.
        loginFrom = getIntent().getIntExtra("LOCK_TYPE", 0);
        needCallback = getIntent().getBooleanExtra("PARAM_FROM_WEB_ACTIVITY", false);
        ((TextView) findViewById(R.id.header_title)).setText("登录");
        phoneEdit = (EditText) findViewById(R.id.login_phone);
        pwdEdit = (EditText) findViewById(R.id.login_pwd);
        findViewById(R.id.header_back).setOnClickListener(this);
        findViewById(R.id.login_submit).setOnClickListener(this);
        findViewById(R.id.login_register).setOnClickListener(this);
        findViewById(R.id.login_forget).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.header_back:
                finish();
                break;
            case R.id.login_register:
                startActivity(new Intent(this, RegisterActivity.class));
                break;
            case R.id.login_forget:
                startActivity(new Intent(this, ForgotPasswordActivity.class));
                break;
            case R.id.login_submit:
                login();
                break;
            default:
                break;
        }
    }

    private void login() {
        // The phone number is trimmed but the password is not, so spaces typed in a password are
        // sent as part of it.
        String mobile = phoneEdit.getText().toString().trim();
        String password = pwdEdit.getText().toString();
        if (TextUtils.isEmpty(mobile)) {
            showToast("请输入手机号");
        } else if (TextUtils.isEmpty(password)) {
            showToast("请输入登录密码");
        } else {
            // The trimmed number is saved before the request starts, so it is in place when the
            // reply comes.
            userName = mobile;
            // Each submit creates a new dialog and overwrites this reference, so dismissLoading
            // closes only the latest one.
            loading = AppUtils.createProgressDialog(this);
            AppConfig.init(this);
            new BindCheckThread(this, new LoginHandler(this), AppConfig.getLoginUrl(), mobile, password).start();
        }
    }

    void dismissLoading() {
        // loading is null until a login has been submitted. The isShowing check skips a dialog
        // that is already closed.
        if (loading != null && loading.isShowing()) {
            loading.dismiss();
        }
    }

    /** After the login the user draws a gesture for this account. */
    void startLockPwdSetting() {
        // Mode 2 sets a new gesture without a product, which is why the invest data is null.
        startActivity(LockPwdActivity.newIntent(this, 2, null));
    }

    /** The screen that asked for the login learns it worked. */
    void doLoginCallback() {
        // This only sets RESULT_OK, and the caller receives it when this activity finishes.
        setResult(RESULT_OK);
    }
}
