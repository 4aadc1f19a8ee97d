/*
 * Animates the shown text from 0 to a set number. withNumber and setDuration configure it, and
 * start runs a ValueAnimator whose every update writes the formatted value. The last withNumber
 * call decides the format, with two decimals for a float and none for an int. The end listener
 * runs on the update that reaches the target.
 */
package com.jalrovex.ui;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import java.text.DecimalFormat;

/**
 * A figure that counts up from zero to its number over the duration.
 */
public class RiseNumberTextView extends TextView implements RiseNumberBase {

    public interface EndListener {
        void onEndFinish();
    }

    private float number;
    private boolean decimal;
    private long duration = 1000;
    private EndListener endListener;

    public RiseNumberTextView(Context context) {
        super(context);
    }

    public RiseNumberTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public RiseNumberTextView withNumber(float number) {
        this.number = number;
        decimal = true;
        return this;
    }

    @Override
    public RiseNumberTextView withNumber(int number) {
        this.number = number;
        decimal = false;
        return this;
    }

    @Override
    public RiseNumberTextView setDuration(long duration) {
        this.duration = duration;
        return this;
    }

    @Override
    public void setOnEnd(EndListener callback) {
        endListener = callback;
    }

    @Override
    public void start() {
        // Built once per start; "0" rounds to a whole number, so 12.6 shows as "13", while "0.00"
        // shows it as "12.60".
        final DecimalFormat format = new DecimalFormat(decimal ? "0.00" : "0");
        ValueAnimator animator = ValueAnimator.ofFloat(0, number);
        animator.setDuration(duration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (Float) animation.getAnimatedValue();
                setText(format.format(value));
                // The end listener is called only from here, on an update exactly equal to the
                // target.
                if (value == number && endListener != null) {
                    endListener.onEndFinish();
                }
            }
        });
        animator.start();
    }
}
