/*
 * Builds the first-run guide: a pager of full-size images from PAGES, a row with one dot ImageView
 * per page, and an enter text. IntroPageChangeListener is given the dot row and the enter view. It
 * is run by hand once for page 0, because attaching a listener does not report the starting page.
 * Taps on the enter text go to IntroFragmentClickListener. clickListener is set from outside
 * through setClickListener.
 */
package com.jalrovex.finance;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eastday.finance.R;
import com.jalrovex.ui.ViewPager;

/**
 * The guide pages shown on the first run, one dot per page; the last page offers to enter.
 */
public class IntroFragment extends Fragment {

    /**
     * The page count, the dot count and GuideAdapter.getCount all come from this array, so adding
     * a drawable adds both a page and a dot.
     */
    private static final int[] PAGES = {R.drawable.guide_page1, R.drawable.guide_page2,
            R.drawable.guide_page3};

    View.OnClickListener clickListener;

    /**
     * The framework needs an empty public constructor to recreate the fragment.
     */
    public IntroFragment() {
    }

    public void setClickListener(View.OnClickListener listener) {
        clickListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_intro, container, false);
        ViewPager pager = (ViewPager) root.findViewById(R.id.guide_pager);
        LinearLayout dots = (LinearLayout) root.findViewById(R.id.guide_dots);
        TextView lastText = (TextView) root.findViewById(R.id.guide_enter);
        for (int i = 0; i < PAGES.length; i++) {
            ImageView dot = new ImageView(getActivity());
            // The padding is in raw pixels, 8 on each side; the dots get no image here.
            dot.setPadding(8, 0, 8, 0);
            dots.addView(dot);
        }
        pager.setAdapter(new GuideAdapter());
        IntroPageChangeListener listener = new IntroPageChangeListener(this, dots, lastText);
        pager.setOnPageChangeListener(listener);
        listener.onPageSelected(0);
        lastText.setOnClickListener(new IntroFragmentClickListener(this));
        return root;
    }

    /**
     * Each page is a new ImageView that is added in instantiateItem and removed in destroyItem,
     * and the view itself serves as the page key.
     */
    private static final class GuideAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return PAGES.length;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView page = new ImageView(container.getContext());
            page.setScaleType(ImageView.ScaleType.FIT_XY);
            page.setImageResource(PAGES[position]);
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Identity match, since instantiateItem returns the view it added.
            return view == object;
        }
    }
}
