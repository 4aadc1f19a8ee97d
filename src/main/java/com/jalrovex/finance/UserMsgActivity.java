/*
 * Collects the real name and ID number and sends them through TradePwdRequest.verifyIdentity. The
 * reply goes to a UserMsgHandler that holds this activity, and the progress dialog is kept in a
 * package field.
 */
package com.jalrovex.finance;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.eastday.finance.R;
import com.jalrovex.request.TradePwdRequest;
import com.jalrovex.util.AppConfig;
import com.jalrovex.util.AppUtils;

/**
 * 实名信息: the user's real name and ID number, given once for the real-name check.
 */
public class UserMsgActivity extends BaseActivity implements View.OnClickListener {

    ProgressDialog progressDialog;
    private EditText nameEdit;
    private EditText idEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_msg);
        ((TextView) findViewById(R.id.header_title)).setText("实名信息");
        findViewById(R.id.header_back).setOnClickListener(this);
        nameEdit = (EditText) findViewById(R.id.user_msg_name);
        idEdit = (EditText) findViewById(R.id.user_msg_id);
        findViewById(R.id.user_msg_submit).setOnClickListener(this);
        AppConfig.init(this);
        // The name is prefilled from the stored real name, while the ID field starts empty.
        nameEdit.setText(AppConfig.getRealName());
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.header_back) {
            finish();
            return;
        }
        String name = nameEdit.getText().toString().trim();
        String id = idEdit.getText().toString().trim();
        // Both values are trimmed first. A blank name, or an ID shorter than 15 characters such as
        // one of 14 digits, stops here with a toast and sends no request.
        if (TextUtils.isEmpty(name) || id.length() < 15) {
            showToast("请输入真实姓名和身份证号");
            return;
        }
        // The dialog is created just before the request starts.
        progressDialog = AppUtils.createProgressDialog(this);
        new TradePwdRequest(this, new UserMsgHandler(this)).verifyIdentity(name, id).start();
    }
}
