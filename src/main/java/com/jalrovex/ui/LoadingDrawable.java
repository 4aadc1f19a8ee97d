/*
 * Draws a spinner arc whose leading end pFirst and trailing end pSecond advance in degrees, driven
 * by an endlessly repeating Animation run on the host view. In the first 650 ms of each 1200 ms
 * cycle the leading end sweeps 300 degrees with accelerate-decelerate easing. In the remaining 550
 * ms the trailing end catches up by 300 degrees with deceleration. Both ends also drift 200
 * degrees per cycle, and each repeat moves to the next color. The arc is fitted into a centered
 * square inset by the stroke width.
 */
package com.jalrovex.ui;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.Transformation;

public class LoadingDrawable extends Drawable implements Animatable {
	final float largeStrokeWidth = 3.5F;
	final float smallStrokeWidth = 2.5F;
	final int[] mDefColor = new int[]{ 
		0xFF1AA48C, 0xFFF44E4A, 0XFFF8AF1A };
	/**
	 * Degrees each end sweeps in its own phase of a cycle.
	 */
	final int partCircle = 300;
	int[] colors = mDefColor;

	Animation mAnimation;
	View mView;
	int strokeWidth;
	static final int ANIM_DURATION = 1200;
	static final int ANIM_FORWARD_DURA = 650;
	/**
	 * Degrees both ends turn together over one cycle, on top of the phased sweeps.
	 */
	static final int ANIM_MOVE_DIS = 200;
	/**
	 * The trailing end is set this many degrees behind the leading end at start and on each
	 * repeat.
	 */
	static final int MIN_DISTANCE = 5;
	float lastInterpolatedTime;
	/**
	 * Each += with a float truncates the sum to int on every frame.
	 */
	int pFirst = 0 , pSecond = 0;
	int mRepeatCount = 0;
	private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private RectF mRect = new RectF();
	public LoadingDrawable(View view, boolean isLarge) {
		mView = view;
		if(mView == null) {
			throw new IllegalArgumentException("View 不可为空！");
		}
		
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeWidth(strokeWidth);
		mPaint.setColor(0xFF000000);
		float scale = isLarge ? largeStrokeWidth : smallStrokeWidth;
		// Converts the dp width to pixels with rounding, for example 3.5 at density 2 gives
		// (int)(7 + 0.5) = 7, and at density 3 gives 11.
		strokeWidth = (int) (scale *
                view.getContext().getResources().getDisplayMetrics().density
                + 0.5);
		mPaint.setStrokeWidth(strokeWidth);
		final AccelerateDecelerateInterpolator moveInterpolator = new AccelerateDecelerateInterpolator();
		final DecelerateInterpolator followInterpolator = new DecelerateInterpolator();
		mAnimation = new Animation() {
			@Override
			protected void applyTransformation(float interpolatedTime,
					Transformation t) {
				// Under the linear interpolator interpolatedTime is the fraction of the cycle, so
				// this is milliseconds into the cycle.
				float moveTime = interpolatedTime * ANIM_DURATION;
				float lastMoveTime = lastInterpolatedTime * ANIM_DURATION;
				// Each frame adds the difference in eased progress since the last frame, so across
				// the forward phase the leading end moves exactly 300 degrees.
				if (moveTime <= ANIM_FORWARD_DURA) {
					appalyFoward(moveTime , lastMoveTime , moveInterpolator);
				} else {
					// Example: at 925 ms, followTime = (925-650)/550 = 0.5.
					float followTime = ( moveTime - ANIM_FORWARD_DURA) / (ANIM_DURATION - ANIM_FORWARD_DURA);
					float lastFollowTime = (lastMoveTime - ANIM_FORWARD_DURA) / (ANIM_DURATION - ANIM_FORWARD_DURA);
					float first = 0;
					// If the previous frame was still in the forward phase, the rest of the
					// forward sweep up to 650 ms is added first and the follow sweep is measured
					// from 0.
					if (lastFollowTime < 0) {
						appalyFoward(ANIM_FORWARD_DURA, lastMoveTime, moveInterpolator);
					} else {
						first = lastFollowTime;
					}
					float interpolation = (followInterpolator.getInterpolation(followTime) - followInterpolator.getInterpolation(first)) * partCircle;
					pSecond += interpolation;
				}
				// Linear drift: the frame's share of the cycle times 200 degrees, added to both
				// ends.
				float dis = interpolatedTime - lastInterpolatedTime;
				float interpolation = (dis * ANIM_MOVE_DIS);
				pFirst += interpolation;
				pSecond += interpolation;
				// Stored so the next frame can compute its deltas; it is reset to 0 on each
				// repeat.
				lastInterpolatedTime = interpolatedTime;
				invalidateSelf();
			}
		};
		
		mAnimation.setAnimationListener(new Animation.AnimationListener () {

			@Override
			public void onAnimationEnd(Animation arg0) {
				
			}

			@Override
			public void onAnimationRepeat(Animation arg0) {
				// A new cycle restarts time at 0 and leaves a 5-degree arc; the higher count
				// selects the next color.
				lastInterpolatedTime = 0;
				pSecond = pFirst - MIN_DISTANCE;
				mRepeatCount += 1;
			}

			@Override
			public void onAnimationStart(Animation arg0) {
				pSecond = pFirst - MIN_DISTANCE;
				mRepeatCount = 0;
			}
		});
		
		mAnimation.setDuration(ANIM_DURATION);
		mAnimation.setRepeatMode(Animation.RESTART);
		mAnimation.setRepeatCount(Animation.INFINITE);		
		mAnimation.setInterpolator(new LinearInterpolator());
	}

