package com.jalrovex.ui;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The app's pager for the guide pages.
 */
public class ViewPager extends android.support.v4.view.ViewPager {

    public ViewPager(Context context) {
        super(context);
    }

    /**
     * Used when inflated from layout XML. Both constructors only pass through.
     */
    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
