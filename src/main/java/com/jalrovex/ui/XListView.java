/*
 * Adds pull-to-refresh to a ListView. The constructor puts a hidden header with a hint line and a
 * time line above the rows, and onTouchEvent shows and relabels it while the list is dragged down
 * at its first row. A release past the pull distance calls HandleRefresh, which keeps the header
 * up and calls the listener. The owner calls stopRefresh when its reload is done, and until then
 * further pulls are ignored. dispatchDraw also centres a picture over the list when the adapter
 * holds no rows of its own.
 */
package com.jalrovex.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * A list that refreshes when pulled down from its top: a header shows the pull hint and the last
 * refresh time while the listener reloads.
 */
public class XListView extends ListView {

    public interface IXListViewListener {
        void onRefresh();
    }

    /**
     * Pixels of finger travel, compared against raw touch Y differences.
     */
    private static final int PULL_DISTANCE = 120;

    private IXListViewListener listener;
    private final LinearLayout header;
    private final TextView hintView;
    private final TextView timeView;
    /**
     * True from HandleRefresh until stopRefresh; while set, touches leave the header alone.
     */
    private boolean refreshing;
    /**
     * -1 means no gesture is being tracked; a down sets it and an up or cancel clears it.
     */
    private float downY = -1;
    private Drawable noDataDrawable;

    public XListView(Context context) {
        this(context, null);
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        header = new LinearLayout(context);
        header.setOrientation(LinearLayout.VERTICAL);
        header.setPadding(0, 16, 0, 16);
        hintView = new TextView(context);
        hintView.setGravity(android.view.Gravity.CENTER);
        timeView = new TextView(context);
        timeView.setGravity(android.view.Gravity.CENTER);
        timeView.setTextSize(12);
        header.addView(hintView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        header.addView(timeView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        header.setVisibility(View.GONE);
        // a list keeps the height of a GONE header of its own, so the header hides in a holder
        LinearLayout holder = new LinearLayout(context);
        holder.addView(header, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // Not selectable, so taps on the header row do nothing.
        addHeaderView(holder, null, false);
    }

    public void setXListViewListener(IXListViewListener listener) {
        this.listener = listener;
    }

    public void setRefreshTime(String time) {
        timeView.setText("最后更新：" + time);
    }

    /** Starts a refresh as if the list had been pulled. */
    public void HandleRefresh() {
        refreshing = true;
        header.setVisibility(View.VISIBLE);
        hintView.setText("正在刷新...");
        if (listener != null) {
            listener.onRefresh();
        }
    }

    public void stopRefresh() {
        refreshing = false;
        header.setVisibility(View.GONE);
        invalidate();
    }

    /** The picture drawn when the list has nothing in it. */
    public void setNoDataImg(int drawableRes) {
        noDataDrawable = drawableRes == 0 ? null : getResources().getDrawable(drawableRes);
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Only a downward drag while the first row is visible shows the header; e.g. a
                // 150-pixel drag reads 松开刷新, an 80-pixel one 下拉刷新.
                if (!refreshing && getFirstVisiblePosition() == 0 && downY >= 0 && ev.getY() - downY > 0) {
                    header.setVisibility(View.VISIBLE);
                    hintView.setText(ev.getY() - downY > PULL_DISTANCE ? "松开刷新" : "下拉刷新");
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A release more than 120 pixels below the down point at the top refreshes; any
                // shorter release, or one away from the top, hides the header again.
                if (!refreshing && downY >= 0) {
                    if (getFirstVisiblePosition() == 0 && ev.getY() - downY > PULL_DISTANCE) {
                        HandleRefresh();
                    } else {
                        header.setVisibility(View.GONE);
                    }
                }
                downY = -1;
                break;
            default:
                break;
        }
        // Every event also goes to ListView, so the list still scrolls normally.
        return super.onTouchEvent(ev);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // Header and footer views count in the adapter, so they are subtracted and only the data
        // rows decide emptiness.
        if (noDataDrawable != null && getAdapter() != null
                && getAdapter().getCount() - getHeaderViewsCount() - getFooterViewsCount() == 0) {
            int w = noDataDrawable.getIntrinsicWidth();
            int h = noDataDrawable.getIntrinsicHeight();
            int left = (getWidth() - w) / 2;
            int top = (getHeight() - h) / 2;
            noDataDrawable.setBounds(left, top, left + w, top + h);
            noDataDrawable.draw(canvas);
        }
    }
}
