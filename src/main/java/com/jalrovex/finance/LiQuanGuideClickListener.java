/*
 * Hides the given view on click and stores true under LIQUAN_GUIDE in the activity's preferences,
 * committing at once.
 */
package com.jalrovex.finance;

import android.view.View;

final class LiQuanGuideClickListener implements View.OnClickListener {

    final View view;

    final LiQuanActivity activity;

    LiQuanGuideClickListener(LiQuanActivity activity, View view) {

        this.activity = activity;
        this.view = view;
    }

    @Override
    public final void onClick(View v) {
        view.setVisibility(View.GONE);
        activity.preferences.edit().putBoolean("LIQUAN_GUIDE", true).commit();
    }
}
