/*
 * Handles a finished gesture pattern from LockPassWordView for LockPwdActivity, branching on
 * activity.lockType. Type 0 checks the pattern against the one stored for activity.account. A
 * match opens MainActivity; a miss counts down activity.remainingTries, and when no tries are left
 * it wipes the stored pattern and user info and goes to LoginActivity. Types 1 and 2 set a new
 * pattern in two passes: the first entry is held in activity.firstPassword, and the second must
 * equal it before it is saved in encoded form. An empty pattern or any other lockType is ignored.
 */
package com.jalrovex.finance;

import android.content.Intent;
import android.text.TextUtils;

import com.codec.crypto.util.PasswordHasher;
import com.eastday.finance.R;
import com.jalrovex.util.AppConfig;
import com.jalrovex.util.AppUtils;
import com.jalrovex.ui.LockPassWordView;

final class LockPwdCompleteListener implements LockPassWordView.OnCompleteListener {
    final LockPwdActivity activity;

    LockPwdCompleteListener(LockPwdActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onComplete(String pwd) {
        // An empty pattern leaves the view, the tip and the try counter as they were.
        if (!TextUtils.isEmpty(pwd)) {
            // One Intent is built here and given its target only in the branch that leaves this
            // screen.
            Intent intent = new Intent();
            switch (activity.lockType) {
                case 0:
                    // The stored value is decoded with PasswordHasher and compared with the raw
                    // pattern string, so it must use the same encoding that saveGesturePwd
                    // receives below.
                    if (PasswordHasher.decode(AppUtils.getGesturePwd(activity, activity.account)).equals(pwd)) {
                        //还原次数
                        AppUtils.setLockPwdTries(activity, activity.account, 5);
                        //回到主界面
                        intent.setClass(activity, MainActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        activity.startActivity(intent);
                        activity.finish();

                    } else {
                        // The decremented count is written back through setLockPwdTries at once.
                        // For example, if remainingTries is 2, one miss leaves 1 and shows that
                        // count; the next miss reaches 0 and takes the reset branch.
                        activity.remainingTries--;
                        AppUtils.setLockPwdTries(activity, activity.account, activity.remainingTries);
                        // Using <= 0 also catches a count that was already zero or negative before
                        // this miss.
                        if (activity.remainingTries <= 0) {
                            //清除手势密码
                            AppUtils.clearGesturePwd(activity, activity.account);
                            //清除注册信息
                            AppConfig.init(activity);
                            AppConfig.clearUserInfo();
                            intent.setClass(activity, LoginActivity.class);
                            intent.putExtra("LOCK_TYPE", 2);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            activity.startActivity(intent);
                            activity.finish();
                        } else {
                            // While tries remain, the user stays on this screen. A toast appears,
                            // the tip turns red and shows the remaining count, and the lock view
                            // is marked in error and cleared for another attempt.
                            AppUtils.showToast(activity, activity.getResources().getString(R.string.lock_pwd_error));
                            activity.tipText.setTextColor(activity.getResources().getColor(R.color.text_red));
                            activity.tipText.setText("密码错误, 您还可以输入" + activity.remainingTries + "次");

                            activity.lockView.markError();
                            activity.lockView.clearPassword();
                        }
                    }
                    break;
                // Types 1 and 2 share the two-pass setting flow and differ only in where they
                // navigate after a successful save.
                case 1:
                case 2:
                    // In setting mode the tip colour is reset to white on every entry.
                    activity.tipText.setTextColor(activity.getResources().getColor(R.color.white));
                    // firstPassword is empty on the first pass and holds the first pattern on the
                    // confirming pass.
                    if (TextUtils.isEmpty(activity.firstPassword)) {
                        //第一次设置密码
                        activity.firstPassword = pwd;
                        activity.tipText.setText(R.string.lock_pwd_secondtip);
                        // The drawn points are passed to the indicator before clearPassword runs,
                        // and then the view is emptied for the confirming entry.
                        activity.lockIndicator.updateData(activity.lockView.getPoints(), false);
                        activity.lockView.clearPassword();
                    } else {
                        //再次设置密码
                        if (activity.firstPassword.equals(pwd)) {
                            //保存密码
                            AppUtils.saveGesturePwd(activity, activity.account, PasswordHasher.encode(pwd));
                            AppUtils.showToast(activity, activity.getResources().getString(R.string.lock_pwd_success));
                            if (1 == activity.lockType) {
                                // With lockType 1, a non-null investData whose products carry a
                                // non-empty product id goes on to PayActivity. Otherwise
                                // MainActivity opens with FLAG_FRAGMENT_ID 1. The null checks
                                // short-circuit in order.
                                if (activity.investData == null || activity.investData.getProducts() == null || TextUtils.isEmpty(activity.investData.getProducts().getProductId())) {
                                    intent.setClass(activity, MainActivity.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    intent.putExtra("FLAG_FRAGMENT_ID", 1);
                                    activity.startActivity(intent);
                                } else {
                                    activity.startActivity(PayActivity.createIntent(activity, activity.investData));
                                }
                            } else if (2 == activity.lockType) {
                                // lockType 2 returns to MainActivity without a fragment extra.
                                intent.setClass(activity, MainActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                activity.startActivity(intent);
                            }
                            // The screen closes after each successful save, for both setting
                            // types.
                            activity.finish();

                        } else {
                            //密码跟第一次购入的密码不一致
                            AppUtils.showToast(activity, activity.getResources().getString(R.string.lock_pwd_notfit));
                            // On a mismatch the indicator is reset to activity.initialPoints and
                            // the lock view is cleared before restoreSetting is called.
                            activity.lockView.markError();
                            activity.lockIndicator.updateData(activity.initialPoints, false);
                            activity.lockView.clearPassword();
                            //失败之后恢复设置密码
                            activity.restoreSetting();
                        }
                    }
                    break;
            }
        }
    }
}
