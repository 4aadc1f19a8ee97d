/*
 * Pull-to-refresh frame that adds automatic paging to a ListView child. When a ListView is added,
 * it attaches a footer and a scroll listener. Reaching the list end while idle, or tapping the
 * footer, passes the current RecordCount to the LoadMoreHandler, and the caller must answer with
 * loadMoreFinish, loadMoreError or refreshComplete to clear the loading flag. The footer's
 * LoadMoreUIHandler mirrors each state. Once a refresh has completed, an empty adapter shows a
 * centred no-data drawable that fades as the list is pulled down.
 */
package com.jalrovex.ui.loadMore;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import com.eastday.finance.R;
import com.jalrovex.data.RecordCount;
import com.jalrovex.finance.AttrResources;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

public class AutoLoadMoreLayout extends PtrClassicFrameLayout implements LoadMoreContainer {

    private boolean mAutoLoadMore = true; // 是否自动加载更多
    private boolean mHasLoadMore = true; // 是否需要加载更多UI
    /**
     * Set by refreshComplete(RecordCount) and never cleared here; until then the no-data drawable
     * is not drawn.
     */
    private boolean mHasRefreshData = false;//是否有刷新到的数据
    private ListView mListView;
    private View mFooterView;
    private LoadMoreUIHandler mLoadMoreUIHandler;
    private LoadMoreHandler mLoadMoreHandler;
    /**
     * Guards tryLoadMore so a second request cannot start while one is outstanding.
     */
    private boolean mIsLoading = false; // 标志位，当前是否处理加载更多状态
    AbsListView.OnScrollListener mOnScrollListener;
    /**
     * While true, reaching the list end no longer loads; a footer tap still calls tryLoadMore,
     * which does not check this flag.
     */
    boolean mIsLoadError = false;
    private RecordCount mRecordCount;
    private Drawable noDataDrawable;

    public AutoLoadMoreLayout(Context context) {
        this(context, null);
    }

