/*
 * Footer row that shows a spinner and a status text for paging and keeps itself in or out of the
 * ListView's footers. The container calls resetState, onLoading, onLoadFinish and onLoadError. The
 * footer counts as visible only when a RecordCount exists with nonzero getTr() and getTp() above
 * 1.
 */
package com.jalrovex.ui.loadMore;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.eastday.finance.R;
import com.jalrovex.data.RecordCount;
import com.jalrovex.ui.LoadingDrawable;
import com.jalrovex.ui.LoadingProgress;

public class LoadMoreFooter extends FrameLayout implements LoadMoreUIHandler {

    private static final boolean DEBUG = false;
    private static final String TAG = "LoadMoreFooter";

    private LoadingProgress mLoading;
    private TextView mDesc;
    private ListView mListView;

    public LoadMoreFooter(Context context) {
        super(context);
        init(context);
    }

    public LoadMoreFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public LoadMoreFooter(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public LoadMoreFooter(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context) {
        // Inflated without attaching, then added, so the layout's root params apply inside this
        // frame.
        View root = LayoutInflater.from(context).inflate(R.layout.load_more_footer, this, false);
        mLoading = (LoadingProgress) root.findViewById(R.id.load_more_footer_progress);
        // Replaces the progress view's indeterminate drawable with a LoadingDrawable.
        mLoading.setIndeterminateDrawable(new LoadingDrawable(mLoading, false));
        mDesc = (TextView) root.findViewById(R.id.load_more_footer_desc);
        this.addView(root);
    }

    @Override
    public void resetState(RecordCount recordCount) {
        // A null count, getTr() of 0 or getTp() of 1 or less hides the footer; any other count
        // shows it.
        if (recordCount == null || recordCount.getTr() == 0 || recordCount.getTp() <= 1) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
    }

    @Override
    public void onLoading(LoadMoreContainer container) {
        mLoading.setVisibility(VISIBLE);
        mDesc.setText("加载中...");
    }

    @Override
    public void onLoadFinish(LoadMoreContainer container, RecordCount recordCount) {
        if (recordCount == null || recordCount.getTr() == 0 || recordCount.getTp() <= 1) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        mLoading.setVisibility(GONE);
        // Offers a tap to load more while getPn() is below getTp(); otherwise reports there is no
        // more.
        if (recordCount.getPn() < recordCount.getTp()) {
            mDesc.setText("点击加载更多");
        } else {
            mDesc.setText("没有更多了");
        }
    }

    @Override
    public void onLoadError(LoadMoreContainer container, int errorCode, String errorMessage) {
        // Always shown with a fixed failure text; errorCode and errorMessage are not displayed.
        setVisibility(VISIBLE);
        mLoading.setVisibility(GONE);
        mDesc.setText("加载失败");
    }

    @Override
    public void setVisibility(int visibility) {
        // Never calls super, so visibility means list membership. It removes itself first so a
        // re-add cannot duplicate it, and does nothing until setListView is called.
        if (mListView != null) {
            mListView.removeFooterView(this);
            if (visibility == VISIBLE) {
                mListView.addFooterView(this);
            }
        }
    }

    @Override
    public void setListView(ListView listView) {
        mListView = listView;
    }
}
