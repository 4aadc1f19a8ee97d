/*
 * On message 1001, attaches an IntroFragment in place of the splash view when the activity's
 * showIntro flag is set, and otherwise calls enterApp; other codes are ignored.
 */
package com.jalrovex.finance;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.eastday.finance.R;

final class IntroActivityHandler extends Handler {


    final IntroActivity introActivity;

    IntroActivityHandler(IntroActivity intro) {
        introActivity = intro;
    }

    @Override
    public final void handleMessage(Message msg) {
        super.handleMessage(msg);

        switch (msg.what) {
            case 1001:

                if (introActivity.showIntro) {
                    introActivity.introFragment = new IntroFragment();
                    // The skip listener is given this handler so that it can later reach the
                    // activity to enter the app and finish it.
                    introActivity.introFragment.setClickListener(new IntroSkipClickListener(this));
                    // The fragment is committed and the splash hidden only while the activity is
                    // not finishing; the fragment is still stored, and enterApp is not called in
                    // that case.
                    if (!introActivity.isFinishing()) {
                        introActivity.getSupportFragmentManager().beginTransaction().add(R.id.intro_parent, introActivity.introFragment).commit();
                        introActivity.splashView.setVisibility(View.GONE);
                    }
                    break;
                }
                introActivity.enterApp();
                break;
            default:
                break;
        }
    }
}
