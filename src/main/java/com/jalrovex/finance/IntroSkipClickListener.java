/*
 * On click, enters the app, stores false under userintroinfo_03 through the activity's editor,
 * commits it, and then finishes IntroActivity.
 */
package com.jalrovex.finance;

import android.view.View;

final class IntroSkipClickListener implements View.OnClickListener {


    final IntroActivityHandler introActivityHandler;

    IntroSkipClickListener(IntroActivityHandler introActivityHandler1) {
        introActivityHandler = introActivityHandler1;
    }

    @Override
    public final void onClick(View v) {
        introActivityHandler.introActivity.enterApp();
        introActivityHandler.introActivity.editor.putBoolean("userintroinfo_03", false);
        introActivityHandler.introActivity.editor.commit();
        introActivityHandler.introActivity.finish();
    }
}