    public AutoLoadMoreLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AutoLoadMoreLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Index 0 sets auto loading and index 1 decides whether a ListView child gets a footer;
        // both default to true.
        TypedArray arr = context.obtainStyledAttributes(attrs, AttrResources.StyleableArrays.attrsFirst, 0, 0);
        if (arr != null) {
            mAutoLoadMore = arr.getBoolean(0, true);
            mHasLoadMore = arr.getBoolean(1, true);
            arr.recycle();
        }
        noDataDrawable = context.getResources().getDrawable(R.drawable.emptydata);
        // ViewGroups skip onDraw by default; this enables it so the no-data drawable can be
        // painted.
        setWillNotDraw(false);
    }

    @Override
    public void autoRefresh(boolean atOnce, int duration) {
        // Before any RecordCount is known, the footer is reset with null, which LoadMoreFooter
        // treats as hidden.
        if (mRecordCount == null && mLoadMoreUIHandler != null) {
            mLoadMoreUIHandler.resetState(null);
        }
        super.autoRefresh(atOnce, duration);
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        // auto attach listener
        super.addView(child, index, params);
        // Only a ListView child gets paging, and only if the attribute allowed it; the footer is
        // created once and reused for a later ListView.
        if (child instanceof ListView && mHasLoadMore) {
            mListView = (ListView) child;
            if (mFooterView == null) {
                LoadMoreFooter footer = new LoadMoreFooter(getContext());
                footer.setVisibility(GONE);
                mFooterView = footer;
                mLoadMoreUIHandler = (LoadMoreUIHandler) mFooterView;
            }
            setLoadMoreView(mFooterView, mLoadMoreUIHandler);
            initListView(mListView);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        setNoDataDrawableBounds(w, h);
    }

    private void setNoDataDrawableBounds(int w, int h) {
        // Returns early before layout (zero size); onSizeChanged calls again once real dimensions
        // exist.
        if (noDataDrawable == null || w == 0 || h == 0) {
            return;
        }
        int minx;
        int miny;
        int maxx;
        int maxy;
        // Centres horizontally, or spans the full width if the image is wider. Example: w=1080
        // with a 400-wide image gives 340..740.
        if (noDataDrawable.getIntrinsicWidth() > w) {
            minx = 0;
            maxx = w;
        } else {
            minx = (w - noDataDrawable.getIntrinsicWidth()) / 2;
            maxx = (w + noDataDrawable.getIntrinsicWidth()) / 2;
        }
        if (noDataDrawable.getIntrinsicHeight() > h) {
            miny = getPaddingTop() / 2;
            maxy = (h + h + getPaddingTop()) / 2;
        } else {
            // Centres vertically in the area below half the top padding. Example: h=1600, image
            // 300, padding 100 gives 700..1000.
            miny = (h - noDataDrawable.getIntrinsicHeight() + getPaddingTop()) / 2;
            maxy = (h + noDataDrawable.getIntrinsicHeight() + getPaddingTop()) / 2;
        }
        noDataDrawable.setBounds(minx, miny, maxx, maxy);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Drawn only after a refresh finished and the adapter holds nothing but header and footer
        // views.
        if (mHasRefreshData && noDataDrawable != null && mListView != null && getHeaderView() != null
                && mListView.getAdapter() != null
                && mListView.getAdapter().getCount() - mListView.getHeaderViewsCount() - mListView.getFooterViewsCount() == 0) {
            int total = getOffsetToKeepHeaderWhileLoading();
            // Opacity falls as the list is pulled down. Example: total 200, list top 50 gives (1 -
            // 0.25) * 255 = 191; top 0 gives 255, and a top at or past total clamps to 0.
            int alphaValue = (int) ((1 - (mListView.getTop() * 1.0f) / total) * 255);
            alphaValue = Math.max(0, Math.min(255, alphaValue));
            noDataDrawable.setAlpha(alphaValue);
            noDataDrawable.draw(canvas);
        }
    }

    public void refreshComplete(RecordCount autoPageData) {
        // The flag is set before finishing, so the redraw can show the no-data image.
        // loadMoreFinish then stores the new RecordCount and clears the loading and error flags.
        mHasRefreshData = true;
        super.refreshComplete();
        loadMoreFinish(autoPageData);
    }

    private void initListView(AbsListView listView) {
        // set scroll listener
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {

            boolean isEnd;

            @Override
            public void onScrollStateChanged(AbsListView view, int state) {
                // Forwards to the listener given via setOnScrollListener first, since this
                // listener replaces any set directly on the list.
                if (mOnScrollListener != null) {
                    mOnScrollListener.onScrollStateChanged(view, state);
                }
                if (state == SCROLL_STATE_IDLE) {
                    if (isEnd) {
                        // Loads only on coming to rest at the end, not after a failed load and not
                        // during a pull refresh.
                        if (!mIsLoadError && !isRefreshing()) {
                            tryLoadMore();
                        }
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (mOnScrollListener != null) {
                    mOnScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
                }
                // True when the last visible row reaches the second-to-last item. Example: first
                // 10, visible 8, total 19 gives 18 >= 18.
                isEnd = (firstVisibleItem + visibleItemCount) >= totalItemCount - 1;
            }
        });
    }

    final void tryLoadMore() {
        if (mListView == null || mRecordCount == null) return;
        // Requires a RecordCount with getPn() below getTp(), auto loading enabled, and a handler
        // already set via setLoadMoreHandler.
        if (!mIsLoading && mAutoLoadMore && mRecordCount.getPn() < mRecordCount.getTp()) {
            mIsLoading = true;
            mLoadMoreUIHandler.onLoading(this);
            mLoadMoreHandler.onLoadMore(mRecordCount);
        }
    }

    private void setupLoadMoreState() {
        if (mLoadMoreUIHandler != null) {
            mLoadMoreUIHandler.resetState(mRecordCount);
        }
    }

    @Override
    public void setAutoLoadMore(boolean autoLoadMore) {
        mAutoLoadMore = autoLoadMore;
    }

    @Override
    public void setLoadMoreHandler(LoadMoreHandler handler) {
        mLoadMoreHandler = handler;
    }

    @Override
    public void setOnScrollListener(AbsListView.OnScrollListener listener) {
        mOnScrollListener = listener;
    }

    @Override
    public void setLoadMoreView(View view, LoadMoreUIHandler handler) {
        // Before a ListView exists, only stores the pair; addView installs them later.
        if (mListView == null) {
            mFooterView = view;
            mLoadMoreUIHandler = handler;
        } else {
            // Drops the previous footer so the list never holds two.
            if (mFooterView != null) {
                mListView.removeFooterView(mFooterView);
            }
            mFooterView = view;
            mLoadMoreUIHandler = handler;
            mFooterView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    tryLoadMore();
                }
            });
            mListView.addFooterView(mFooterView);
            // Syncs the new footer with the stored RecordCount and tells it its ListView so it can
            // add or remove itself.
            mLoadMoreUIHandler.resetState(mRecordCount);
            mLoadMoreUIHandler.setListView(mListView);
        }
    }

    @Override
    public RecordCount getRecordCount() {
        return mRecordCount;
    }

    @Override
    public void setRecordCount(RecordCount autoPageData) {
        this.mRecordCount = autoPageData;
        setupLoadMoreState();
    }

    @Override
    public void loadMoreFinish(RecordCount autoPageData) {
        // Clears both flags and adopts the new RecordCount, so the next end-of-list scroll
        // compares against the updated counts.
        mIsLoading = false;
        mIsLoadError = false;
        this.mRecordCount = autoPageData;
        if (mLoadMoreUIHandler != null) {
            mLoadMoreUIHandler.onLoadFinish(this, autoPageData);
        }
    }

    @Override
    public void loadMoreError(int errorCode, String errorMessage) {
        mIsLoading = false;
        mIsLoadError = true;
        if (mLoadMoreUIHandler != null) {
            mLoadMoreUIHandler.onLoadError(this, errorCode, errorMessage);
        }
    }

    public void setLoadMoreState(int state, RecordCount autoPageData) {
        // 0 means loading, 1 finished and 2 error; any other value clears both flags without
        // updating the footer.
        mIsLoading = (state == 0);
        mIsLoadError = (state == 2);
        if (mLoadMoreUIHandler != null) {
            if (state == 0) {
                mLoadMoreUIHandler.onLoading(this);
            } else if (state == 1) {
                mLoadMoreUIHandler.onLoadFinish(this, autoPageData);
            } else if (state == 2) {
                mLoadMoreUIHandler.onLoadError(this, -1, "");
            }
        }
    }

    /**
     * 设置列表无数据时的背景
     *
     * @param drawable 背景图片
     */
    public void setNoDataDrawable(Drawable drawable) {
        noDataDrawable = drawable;
        // Bounds are set only when a size is known; otherwise onSizeChanged sets them.
        if (noDataDrawable != null) {
            setNoDataDrawableBounds(getWidth(), getHeight());
        }
        invalidate();
    }

    public void setNoDataDrawable(int drawableId) {
        // An id of zero or below yields null, which turns off the no-data image.
        Drawable drawable = drawableId > 0 ? getContext().getResources().getDrawable(drawableId) : null;
        setNoDataDrawable(drawable);
    }
}
