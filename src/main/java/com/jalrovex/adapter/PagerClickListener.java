/*
 * Opens the earnings list when a pager page is tapped. The context comes from the owning adapter's
 * inflater, and the earn variant is chosen when that adapter was built for the earn tab.
 */
package com.jalrovex.adapter;

import android.content.Context;
import android.view.View;

import com.jalrovex.finance.ShouyiListActivity;

final class PagerClickListener implements View.OnClickListener {

    final TextPagerAdapter owner;

    PagerClickListener(TextPagerAdapter owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        Context context = owner.inflater.getContext();
        if (owner.isEarnTab) {
            context.startActivity(ShouyiListActivity.newEarnIntent(context));
        } else {
            context.startActivity(ShouyiListActivity.newIntent(context));
        }
    }

}