	final void appalyFoward(float moveTime , float lastMoveTime , Interpolator interpolator) {
		// Both times are turned into fractions of the 650 ms forward phase before easing.
		float interpolator1 = interpolator.getInterpolation(moveTime / ANIM_FORWARD_DURA);
		float interpolator2 = interpolator.getInterpolation(lastMoveTime / ANIM_FORWARD_DURA);
		pFirst += ((interpolator1 - interpolator2) * partCircle);
	}
	
	@Override
	protected void onBoundsChange(Rect bounds) {
		super.onBoundsChange(bounds);
		// index holds the width and halfIndex the height; the arc gets a square whose side is the
		// smaller of the two, centered on the longer axis.
		final int index = bounds.right - bounds.left;
		final int halfIndex = bounds.bottom - bounds.top;
		// Example: bounds 100 wide and 60 high take the next branch and give left 20, right 80,
		// top 0, bottom 60 before the inset.
		if ( index < halfIndex ) {
			mRect.left = bounds.left;
			mRect.right = bounds.right;
			mRect.top = bounds.top + halfIndex / 2 - index / 2;
			mRect.bottom = mRect.top + index;
		} else if ( index > halfIndex ) {
			mRect.top = bounds.top;
			mRect.bottom = bounds.bottom;
			mRect.left = bounds.left + index / 2 - halfIndex / 2;
			mRect.right = mRect.left + halfIndex;
		} else {
			mRect.left = bounds.left;
			mRect.top = bounds.top;
			mRect.right = bounds.right;
			mRect.bottom = bounds.bottom;
		}
		// A stroke is centered on its path, so the inset keeps the whole line inside the square.
		mRect.left += strokeWidth;
		mRect.top += strokeWidth;
		mRect.right -= strokeWidth;
		mRect.bottom -= strokeWidth;
	}

	@Override
	public void draw(Canvas canvas) {
		// Nothing is drawn unless the animation is running; the arc starts at pSecond and sweeps
		// pFirst - pSecond degrees.
		if(isRunning()){
			// Colors cycle by repeat count, so with three colors repeat 3 uses the first color
			// again.
			mPaint.setColor(colors[mRepeatCount % colors.length]);
			canvas.drawArc(mRect, pSecond, pFirst - pSecond, false, mPaint);
		}
	}

	@Override
	public void setAlpha(int arg0) {
		mPaint.setAlpha(arg0);
		invalidateSelf();
	}

	@Override
	public void setColorFilter(ColorFilter cf) {
		mPaint.setColorFilter(cf);
		invalidateSelf();
	}

	@Override
	public int getOpacity() {
		return PixelFormat.TRANSLUCENT;
	}

	public int[] getColors() {
		// Callers get a copy, so changing it does not alter the drawn colors.
		int[] colorCopy  = new int[colors.length];
		System.arraycopy(colors, 0, colorCopy, 0, colors.length);
		return colorCopy;
	}

	public void setColors(int[] colors) {
		// Null or empty input is ignored, and the current array is reused when the length matches.
		if (colors != null && colors.length > 0) {
			if(colors.length != this.colors.length) {
				this.colors = new int[colors.length];
			}
			System.arraycopy(colors, 0, this.colors, 0, colors.length);
		}
	}

	public int getStrokeWidth() {
		return strokeWidth;
	}
	
	public void setStrokeWidth(int stroke) {
		this.strokeWidth = stroke;
		// The bounds are fitted again so the square's inset follows the new stroke value.
		onBoundsChange(getBounds());
	}

	@Override
	public void start() {
		// The animation runs on the host view, and the view's drawing drives applyTransformation.
		mView.startAnimation(mAnimation);
	}
	
	@Override
	public void stop() {
		mAnimation.cancel();
	}
	
	@Override
	public boolean isRunning() {
		// True from the first animated frame until the animation ends or is cancelled.
		return mAnimation.hasStarted() && !mAnimation.hasEnded();
	}
	
}
