/*
 * Image-backed key view that draws one text label over its background picture. Measuring caps the
 * height at the available space. A size change sets the text size from the height and recomputes
 * the horizontal center. Every label change recomputes the baseline through layoutText and then
 * redraws.
 */
package com.lorvatix.mobile.keyboard;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.widget.ImageView;

public final class KeyButton extends ImageView {
    public int height;
    public int width;
    private float textX;
    private float textY;

    private String text;

    public Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public boolean uppercase;

    public KeyButton(Context context) {
        super(context);
        this.paint.setColor(Color.BLACK);
        this.paint.setTextAlign(Paint.Align.CENTER);
        // This runs before any size is known, so the baseline set now only becomes meaningful once
        // onSizeChanged runs layoutText again.
        setText("W");
    }

    protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int w = MeasureSpec.getSize(widthMeasureSpec);
        int h = MeasureSpec.getSize(heightMeasureSpec);
        // 1.5 times the width, but no more than the available height
        int measuredHeight = (int) (w * 1.5f);
        // Example: w = 60 wants 90; with h = 80 the result is 80, and with h = 120 it stays 90.
        if (measuredHeight >= h) {
            measuredHeight = h;
        }
        setMeasuredDimension(w, measuredHeight);
    }

    protected final void onSizeChanged(int w, int h, int oldw, int oldh) {
        this.width = w;
        this.height = h;
        // Integer division happens first: a height of 91 gives 182 / 3 = 60, so the text size is
        // 60.
        this.paint.setTextSize((float) ((this.height * 2) / 3));
        this.textX = (float) (this.width / 2);
        layoutText();
    }

    protected final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawText(this.text, this.textX, this.textY, this.paint);
    }

    public final void setText(String text) {
        this.text = text;
        layoutText();
        invalidate();
    }

    // Baseline that centers the text vertically; the height of "W" is the upper bound.
    private void layoutText() {
        String text = this.text;
        Rect bounds = new Rect();
        this.paint.getTextBounds(text, 0, text.length(), bounds);
        int textHeight = Math.abs(bounds.height());
        this.paint.getTextBounds("W", 0, 1, bounds);
        int capitalWHeight = Math.abs(bounds.height());
        if (textHeight <= capitalWHeight) {
            capitalWHeight = textHeight;
        }
        // Example: height 90 and a capped glyph height of 40 give 90 - (50 / 2) = 65 as the
        // baseline.
        this.textY = (float) (this.height - ((this.height - capitalWHeight) / 2));
    }
}
