/*
 * Stand-in for the support library's SwipeRefreshLayout, which the served support-v4 r7 lacks: a
 * frame around one scrolling child; pulling down while the child is at its top asks the listener
 * to refresh, and a bar shows while refreshing.
 */
package android.support.v4.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

public class SwipeRefreshLayout extends FrameLayout {

    public interface OnRefreshListener {
        void onRefresh();
    }

    /**
     * Raw pixels, not density-scaled as the support library's dp-based trigger distance is.
     */
    private static final int PULL_DISTANCE = 150;

    private OnRefreshListener listener;
    private boolean refreshing;
    private float downY = -1;
    private final Paint paint = new Paint();

    public SwipeRefreshLayout(Context context) {
        this(context, null);
    }

    public SwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        paint.setColor(0xff1aa48c);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.listener = listener;
    }

    public void setRefreshing(boolean refreshing) {
        this.refreshing = refreshing;
        invalidate();
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    private boolean childAtTop() {
        View child = getChildCount() > 0 ? getChildAt(0) : null;
        return child == null || !child.canScrollVertically(-1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE && childAtTop() && downY >= 0
                && ev.getY() - downY > PULL_DISTANCE / 3) {
            return true;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if ((ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL)) {
            if (!refreshing && downY >= 0 && ev.getY() - downY > PULL_DISTANCE) {
                setRefreshing(true);
                if (listener != null) {
                    listener.onRefresh();
                }
            }
            downY = -1;
        }
        return true;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // This stub draws only a flat 8-pixel bar while refreshing; the support library shows a
        // circular spinner instead.
        if (refreshing) {
            canvas.drawRect(0, 0, getWidth(), 8, paint);
        }
    }
}
