/*
 * Launcher screen: it shows the splash layout and reads from the "IntroInfo" preferences whether
 * the guide is still due, which defaults to true. Unless a sync is already running, it starts a
 * user-info sync, then schedules message 1001 on IntroActivityHandler. enterApp opens MainActivity
 * and finishes this activity, so Back does not return to the splash.
 */
package com.jalrovex.finance;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.eastday.finance.R;
import com.jalrovex.request.UserInfoSyncThread;

/**
 * The launcher: a splash while the start-up sync runs, then the guide pages on the first run, or
 * the main screen.
 */
public class IntroActivity extends BaseActivity {

    boolean showIntro;
    IntroFragment introFragment;
    View splashView;
    SharedPreferences.Editor editor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intro);
        splashView = findViewById(R.id.splash);
        SharedPreferences prefs = getSharedPreferences("IntroInfo", MODE_PRIVATE);
        showIntro = prefs.getBoolean("userintroinfo_03", true);
        editor = prefs.edit();
        // 启动时访问服务器
        if (!UserInfoSyncThread.isSyncing()) {
            new UserInfoSyncThread(this, new Handler()).start();
        }
        // The delay is in milliseconds, so the message arrives two seconds after creation.
        new IntroActivityHandler(this).sendEmptyMessageDelayed(1001, 2000);
    }

    void enterApp() {
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }
}
