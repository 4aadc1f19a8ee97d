/*
 * Changes the login password using the old one. onClick checks the form on the device: the old
 * password must be present, the new one must be at least six characters and both new entries must
 * match. It then sends the form with the user id on ChangePasswordThread and passes
 * ModifyPwdHandler for the reply. onModifySuccess broadcasts the change, and MainActivity answers
 * that broadcast by clearing the login and opening LoginActivity.
 */
package com.jalrovex.finance;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.eastday.finance.R;
import com.jalrovex.request.ChangePasswordThread;
import com.jalrovex.util.AppConfig;
import com.jalrovex.util.AppUtils;

/**
 * Change the login password with the old one, while logged in.
 */
public class ModifyPwdActivity extends BaseActivity implements View.OnClickListener {

    private EditText oldEdit;
    private EditText newEdit;
    private EditText confirmEdit;
    private ProgressDialog loading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_pwd);
        ((TextView) findViewById(R.id.header_title)).setText("修改登录密码");
        oldEdit = (EditText) findViewById(R.id.modify_old);
        newEdit = (EditText) findViewById(R.id.modify_new);
        confirmEdit = (EditText) findViewById(R.id.modify_confirm);
        findViewById(R.id.header_back).setOnClickListener(this);
        findViewById(R.id.modify_submit).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the back button and the submit button use this listener, so anything past this
        // point is a submit.
        if (v.getId() == R.id.header_back) {
            finish();
            return;
        }
        String oldPwd = oldEdit.getText().toString();
        String newPwd = newEdit.getText().toString();
        // Only the length of the new password is checked. For example, "abc12" has 5 characters
        // and is rejected.
        if (oldPwd.length() == 0) {
            showToast("请输入原密码");
        } else if (newPwd.length() < 6) {
            showToast("新密码至少6位");
        } else if (!newPwd.equals(confirmEdit.getText().toString())) {
            showToast("两次输入的新密码不一致");
        } else {
            loading = AppUtils.createProgressDialog(this);
            AppConfig.init(this);
            // The argument order matters here: the URL, null, the new password, the old password,
            // null, then the user id.
            new ChangePasswordThread(this, new ModifyPwdHandler(this), AppConfig.getChangePwdUrl(),
                    null, newPwd, oldPwd, null, AppConfig.getUserId()).start();
        }
    }

    void dismissLoading() {
        if (loading != null && loading.isShowing()) {
            loading.dismiss();
        }
    }

    /** The main screen goes back home and asks for a login with the new password. */
    void onModifySuccess() {
        // This action string must match the one in MainActivity's IntentFilter, or the main screen
        // never hears of the change.
        sendBroadcast(new Intent("Constants.MSG_TYPE_PWD_MODIFY_SUCS"));
        finish();
    }
}
