/*
 * Pages single-line texts, one per string passed to setTexts. Each page is a fresh TextView added
 * to the container, with a click listener that opens the earnings list. Because getItemPosition
 * reports every page as gone whenever there are pages, each notifyDataSetChanged rebuilds all
 * pages with the current texts.
 */
package com.jalrovex.adapter;

import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.eastday.finance.R;

import java.util.ArrayList;
import java.util.Arrays;

public final class TextPagerAdapter extends PagerAdapter {

    private ArrayList<String> texts = new ArrayList<String>(2);

    LayoutInflater inflater;
    
    /**
     * PagerClickListener reads this to choose the earn variant of the list screen.
     */
    boolean isEarnTab = false;

    public TextPagerAdapter(LayoutInflater inflater, boolean isEarnTab) {
        this.inflater = inflater;
        this.isEarnTab = isEarnTab;
    }

    public final void setTexts(String[] texts) {
        this.texts.clear();
        this.texts.addAll(Arrays.asList(texts));

        notifyDataSetChanged();
    }
    
    @Override
    public final int getCount() {
        return texts.size();
    }

    @Override
    public final boolean isViewFromObject(View view, Object o) {
        // instantiateItem returns the page view itself, so an identity check is enough.
        return view == o;
    }

    @Override
    public final Object instantiateItem(ViewGroup container, int position) {
        TextView textView = (TextView)inflater.inflate(R.layout.tv_earn_text, container, false);
        String text = texts.get(position);
        // A null or empty text shows "--".
        textView.setText(TextUtils.isEmpty(text) ? "--" : text);
        container.addView(textView);

        textView.setOnClickListener(new PagerClickListener(this));

        return textView;
    }

    @Override
    public final void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View)object);
    }

    @Override
    public final int getItemPosition(Object object) {
        // POSITION_NONE makes the pager destroy and re-create its pages, so new texts appear after
        // setTexts.
        return getCount() > 0 ? POSITION_NONE : super.getItemPosition(object);
    }

}
