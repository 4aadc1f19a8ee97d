/*
 * Builds a row holding a progress view and a hint label, and switches it between an idle state, a
 * loading state and hidden. The owner calls loading while a page is fetched, normal afterwards,
 * and hide or show depending on whether more pages exist.
 */
package com.jalrovex.ui;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The footer of an XListView: "tap for more", or a spinner while the next page loads; hidden
 * when there is no next page. The list's owner handles its clicks.
 */
public class XListViewFooter extends LinearLayout {

    private final LoadingProgress progress;
    private final TextView hintView;

    public XListViewFooter(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        LinearLayout content = this;
        progress = new LoadingProgress(context);
        // 24 dp converted to pixels for the progress view, e.g. 48 pixels at density 2.
        int size = (int) (24 * getResources().getDisplayMetrics().density);
        content.addView(progress, new LayoutParams(size, size));
        hintView = new TextView(context);
        hintView.setPadding(16, 24, 16, 24);
        content.addView(hintView, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        normal();
    }

    public void normal() {
        progress.setVisibility(GONE);
        hintView.setText("点击加载更多");
    }

    public void loading() {
        progress.setVisibility(VISIBLE);
        hintView.setText("加载中...");
    }

    /**
     * Besides GONE, the height drops to 1 pixel whenever layout params exist.
     */
    public void hide() {
        setVisibility(GONE);
        ViewGroup.LayoutParams params = getLayoutParams();
        if (params != null) {
            params.height = 1;
            setLayoutParams(params);
        }
    }

    public void show() {
        setVisibility(VISIBLE);
        ViewGroup.LayoutParams params = getLayoutParams();
        if (params != null) {
            // Restores the height that hide reduced.
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            setLayoutParams(params);
        }
    }
}
