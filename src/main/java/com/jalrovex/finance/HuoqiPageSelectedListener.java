/*
 * Keeps the Huoqi screen's earnings caption and its two indicator dots in step with the selected
 * ViewPager page, looking each view up in the activity's contentView on every page change.
 */
package com.jalrovex.finance;

import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.eastday.finance.R;
import com.jalrovex.adapter.ViewFinder;

final class HuoqiPageSelectedListener extends ViewPager.SimpleOnPageChangeListener {


    final HuoqiActivity activity;

    HuoqiPageSelectedListener(HuoqiActivity huoqiActivity) {
        activity = huoqiActivity;
    }

    @Override
    public final void onPageSelected(int position) {
        TextView earnDesc = (TextView) ViewFinder.find(activity.contentView, R.id.earn_desc);
        // Page 0 shows today's earnings caption and highlights the first dot; any other position
        // shows the cumulative caption and highlights the second dot, so only two states are told
        // apart.
        if (position == 0) {
            earnDesc.setText("今日收益(元)");
            ViewFinder.find(activity.contentView, R.id.tab_dot1).setBackgroundResource(R.drawable.banner_dot_sel);
            ViewFinder.find(activity.contentView, R.id.tab_dot2).setBackgroundResource(R.drawable.banner_dot_nor);
        } else {
            earnDesc.setText("累计收益(元)");
            ViewFinder.find(activity.contentView, R.id.tab_dot1).setBackgroundResource(R.drawable.banner_dot_nor);
            ViewFinder.find(activity.contentView, R.id.tab_dot2).setBackgroundResource(R.drawable.banner_dot_sel);
        }
    }
}
