/*
 * Calls refreshCurrentPage when the user switches to a tab whose page is not yet marked loaded, so
 * each tab loads once until something clears the flag.
 */
package com.jalrovex.finance;

import com.jalrovex.ui.CaiyiSwitchTitle;

final class LiQuanPageChangeListener implements CaiyiSwitchTitle.PageChangeListener {


    final LiQuanActivity activity;

    LiQuanPageChangeListener(LiQuanActivity activity) {

        this.activity = activity;
    }

    @Override
    public final void pageChange(int position) {
        if (!activity.pages[position].loaded)
            activity.refreshCurrentPage();
    }
}
