/*
 * A ProgressBar whose indeterminate drawable is set by every constructor to a large-stroke
 * LoadingDrawable bound to this view.
 */
package com.jalrovex.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

public class LoadingProgress extends ProgressBar{
	
	
	public LoadingProgress(Context context) {
		super(context);
		init(context);
	}

	public LoadingProgress(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public LoadingProgress(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}
	
	private void init(Context context) {
		// Passing this view lets the drawable run its animation on it.
		setIndeterminateDrawable(new LoadingDrawable(this , true));
	}

}
