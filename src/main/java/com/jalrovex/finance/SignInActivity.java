/*
 * Shows the current week's sign-ins and the score, and lets the user sign in once a day with the
 * button or by shaking the phone. SignRecordThread loads the week into showSignInData, which sets
 * signedToday and enables or disables the button. The button and a shake both send a ScoreRequest
 * that replies to the same SignInHandler. The shake detector runs only between onResume and
 * onPause, and a SignInReceiver listens for the user-info refresh and the exit action until
 * onDestroy.
 */
package com.jalrovex.finance;

import android.animation.ValueAnimator;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eastday.finance.R;
import com.jalrovex.data.PagedData;
import com.jalrovex.request.ScoreRequest;
import com.jalrovex.request.SignRecordThread;
import com.jalrovex.shake.ShakeDetector;
import com.jalrovex.ui.PopTextDialog;
import com.jalrovex.util.AppConfig;
import com.jalrovex.util.AppUtils;

/**
 * 每日签到: the week's sign-ins and the score; the user signs in with the button or by shaking
 * the phone, once a day.
 */
public class SignInActivity extends BaseActivity implements View.OnClickListener {

    /**
     * One cell per weekday, Monday first; index i stands for day number i + 1 in the reply.
     */
    private static final String[] DAYS = {"一", "二", "三", "四", "五", "六", "日"};

    View guideView;
    View bannerView;
    Dialog signDialog;
    /**
     * The number of items in the last reply, which is the count of days signed this week.
     */
    int signedDays;
    private final SignInHandler handler = new SignInHandler(this);
    private ShakeDetector shakeDetector;
    private SignInReceiver receiver;
    private ProgressDialog progress;
    private TextView scoreView;
    private TextView signButton;
    private LinearLayout weekView;
    private View dimView;
    /**
     * Set only in showSignInData, so it stays false until the first reply arrives.
     */
    private boolean signedToday;

    /** Swings a view back and forth about a pivot. */
    final class SwingAnimation extends Animation {
        private final float pivotX;
        private final float pivotY;

        SwingAnimation(float pivotX, float pivotY) {
            this.pivotX = pivotX;
            this.pivotY = pivotY;
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            // The angle is 15·sin(2πt) degrees: 0 at the start, 15 at a quarter, −15 at three
            // quarters and 0 again at the end, so one run is a full swing.
            t.getMatrix().setRotate((float) Math.sin(interpolatedTime * 2 * Math.PI) * 15, pivotX, pivotY);
        }
    }

    /** Moves a view up and down by amplitude. */
    final class PulseAnimation extends Animation {
        private final float amplitude;

        PulseAnimation(float amplitude) {
            this.amplitude = amplitude;
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            // Uses the same sine curve as a vertical offset: up to amplitude pixels one way, then
            // the other, ending at rest.
            t.getMatrix().setTranslate(0, (float) Math.sin(interpolatedTime * 2 * Math.PI) * amplitude);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_in);
        ((TextView) findViewById(R.id.header_title)).setText("每日签到");
        findViewById(R.id.header_back).setOnClickListener(this);
        guideView = findViewById(R.id.sign_guide);
        guideView.setOnClickListener(this);
        bannerView = findViewById(R.id.sign_banner);
        dimView = findViewById(R.id.sign_dim);
        scoreView = (TextView) findViewById(R.id.sign_score);
        weekView = (LinearLayout) findViewById(R.id.sign_week);
        signButton = (TextView) findViewById(R.id.sign_button);
        signButton.setOnClickListener(this);
        // The cells are added empty and with equal weight; showSignInData fills them by index, so
        // their order must match DAYS.
        for (String day : DAYS) {
            TextView cell = new TextView(this);
            cell.setGravity(android.view.Gravity.CENTER);
            cell.setPadding(0, 16, 0, 16);
            weekView.addView(cell, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        }
        // Posted rather than run at once, so the runnable runs only after onCreate has returned.
        bannerView.post(new SignInAnimRunnable(this, (ImageView) findViewById(R.id.sign_top),
                (ImageView) findViewById(R.id.sign_bottom)));
        shakeDetector = new ShakeDetector(this);
        shakeDetector.setListener(new SignInCallback(this));
        receiver = new SignInReceiver(this);
        IntentFilter filter = new IntentFilter("com.jinding.USERINFO_REFRESH_BCAST");
        filter.addAction("Constants.MSG_EXIT");
        registerReceiver(receiver, filter, RECEIVER_NOT_EXPORTED);
        progress = AppUtils.createProgressDialog(this);
        // The progress dialog is created just before the first load.
        refreshSignState();
    }

