/*
 * Draws a fixed 3x3 grid of LockPoint circles. On the first draw initCache places the nine points
 * inside a fixed 100-unit square and loads stroke width, radius and color from resources. Every
 * later draw reuses those values. Points in the selected state are drawn filled, and all others as
 * outlines.
 */
package com.jalrovex.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.eastday.finance.R;
import com.jalrovex.data.LockPoint;

import java.util.ArrayList;
import java.util.List;

public class LockHeaderView extends View{
	private float viewWidth=0;
	private float viewHeight=0;
	private int strokeWith=0;
	private int defaultColor=0;

	/**
	 * Set once initCache has run and never cleared, so the points are not placed again after a
	 * size change.
	 */
	private boolean isCache = false;
	private LockPoint[][] mPoints=new LockPoint[3][3];

	private List<LockPoint> sPoints=new ArrayList<LockPoint>();
	private Paint mPaint=new Paint(Paint.ANTI_ALIAS_FLAG);
	private float circleRadius=0;
	
	public LockHeaderView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public LockHeaderView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public LockHeaderView(Context context) {
		super(context);
	}

	@Override
	public void onDraw(Canvas canvas) {
		// Layout and resource values are computed on the first draw only.
		if(!isCache)
			initCache();
		drawToCanvas(canvas);
	}
	/**
	 * draw点到画布
	 */
	private void drawToCanvas(Canvas canvas){
		for (int i = 0; i < mPoints.length; i++) {
			for (int j = 0; j < mPoints[i].length; j++) {
				// draw point;
				LockPoint point=mPoints[i][j];
				if(point!=null){
					mPaint.setAntiAlias(true);
					// Selected points end with FILL style, so they draw as solid discs; all others
					// are stroked rings of strokeWith pixels.
					if(point.state==LockPoint.STATE_SELECTED){
						mPaint.reset();
						mPaint.setColor(defaultColor);
						mPaint.setStyle(Paint.Style.STROKE);
						mPaint.setAntiAlias(true);
						mPaint.setStyle(Paint.Style.FILL);
						mPaint.setStrokeWidth(strokeWith);
						canvas.drawCircle(point.pointX, point.pointY, circleRadius, mPaint);
						mPaint.reset();
					}else{
						mPaint.reset();
						mPaint.setColor(defaultColor);
						mPaint.setStyle(Paint.Style.STROKE);
						mPaint.setAntiAlias(true);
						mPaint.setStrokeWidth(strokeWith);
						canvas.drawCircle(point.pointX, point.pointY, circleRadius, mPaint);
					}
				}
			}
		}
	}
	private void initCache(){
		// The layout always uses a 100x100 square, whatever the view's measured size.
		viewWidth=100;
		viewHeight=100;
		// The pivot defaults to the view center. Since width equals height, the else branch runs,
		// so startY becomes 0 and startX stays at the pivot.
		float startX=getPivotX();
		float startY=getPivotY();
		if(viewWidth > viewHeight){
			startX=(viewWidth-viewHeight)/2;
			viewWidth=viewHeight;
		}else{
			startY=(viewHeight-viewWidth)/2;
			viewHeight=viewWidth;
		}
		float mRaidus =0;
		if (viewWidth > viewHeight) {
			// With a side of 100 the else branch runs: 100 % 16 = 4 and 4 / 2 = 2, so sx lies 4
			// units right of startX.
			mRaidus = viewHeight % 16 / 2;
		} else {
			mRaidus = viewWidth % 16 / 2;
		}
		float sy=startY;
		float sx=startX+mRaidus+mRaidus;
		// Columns sit at sx+20, sx+50 and sx+80, and rows at sy+20, sy+50 and sy+80.
		float padding = 20;
		//#1
		mPoints[0][0]=new LockPoint(sx+padding,sy+padding);
		//#2
		mPoints[0][1]=new LockPoint(viewWidth/2+sx,sy+padding);
		//#3
		mPoints[0][2]=new LockPoint(viewWidth+sx-padding,sy+padding);
		//#4
		mPoints[1][0]=new LockPoint(sx+padding,viewHeight/2+sy);
		//#5
		mPoints[1][1]=new LockPoint(viewWidth/2+sx,viewHeight/2+sy);
		//#6
		mPoints[1][2]=new LockPoint(viewWidth+sx-padding,viewHeight/2+sy);
		//#7
		mPoints[2][0]=new LockPoint(sx+padding,viewHeight+sy-padding);
		//#8
		mPoints[2][1]=new LockPoint(viewWidth/2+sx,viewHeight+sy-padding);
		//#9
		mPoints[2][2]=new LockPoint(sx+viewWidth-padding,sy+viewHeight-padding);
		// Points are numbered 0 to 8 in row order, top left to bottom right.
		int index=0;
		for (LockPoint[] mPoint : mPoints) {
			for (LockPoint lpt : mPoint) {
				lpt.index=index;
				index++;
			}
		}
		strokeWith = getResources().getDimensionPixelSize(R.dimen.lock_circle_troke_size);
		// The dimension resource is a diameter, so it is halved to get the radius.
		circleRadius = getResources().getDimension(R.dimen.lock_circle_size)/2;	
		defaultColor = getResources().getColor(R.color.lock_defaultcolor);	
		isCache = true;
	}
}
