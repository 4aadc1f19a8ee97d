package com.jalrovex.finance;

import com.jalrovex.ui.CaiyiSwitchTitle;

final class LiQuanPageChangeListener implements CaiyiSwitchTitle.PageChangeListener {


    final LiQuanActivity activity;

    LiQuanPageChangeListener(LiQuanActivity liquanactivity) {

        activity = liquanactivity;
    }

    @Override
    public final void pageChange(int position) {
        if (!activity.pages[position].loaded)
            activity.refreshCurrentPage();
    }
}
