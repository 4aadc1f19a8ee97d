/*
 * Draws a fixed-length code entry as a row of equal boxes with vertical divider lines between
 * them, and shows each typed character either as itself or as a drawable centred in its box. Every
 * constructor resets the fields and then calls init. init reads five styled attributes and passes
 * the length to setPwdLength, which installs a length filter so the text can never hold more
 * characters than there are boxes. On each redraw, onDraw reads the current text and hands each
 * filled box to drawText2Rect or drawDrawable2Rect.
 */
package com.jalrovex.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.EditText;

import com.eastday.finance.R;
import com.jalrovex.finance.AttrResources;

public class PayPwdView extends EditText {
    /**
     * Number of boxes. It starts at -1 so that the first setPwdLength call with any positive value
     * differs from it and is applied.
     */
    private int mPwdLen;
    private int mDividerColor;
    private float mDividerWidth;
    private Rect mRect;
    private Paint mPaint;
    /**
     * A value of 0 draws the typed character itself; any other value draws mPwdDrawable instead.
     */
    private int mShowType;
    private Drawable mPwdDrawable;

    public PayPwdView(Context context) {
        super(context);
        this.mPwdLen = -1;
        this.mRect = new Rect();
        this.mDividerWidth = 1.0F;
        this.mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.mShowType = 0;
        this.init(context, null);
    }

    public PayPwdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mPwdLen = -1;
        this.mRect = new Rect();
        this.mDividerWidth = 1.0F;
        this.mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.mShowType = 0;
        this.init(context, attrs);
    }

    public PayPwdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mPwdLen = -1;
        this.mRect = new Rect();
        this.mDividerWidth = 1.0F;
        this.mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.mShowType = 0;
        this.init(context, attrs);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public PayPwdView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.mPwdLen = -1;
        this.mRect = new Rect();
        this.mDividerWidth = 1.0F;
        this.mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.mShowType = 0;
        this.init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        // Attributes are read by index into this styleable array: 0 is the length (default 6), 1
        // the divider colour, 2 the divider width (default 1), 3 the show type (default 1, the
        // drawable mode) and 4 the drawable, which falls back to pwd_dot when missing.
        TypedArray ta = context.obtainStyledAttributes(attrs, AttrResources.StyleableArrays.attrsThird);
        int pwdLen = ta.getInt(0, 6);
        this.mDividerColor = ta.getColor(1, this.getResources().getColor(R.color.divider_color));
        this.mDividerWidth = ta.getDimension(2, 1.0F);
        this.mShowType = ta.getInt(3, 1);
        this.mPwdDrawable = ta.getDrawable(4);
        if(this.mPwdDrawable == null) {
            this.mPwdDrawable = this.getResources().getDrawable(R.drawable.pwd_dot);
        }

        // The array is recycled only after every read, because its values cannot be read once it
        // is recycled.
        ta.recycle();
        this.setPwdLength(pwdLen);
    }

    public void setPwdLength(int pwdLen) {
        // Lengths of zero or less, and a repeat of the current length, are ignored. setFilters
        // replaces the whole filter array, so any input filters set earlier are dropped.
        if(pwdLen > 0 && pwdLen != this.mPwdLen) {
            this.mPwdLen = pwdLen;
            this.setFilters(new InputFilter[]{new InputFilter.LengthFilter(this.mPwdLen)});
            this.invalidate();
        }

    }

    /**
     * super.onDraw is not called, so the EditText's own text and caret are never painted and only
     * the boxes drawn here show. Box width uses integer division: a 605 px view with 6 boxes gives
     * 100 px boxes covering x 0..600, and the last 5 px stay empty.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        Editable content = this.getText();
        Rect outRect = this.mRect;
        int splitWidth = this.getWidth() / this.mPwdLen;
        this.mPaint.setTextAlign(Paint.Align.CENTER);

        for(int i = 0; i < this.mPwdLen; ++i) {
            outRect.set(splitWidth * i, this.getPaddingTop(), splitWidth * (i + 1), this.getHeight() - this.getPaddingBottom());
            // A divider goes on the right edge of every box except the last, which gives length -
            // 1 lines, for example 5 lines for 6 boxes.
            if(i < this.mPwdLen - 1) {
                this.mPaint.setStyle(Paint.Style.FILL);
                this.mPaint.setColor(this.mDividerColor);
                this.mPaint.setStrokeWidth(this.mDividerWidth);
                canvas.drawLine(outRect.right, outRect.top, outRect.right, outRect.bottom, this.mPaint);
            }

            // Boxes beyond the current text length are left empty.
            if(i < content.length()) {
                if(this.mShowType == 0) {
                    char code = content.charAt(i);
                    this.mPaint.setTextSize(this.getTextSize());
                    this.mPaint.setColor(this.getCurrentTextColor());
                    this.drawText2Rect(String.valueOf(code), canvas, outRect, this.mPaint);
                } else {
                    this.drawDrawable2Rect(this.mPwdDrawable, canvas, outRect);
                }
            }
        }

    }

    private void drawText2Rect(String text, Canvas canvas, Rect rect, Paint paint) {
        if(!TextUtils.isEmpty(text)) {
            Paint.FontMetrics fontMetrics = paint.getFontMetrics();
            this.mPaint.setTextAlign(Paint.Align.CENTER);
            float x = rect.centerX();
            // Centres the glyph vertically; fontMetrics.top is negative. For a box from 0 to 100
            // with top -30 and bottom 10, y = (100 - 10 - 30) / 2 + 30 = 60, so the glyph spans
            // 30..70.
            float y = rect.top + (rect.bottom - rect.top - fontMetrics.bottom + fontMetrics.top) / 2.0F - fontMetrics.top;
            canvas.save();
            // Clipping keeps a glyph wider than its box from spilling into the neighbouring boxes.
            canvas.clipRect(rect);
            canvas.drawText(text, x, y, paint);
            canvas.restore();
        }

    }

    private void drawDrawable2Rect(Drawable d, Canvas canvas, Rect rect) {
        // The drawable is a square whose side is the text size rounded to the nearest pixel. For
        // example, a text size of 40.6 gives w = 41, and a box centred at x 150 gets left 130 and
        // right 171.
        int w = (int)(this.getTextSize() + 0.5F);
        int l = rect.centerX() - w / 2;
        int t = rect.centerY() - w / 2;
        int r = l + w;
        int b = t + w;
        d.setBounds(l, t, r, b);
        d.draw(canvas);
    }
}
