/*
 * Relays clicks to the IntroFragment's clickListener as read at click time, and does nothing while
 * that listener is null.
 */
package com.jalrovex.finance;

import android.view.View;

final class IntroFragmentClickListener implements View.OnClickListener {


    final IntroFragment introFragment;

    IntroFragmentClickListener(IntroFragment intro) {
        introFragment = intro;
    }

    @Override
    public final void onClick(View v) {
        if (introFragment.clickListener != null)
            introFragment.clickListener.onClick(v);
    }
}
