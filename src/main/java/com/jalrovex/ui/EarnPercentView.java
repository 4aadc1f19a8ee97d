package com.jalrovex.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * A ring split between the current (活期) and fixed-term (定期) shares of the earnings, with the
 * total in its middle; -1 draws a plain ring.
 */
public class EarnPercentView extends TextView {

    private static final int CURRENT_COLOR = 0xFFF8AF1A;
    private static final int FIXED_COLOR = 0xFF1AA48C;
    private static final int EMPTY_COLOR = 0xFFDDDDDD;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private float val = -1f;

    public EarnPercentView(Context context) {
        this(context, null);
    }

    public EarnPercentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        paint.setStyle(Paint.Style.STROKE);
    }

    /** The current account's share of the earnings, 0 to 1; -1 when there are none. */
    public void setVal(float val) {
        this.val = val;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The stroke is a twelfth of the shorter side. The oval shrinks by one stroke so half a
        // stroke on each edge stays inside. At 120 px: stroke 10, oval 110, outer edge at radius
        // 60.
        float stroke = Math.min(getWidth(), getHeight()) / 12f;
        float side = Math.min(getWidth(), getHeight()) - stroke;
        oval.set((getWidth() - side) / 2, (getHeight() - side) / 2, (getWidth() + side) / 2, (getHeight() + side) / 2);
        paint.setStrokeWidth(stroke);
        if (val < 0) {
            paint.setColor(EMPTY_COLOR);
            canvas.drawArc(oval, 0, 360, false, paint);
        } else {
            paint.setColor(CURRENT_COLOR);
            // The ring starts at twelve o'clock and goes clockwise. A val of 0.25 gives a 90
            // degree current arc, then a 270 degree fixed arc.
            canvas.drawArc(oval, -90, 360 * val, false, paint);
            paint.setColor(FIXED_COLOR);
            canvas.drawArc(oval, -90 + 360 * val, 360 * (1 - val), false, paint);
        }
        // Drawn after the rings so the text lies on top.
        super.onDraw(canvas);
    }
}
