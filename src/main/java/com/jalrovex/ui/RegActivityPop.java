/*
 * Shows a one-time full-screen popup to users who are not logged in, and offers helpers for
 * intents launched from it plus an exit-warning dialog. checkAndShow checks the SHOW_REG_POP
 * switch, an empty user id and a preference flag, then posts showPopUp to the parent view. Any
 * dismissal writes the flag as false, so the popup does not appear again. The popup's "active"
 * button opens LoginActivity with an extra set by setFromRegActivity, which isFromRegActivity
 * reads back.
 */
package com.jalrovex.ui;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;

import com.eastday.finance.R;
import com.jalrovex.finance.LoginActivity;
import com.jalrovex.util.AppConfig;

public class RegActivityPop {
    private static final String PARAM_FROM_REG_ACTIVITY = "PARAM_FROM_REG_ACTIVITY";
    private static final String SP_APP_FIRST_IN = "APP_FIRST_IN";
    /**
     * parseBoolean("false") is false, so checkAndShow returns at once; the rest runs only when
     * this is true.
     */
    private static final boolean SHOW_REG_POP = Boolean.parseBoolean("false");

    public static void checkAndShow(final Context c, final View parent) {
        if(!SHOW_REG_POP) {
            return;
        }
        // init runs before getUserId is read.
        AppConfig.init(c);
        if(TextUtils.isEmpty(AppConfig.getUserId())) {
            //没有登录
            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(c);
            // Defaults to true, so a missing key counts as a first launch.
            boolean isFirstIn = sp.getBoolean(SP_APP_FIRST_IN, true);
            if(isFirstIn) {
                // Posting defers showPopUp until the parent's message queue runs it, since
                // showAtLocation needs a parent attached to a window.
                parent.post(new Runnable() {
                    
                    @Override
                    public void run() {
                        showPopUp(c,parent);
                    }
                });
            }
        }
    }
    
    /**
     * 标志intent是从登录页面执行的跳转
     */
    public static Intent setFromRegActivity(Intent intent){
        // putExtra returns the same intent, so this call can be chained.
        return intent.putExtra(PARAM_FROM_REG_ACTIVITY, true);
    }
    
    /**
     * 判断当前activity的intent里是否被标志了是从登录页面执行的跳转
     */
    public static boolean isFromRegActivity(Activity a) {
        // Returns false when the extra is absent.
        return a.getIntent().getBooleanExtra(PARAM_FROM_REG_ACTIVITY, false);
    }
    
    /**
     * 未实名认证退出提示逻辑
     */
    public static void showExitWarning(final Context c,DialogInterface.OnClickListener listener) {
        new PopTextDialog.Builder(c)
        .setTitle(R.string.dialog_title)
        .setMessage("若未实名认证成功，将无法激活礼券哦!")
        .setNegativeButton("放弃激活",listener == null ? new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                ((Activity)c).finish();
            }
        } : listener)
        .setPositiveButton("继续认证", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).create().show();
    }

    static void showPopUp(final Context c, View parent) {
        // The content is attached later through setContentView, before showing.
        final PopupWindow pop = new PopupWindow(c);
        View content = LayoutInflater.from(c).inflate(R.layout.view_reg_activity, null);
        content.findViewById(R.id.active).setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                c.startActivity(setFromRegActivity(new Intent(c, LoginActivity.class)));
                pop.dismiss();
            }
        });
        content.findViewById(R.id.close).setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                pop.dismiss();
            }
        });
        pop.setOnDismissListener(new OnDismissListener() {
            
            @Override
            public void onDismiss() {
                // Both buttons and any other dismissal end here; commit writes the flag
                // synchronously.
                SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(c);
                sp.edit().putBoolean(SP_APP_FIRST_IN, false).commit();
            }
        });
        pop.setBackgroundDrawable(new ColorDrawable(0));
        pop.setWidth(LayoutParams.MATCH_PARENT);
        pop.setHeight(LayoutParams.MATCH_PARENT);
        pop.setFocusable(true);
        pop.setContentView(content);
        pop.showAtLocation(parent, Gravity.CENTER, 0, 0);
    }
}
