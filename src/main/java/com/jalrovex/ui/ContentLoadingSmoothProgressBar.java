package com.jalrovex.ui;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The page-loading bar of the web screen: a thin indeterminate bar, gone once the page is in.
 */
public class ContentLoadingSmoothProgressBar extends android.widget.ProgressBar {

    public ContentLoadingSmoothProgressBar(Context context) {
        this(context, null);
    }

    public ContentLoadingSmoothProgressBar(Context context, AttributeSet attrs) {
        // The horizontal style attribute gives a thin bar rather than the round spinner. Being
        // indeterminate, it needs no progress value.
        super(context, attrs, android.R.attr.progressBarStyleHorizontal);
        setIndeterminate(true);
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    public void hide() {
        // GONE rather than INVISIBLE gives the bar's space back.
        setVisibility(GONE);
    }
}
