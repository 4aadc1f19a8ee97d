/*
 * First step of recovering a login password: checks that an 11-character phone number was typed
 * and sends it in an SmsCodeRequest. The request's result goes to a ForgotPasswordHandler that is
 * given this activity and can call its package-visible dismissProgress and onCodeSent. onCodeSent
 * passes the number to the next step.
 */
package com.jalrovex.finance;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.eastday.finance.R;
import com.jalrovex.request.SmsCodeRequest;
import com.jalrovex.util.AppConfig;
import com.jalrovex.util.AppUtils;

/**
 * Forgotten login password, first step: the server sends an SMS code to the registered phone.
 */
public class ForgotPasswordActivity extends BaseActivity implements View.OnClickListener {

    private EditText phoneEdit;
    private ProgressDialog progress;
    /**
     * Kept from the last tap so onCodeSent forwards the same number the request used.
     */
    private String mobile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_password);
        ((TextView) findViewById(R.id.header_title)).setText("找回密码");
        phoneEdit = (EditText) findViewById(R.id.forgot_phone);
        findViewById(R.id.header_back).setOnClickListener(this);
        findViewById(R.id.forgot_next).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.header_back) {
            finish();
            return;
        }
        mobile = phoneEdit.getText().toString().trim();
        // The length must be exactly 11 after trimming; content is not checked, so any 11
        // characters pass.
        if (mobile.length() != 11) {
            showToast("请输入11位手机号");
            return;
        }
        progress = AppUtils.createProgressDialog(this);
        AppConfig.init(this);
        // A new handler is created for each tap, and the button is not disabled, so repeated taps
        // send repeated requests.
        new SmsCodeRequest(this, new ForgotPasswordHandler(this), AppConfig.getResetCodeUrl(),
                mobile, "", false).start();
    }

    void dismissProgress() {
        if (progress != null && progress.isShowing()) {
            progress.dismiss();
        }
    }

    /** The code is on its way: the next step takes it with the new password. */
    void onCodeSent() {
        Intent intent = new Intent(this, RegisterConfirmActivity.class);
        // The mode extra tells RegisterConfirmActivity which flow it is running.
        intent.putExtra("REGISTER_MODE", RegisterConfirmActivity.RegisterMode.forgotpwdnotlogin);
        intent.putExtra("REG_PHONE_NUM", mobile);
        startActivity(intent);
        // Finishing means Back from the next step does not return to this form.
        finish();
    }
}
