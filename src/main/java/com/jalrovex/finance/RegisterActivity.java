/*
 * Checks the phone number and password, then asks the server to send an SMS code. On success it
 * hands the phone, password and invite code to RegisterConfirmActivity in register mode and closes
 * itself. The request reports back on a handler made for each tap, which closes the progress
 * dialog whatever the reply.
 */
package com.jalrovex.finance;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.eastday.finance.R;
import com.jalrovex.request.SmsCodeRequest;
import com.jalrovex.util.AppConfig;
import com.jalrovex.util.AppUtils;

/**
 * Registration, first step: phone, password and an optional invite code; the server sends an
 * SMS code, which the next step takes.
 */
public class RegisterActivity extends BaseActivity implements View.OnClickListener {

    private EditText phoneEdit;
    private EditText pwdEdit;
    private EditText inviteEdit;
    private ProgressDialog loading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        ((TextView) findViewById(R.id.header_title)).setText("注册");
        phoneEdit = (EditText) findViewById(R.id.register_phone);
        pwdEdit = (EditText) findViewById(R.id.register_pwd);
        inviteEdit = (EditText) findViewById(R.id.register_invite);
        findViewById(R.id.header_back).setOnClickListener(this);
        findViewById(R.id.register_next).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.header_back) {
            finish();
            return;
        }
        // The phone and invite code are trimmed, but the password is kept as typed, so spaces
        // count toward its length.
        final String mobile = phoneEdit.getText().toString().trim();
        final String password = pwdEdit.getText().toString();
        final String invite = inviteEdit.getText().toString().trim();
        // Only lengths are checked: any 11 characters pass as a phone number, and a password needs
        // at least 6.
        if (mobile.length() != 11) {
            showToast("请输入11位手机号");
        } else if (password.length() < 6) {
            showToast("密码至少6位");
        } else {
            loading = AppUtils.createProgressDialog(this);
            AppConfig.init(this);
            new SmsCodeRequest(this, new Handler(new Handler.Callback() {
                @Override
                public boolean handleMessage(Message msg) {
                    // Each reply closes the dialog first, whether it is success, error or any
                    // other code.
                    loading.dismiss();
                    if (msg.what == 1048583) {
                        Intent intent = new Intent(RegisterActivity.this, RegisterConfirmActivity.class);
                        intent.putExtra("REGISTER_MODE", RegisterConfirmActivity.RegisterMode.register);
                        intent.putExtra("REG_PHONE_NUM", mobile);
                        intent.putExtra("REG_PASSWORD", password);
                        intent.putExtra("REG_INVITE_CODE", invite);
                        startActivity(intent);
                        // Finishing removes this screen, so going back from the confirm step does
                        // not return here.
                        finish();
                    } else if (msg.what == 1048576) {
                        // Shows the server's text, or the friendly error string when it is empty.
                        showToast(TextUtils.isEmpty((String) msg.obj)
                                ? getString(R.string.friendly_error_toast) : (String) msg.obj);
                    }
                    return true;
                }
            }), AppConfig.getSmsCodeUrl(), mobile, invite, false).start();
        }
    }
}
