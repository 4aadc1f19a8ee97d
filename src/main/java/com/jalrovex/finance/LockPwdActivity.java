/*
 * Draws and checks the gesture lock for the logged-in account. onCreate reads the mode and that
 * account's stored try count, gives the lock view a LockPwdCompleteListener and calls
 * restoreSetting for the first step. lockType, firstPassword and remainingTries are
 * package-visible state that other classes here can read. The forgot link opens a dialog that
 * returns the login password to resetLockpwdCallBack, which logs in again on BindCheckThread. When
 * the login succeeds, the gesture is cleared, five tries are restored and the screen switches to
 * mode 2, where a new gesture is set.
 */
package com.jalrovex.finance;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.eastday.finance.R;
import com.jalrovex.adapter.LockDotAdapter;
import com.jalrovex.data.RegisterGuideData;
import com.jalrovex.request.BindCheckThread;
import com.jalrovex.ui.LockPassWordView;
import com.jalrovex.ui.RestLockpwdDialog;
import com.jalrovex.util.AppConfig;
import com.jalrovex.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The gesture lock: LOCK_TYPE 0 checks the stored gesture, 1 and 2 set a new one (1 then goes on
 * to pay for INVEST_DATA's product). A forgotten gesture is replaced after the login password.
 */
public class LockPwdActivity extends BaseActivity implements RestLockpwdDialog.ResetLockpwdIntf {

    int lockType;
    String account;
    /**
     * This is loaded per account. A forgotten gesture resets it to 5.
     */
    int remainingTries;
    TextView tipText;
    LockPassWordView lockView;
    /**
     * restoreSetting sets this to null, which marks the first step of drawing a gesture.
     */
    String firstPassword;
    LockDotAdapter lockIndicator;
    /**
     * This list is always empty, so passing it to updateData clears the indicator dots.
     */
    final List<Integer> initialPoints = new ArrayList<Integer>();
    RegisterGuideData investData;
    private View indicatorView;
    private View headerView;
    private View forgetView;

    public static Intent newIntent(android.content.Context context, int lockType, RegisterGuideData investData) {
        Intent intent = new Intent(context, LockPwdActivity.class);
        intent.putExtra("LOCK_TYPE", lockType);
        intent.putExtra("INVEST_DATA", investData);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lock_pwd);
        lockType = getIntent().getIntExtra("LOCK_TYPE", 0);
        // This can be null, and LoginActivity passes null when it opens this screen in mode 2.
        investData = (RegisterGuideData) getIntent().getSerializableExtra("INVEST_DATA");
        AppConfig.init(this);
        account = AppConfig.getUserId();
        // Tries are stored per account, so failures on one user id do not count against another.
        remainingTries = AppUtils.getLockPwdTries(this, account);

        tipText = (TextView) findViewById(R.id.lock_tip);
        lockView = (LockPassWordView) findViewById(R.id.lock_view);
        lockView.setOnCompleteListener(new LockPwdCompleteListener(this));
        lockIndicator = new LockDotAdapter(getLayoutInflater());
        GridView grid = (GridView) findViewById(R.id.lock_indicator);
        grid.setAdapter(lockIndicator);
        indicatorView = grid;
        headerView = findViewById(R.id.lock_header);
        forgetView = findViewById(R.id.lock_forget);
        // One dialog is built here and shown again on every tap of the forgot link.
        final RestLockpwdDialog resetDialog = new RestLockpwdDialog(this, this);
        forgetView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetDialog.showDialog();
            }
        });
        // This comes last because restoreSetting uses tipText, the three views and lockIndicator,
        // all set above.
        restoreSetting();
    }

    /** Back to the first step: a check asks for the gesture, a setting for its first draw. */
    void restoreSetting() {
        firstPassword = null;
        tipText.setTextColor(getResources().getColor(R.color.white));
        tipText.setText(lockType == 0 ? "请绘制手势密码" : "请绘制新的手势密码");
        headerView.setVisibility(lockType == 0 ? View.VISIBLE : View.GONE);
        forgetView.setVisibility(lockType == 0 ? View.VISIBLE : View.GONE);
        // Check mode shows the header and the forgot link. The setting modes show only the dot
        // indicator.
        indicatorView.setVisibility(lockType == 0 ? View.GONE : View.VISIBLE);
        lockIndicator.updateData(initialPoints, false);
    }

    /** The gesture was forgotten: the login password is checked by logging in again. */
    @Override
    public void resetLockpwdCallBack(String password) {
        new BindCheckThread(this, new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                // In this branch the stored gesture is removed and the tries go back to 5 both in
                // storage and in memory. The other code handled here shows the server's text, or a
                // generic error when that text is empty.
                if (msg.what == 1048583) {
                    AppUtils.clearGesturePwd(LockPwdActivity.this, account);
                    AppUtils.setLockPwdTries(LockPwdActivity.this, account, 5);
                    remainingTries = 5;
                    // Switching to mode 2 makes restoreSetting ask for a new gesture and hide the
                    // forgot link. It also means the back key now leaves the screen instead of
                    // calling closeAll.
                    lockType = 2;
                    restoreSetting();
                } else if (msg.what == 1048576) {
                    showToast(TextUtils.isEmpty((String) msg.obj)
                            ? getString(R.string.friendly_error_toast) : (String) msg.obj);
                }
                // Every message is reported as handled, including codes that neither branch
                // matches.
                return true;
            }
        }), AppConfig.getLoginUrl(), account, password).start();
    }

    /** The check can't be left for the app behind it. */
    @Override
    public void onBackPressed() {
        // In check mode the back key calls closeAll instead of returning to the screen underneath.
        if (lockType == 0) {
            closeAll();
        } else {
            super.onBackPressed();
        }
    }
}
