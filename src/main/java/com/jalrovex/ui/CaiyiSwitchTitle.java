/*
 * Builds equal-width text tabs from a list of titles and keeps nowPageId as the single selected
 * index. A tap goes through setNowPage, which updates the index, repaints every tab via mark and
 * then calls the listener. setTitles rebuilds the tabs from scratch and keeps the current index.
 */
package com.jalrovex.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eastday.finance.R;

/**
 * A row of tab titles; the chosen one is marked, and choosing one tells the listener which page
 * to show.
 */
public class CaiyiSwitchTitle extends LinearLayout {

    public interface PageChangeListener {
        void pageChange(int position);
    }

    private PageChangeListener listener;
    /**
     * Starts at 0, so the first tab shows as selected before any choice, with no callback fired
     * for it.
     */
    private int nowPageId;

    public CaiyiSwitchTitle(Context context) {
        this(context, null);
    }

    public CaiyiSwitchTitle(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setTitles(String... titles) {
        // Old tabs and their click listeners are dropped before the new set is built.
        removeAllViews();
        for (int i = 0; i < titles.length; i++) {
            // Copied into a final local so each click listener captures its own index.
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(titles[i]);
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(0, 24, 0, 24);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    setNowPage(position);
                }
            });
            // Width 0 with weight 1 gives each tab an equal share of the row.
            addView(tab, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        mark();
    }

    public void setPageChangeListener(PageChangeListener listener) {
        this.listener = listener;
    }

    public int getNowPageId() {
        return nowPageId;
    }

    public void setNowPage(int position) {
        // Choosing the tab already shown does nothing, for taps and calls from code alike, so
        // setNowPage(0) at the start never reaches the listener.
        if (position == nowPageId) {
            return;
        }
        nowPageId = position;
        mark();
        // The tabs are repainted before the listener runs, so the listener already sees the new
        // selection drawn.
        if (listener != null) {
            listener.pageChange(position);
        }
    }

    private void mark() {
        for (int i = 0; i < getChildCount(); i++) {
            TextView tab = (TextView) getChildAt(i);
            // mark casts every child to TextView, as setTitles creates them; the chosen tab gets
            // green text on white, the rest primary text on grey.
            tab.setTextColor(getResources().getColor(i == nowPageId ? R.color.text_green : R.color.text_primary));
            tab.setBackgroundResource(i == nowPageId ? R.color.white : R.color.grey_card);
        }
    }
}
