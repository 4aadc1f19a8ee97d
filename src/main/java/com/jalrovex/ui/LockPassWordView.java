/*
 * Lays nine points on a square grid sized in onSizeChanged and collects them into selected as the
 * finger passes near them. Lifting the finger turns the selection into a digit string for the
 * listener. The owner then calls markError to show it as wrong, or clearPassword to wipe it, the
 * wipe being delayed after an error. onDraw paints lines between selected points in joining order
 * and a circle for every point.
 */
package com.jalrovex.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.eastday.finance.R;
import com.jalrovex.data.LockPoint;

import java.util.ArrayList;
import java.util.List;

/**
 * The 3x3 gesture pad: the finger joins points, and lifting it reports the joined indexes
 * (0 to 8, row by row) as the gesture.
 */
public class LockPassWordView extends View {

    public interface OnCompleteListener {
        void onComplete(String pwd);
    }

    private static final int ERROR_COLOR = Color.parseColor("#F44E4A");

    /**
     * Fixed at nine; each index, set once in the constructor, is the point's position in the grid.
     */
    private final LockPoint[] points = new LockPoint[9];
    /**
     * Points in joining order; none appears twice, because select only takes points still in the
     * normal state.
     */
    private final List<LockPoint> selected = new ArrayList<LockPoint>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnCompleteListener listener;
    private float radius;
    /**
     * Set by markError and cleared by reset; it colours the joining lines and makes clearPassword
     * wait.
     */
    private boolean error;
    /**
     * Posted by clearPassword after an error and removed at the next touch-down, so a pending
     * delayed clear cannot wipe a new gesture.
     */
    private final Runnable clearTask = new Runnable() {
        @Override
        public void run() {
            reset();
        }
    };

    public LockPassWordView(Context context) {
        this(context, null);
    }

    public LockPassWordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        for (int i = 0; i < points.length; i++) {
            points[i] = new LockPoint();
            points[i].index = i;
        }
    }

    public void setOnCompleteListener(OnCompleteListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The grid is a square of the smaller side, centred: on 300 by 400 each cell is 100 and
        // the top offset 50, so point 4 sits at (150, 200).
        float side = Math.min(w, h);
        float cell = side / 3;
        float left = (w - side) / 2;
        float top = (h - side) / 2;
        for (int i = 0; i < points.length; i++) {
            points[i].pointX = left + cell * (i % 3) + cell / 2;
            points[i].pointY = top + cell * (i / 3) + cell / 2;
        }
        // The radius is the dimension resource or a fifth of a cell, whichever is larger; a fifth
        // is 20 px in that example.
        radius = Math.max(getResources().getDimension(R.dimen.lock_circle_size), cell / 5);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A new touch first drops any pending delayed clear and wipes the previous
                // gesture.
                removeCallbacks(clearTask);
                reset();
                select(event.getX(), event.getY());
                return true;
            case MotionEvent.ACTION_MOVE:
                select(event.getX(), event.getY());
                return true;
            case MotionEvent.ACTION_UP:
                // Nothing is reported for a touch that joined no point or when no listener is set;
                // the gesture stays drawn until cleared.
                if (!selected.isEmpty() && listener != null) {
                    StringBuilder pwd = new StringBuilder();
                    for (LockPoint point : selected) {
                        // Each index is one digit, so joining 0, 4 and 8 gives "048".
                        pwd.append(point.index);
                    }
                    listener.onComplete(pwd.toString());
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void select(float x, float y) {
        for (LockPoint point : points) {
            float dx = point.pointX - x;
            float dy = point.pointY - y;
            // The hit area is twice the radius, because the squared distance is compared with
            // (2r)^2: with r at 20, a touch within 40 px selects. Several points in range are
            // taken in one call, in index order.
            if (point.state == LockPoint.STATE_NORMAL && dx * dx + dy * dy <= radius * radius * 4) {
                point.state = LockPoint.STATE_SELECTED;
                selected.add(point);
                invalidate();
            }
        }
    }

    /** The drawn gesture turns red until it is cleared. */
    public void markError() {
        error = true;
        for (LockPoint point : selected) {
            point.state = LockPoint.STATE_WRONG;
        }
        invalidate();
    }

    /** Clears the pad; a gesture marked wrong stays on show for a moment first. */
    public void clearPassword() {
        if (error) {
            // After an error the reset runs 600 ms later on the view's thread; otherwise the pad
            // clears at once.
            postDelayed(clearTask, 600);
        } else {
            reset();
        }
    }

    private void reset() {
        error = false;
        selected.clear();
        for (LockPoint point : points) {
            point.state = LockPoint.STATE_NORMAL;
        }
        invalidate();
    }

    /** The indexes of the joined points, in the order they were joined. */
    public List<Integer> getPoints() {
        // A fresh list on each call, so changing it does not touch the selection.
        List<Integer> indexes = new ArrayList<Integer>();
        for (LockPoint point : selected) {
            indexes.add(point.index);
        }
        return indexes;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int color = getResources().getColor(R.color.lock_defaultcolor);
        paint.setStrokeWidth(getResources().getDimension(R.dimen.lock_circle_troke_size) * 3);
        // When error is set, the whole joining path takes the error colour.
        paint.setColor(error ? ERROR_COLOR : color);
        // Lines are drawn before circles, so the circles sit on top of them.
        for (int i = 1; i < selected.size(); i++) {
            LockPoint a = selected.get(i - 1);
            LockPoint b = selected.get(i);
            canvas.drawLine(a.pointX, a.pointY, b.pointX, b.pointY, paint);
        }
        for (LockPoint point : points) {
            paint.setColor(point.state == LockPoint.STATE_WRONG ? ERROR_COLOR : color);
            // Normal points are drawn as rings; selected and wrong points are filled discs.
            paint.setStyle(point.state == LockPoint.STATE_NORMAL ? Paint.Style.STROKE : Paint.Style.FILL);
            canvas.drawCircle(point.pointX, point.pointY, radius, paint);
        }
        paint.setStyle(Paint.Style.STROKE);
    }
}