    @Override
    protected void onResume() {
        super.onResume();
        shakeDetector.start();
    }

    @Override
    protected void onPause() {
        shakeDetector.stop();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        shakeDetector.release();
        unregisterReceiver(receiver);
        super.onDestroy();
    }

    void dismissProgress() {
        if (progress != null && progress.isShowing()) {
            progress.dismiss();
        }
    }

    /** Loads the week's sign-ins again. */
    void refreshSignState() {
        new SignRecordThread(this, handler).start();
    }

    /** The week: the days signed (items' day numbers, Monday 1), today, and the score. */
    void showSignInData(PagedData data) {
        signedDays = data.getItems().size();
        signedToday = false;
        for (int i = 0; i < DAYS.length; i++) {
            boolean signed = false;
            for (PagedData.PagedItem item : data.getItems()) {
                // A day counts as signed when any item's count equals its number; items with
                // counts 1 and 3, for example, mark 一 and 三.
                signed |= item.getCount() == i + 1;
            }
            // Today is the cell whose number equals pageIndex, and signedToday is set only if that
            // day is also signed.
            signedToday |= signed && data.getPageIndex() == i + 1;
            TextView cell = (TextView) weekView.getChildAt(i);
            cell.setText(DAYS[i] + (signed ? "\n已签" : "\n未签"));
            cell.setTextColor(getResources().getColor(signed ? R.color.text_green : R.color.text_grey));
        }
        // The score is carried in pageCount.
        scoreView.setText("我的积分 " + data.getPageCount());
        AppConfig.init(this);
        // The flag is saved each time the week loads, so it follows the server's record.
        AppConfig.setSignFlag(signedToday ? "1" : "0");
        signButton.setEnabled(!signedToday);
        signButton.setText(signedToday ? "今日已签到" : "签到");
        updateSignDays(signedDays);
    }

    void updateSignDays(int days) {
        ((TextView) findViewById(R.id.sign_days)).setText("本周已签到 " + days + " 天");
    }

    void showRewardDialog(int rewardDays) {
        // Ten points per day: a rewardDays of 3 shows 30 points.
        new PopTextDialog.Builder(this).setTitle("签到成功").setMessage("获得 " + rewardDays * 10
                + " 积分，存钱投资可赚更多积分")
                .setNegativeButton("去存钱", new SignInChargeClickListener(this))
                .setPositiveButton("完成", new SignInExitListener(this)).create().show();
    }

    /** Signs in from a shake: the screen dims while the sign-in goes out. */
    void showSignInLayer() {
        // A shake after today's sign-in only shows a toast; no request goes out.
        if (signedToday) {
            showToast("今天已经签过到了");
            return;
        }
        // Animates an int from 0 to 160 over 300 ms through SignInColorUpdateListener on the dim
        // view; the dismiss listener below sets the view back to transparent.
        ValueAnimator animator = ValueAnimator.ofInt(0, 160);
        animator.setDuration(300);
        animator.addUpdateListener(new SignInColorUpdateListener(this, dimView));
        animator.start();
        signDialog = new PopTextDialog.Builder(this).setMessage("签到中...").create();
        signDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                dimView.setBackgroundColor(Color.TRANSPARENT);
            }
        });
        signDialog.show();
        // SignInDismissRunnable runs one second later, while the ScoreRequest goes out at the same
        // time.
        new Handler().postDelayed(new SignInDismissRunnable(this), 1000);
        new ScoreRequest(this, handler, true).start();
    }

    void playShakeAnimation(View view) {
        // The pivot is the view's centre.
        Animation swing = new SwingAnimation(view.getWidth() / 2f, view.getHeight() / 2f);
        swing.setDuration(600);
        view.startAnimation(swing);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.header_back:
                finish();
                break;
            case R.id.sign_guide:
                // Tapping the guide hides it only for this screen.
                guideView.setVisibility(View.GONE);
                break;
            case R.id.sign_button:
                // Sends the same request as a shake does, but without the dim layer or the
                // "签到中..." dialog.
                new ScoreRequest(this, handler, true).start();
                break;
            default:
                break;
        }
    }
}
