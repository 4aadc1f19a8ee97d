/*
 * Updates DingqiActivity's header when the pager page changes. Page 0 labels the figure as today's
 * earnings and highlights the first dot. Any other position labels it as cumulative earnings and
 * highlights the second dot.
 */
package com.jalrovex.finance;

import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.eastday.finance.R;
import com.jalrovex.adapter.ViewFinder;

final class DingqiPageChangeListener extends ViewPager.SimpleOnPageChangeListener {
	final DingqiActivity activity;

	DingqiPageChangeListener(DingqiActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onPageSelected(int position) {
		// The label and dots are looked up in headerView on every selection through ViewFinder.
		TextView earnDesView = (TextView) ViewFinder.get(activity.headerView, R.id.earn_desc);
		if (position == 0) {
			earnDesView.setText("今日收益(元)");
			// Each branch sets both dots, so exactly one of them shows banner_dot_sel.
			ViewFinder.get(activity.headerView, R.id.tab_dot1).setBackgroundResource(R.drawable.banner_dot_sel);
			ViewFinder.get(activity.headerView, R.id.tab_dot2).setBackgroundResource(R.drawable.banner_dot_nor);
		} else {
			earnDesView.setText("累计收益(元)");
			ViewFinder.get(activity.headerView, R.id.tab_dot1).setBackgroundResource(R.drawable.banner_dot_nor);
			ViewFinder.get(activity.headerView, R.id.tab_dot2).setBackgroundResource(R.drawable.banner_dot_sel);
		}
	}
}
