/*
 * Paints a right triangle over the view's top-right half and a rotated label on it, all in onDraw.
 * The setters only store color and text settings and invalidate. Every change is therefore applied
 * on the next draw.
 */
package com.jalrovex.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * A filled corner triangle (top right) with a short label turned along its long side.
 */
public class ColorTriangle extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private int triangleColor = 0xff1aa48c;
    private String text = "";
    private int textColor = 0xffffffff;
    private float textSize = 16f;

    public ColorTriangle(Context context) {
        super(context);
    }

    public ColorTriangle(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTriangleColor(int color) {
        triangleColor = color;
        invalidate();
    }

    public void setText(String text, int color, float textSizePx) {
        this.text = text;
        this.textColor = color;
        this.textSize = textSizePx;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth();
        float h = getHeight();
        // The path is reused across draws and rebuilt from the current size each time.
        path.reset();
        path.moveTo(0, 0);
        path.lineTo(w, 0);
        // The corners are top-left, top-right and bottom-right, so the long side runs from
        // top-left to bottom-right.
        path.lineTo(w, h);
        path.close();
        paint.setColor(triangleColor);
        canvas.drawPath(path, paint);
        paint.setColor(textColor);
        paint.setTextSize(textSize);
        paint.setTextAlign(Paint.Align.CENTER);
        // save and restore confine the rotation to the label.
        canvas.save();
        // The text turns 45 degrees about a point in the top-right part; on a 100 by 100 view that
        // pivot is (62, 38), above the diagonal and inside the triangle.
        canvas.rotate(45, w * 0.62f, h * 0.38f);
        // Centre alignment puts the text's middle on the pivot; the baseline sits a third of
        // textSize lower, about 5.3 px at the default 16.
        canvas.drawText(text, w * 0.62f, h * 0.38f + textSize / 3, paint);
        canvas.restore();
    }
}
