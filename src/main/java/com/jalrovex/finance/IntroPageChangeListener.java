/*
 * Updates the intro pager's indicator row and a text view whenever a page is selected, taking the
 * row's child count as the page count; scroll callbacks do nothing.
 */
package com.jalrovex.finance;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eastday.finance.R;
import com.jalrovex.ui.ViewPager;

final class IntroPageChangeListener implements ViewPager.OnPageChangeListener {


    final IntroFragment introFragment;

    final LinearLayout linearLayout;

    final TextView textView;

    IntroPageChangeListener(IntroFragment intro, LinearLayout linearLayout, TextView textView) {
        introFragment = intro;
        this.linearLayout = linearLayout;
        this.textView = textView;
    }

    @Override
    public final void onPageScrollStateChanged(int state) {
    }

    @Override
    public final void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    @Override
    public final void onPageSelected(int position) {
        int icount = linearLayout.getChildCount();
        // The text view shows only on the last page: with 3 indicator children it is visible at
        // position 2 and gone at positions 0 and 1.
        if (icount - 1 == position)
            textView.setVisibility(View.VISIBLE);
        else
            textView.setVisibility(View.GONE);
        for (int i = 0; i < icount; i++) {
            // Each child of the row must be an ImageView, one per page; the selected one gets the
            // selected image and the rest the normal one.
            ImageView imageView = (ImageView) linearLayout.getChildAt(i);
            if (i == position)
                imageView.setImageResource(R.drawable.intro_guide_selected);
            else
                imageView.setImageResource(R.drawable.intro_guide_normal);
        }

    }
}
