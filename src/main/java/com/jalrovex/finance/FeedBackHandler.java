/*
 * Handler that refreshes FeedBackActivity's list adapter on every message, whatever its what, arg
 * or obj.
 */
package com.jalrovex.finance;

import android.os.Handler;
import android.os.Message;

 final class FeedBackHandler extends Handler{
 	final FeedBackActivity activity;
	 FeedBackHandler(FeedBackActivity activity){
		 this.activity=activity;
	 }
	 @Override
	public final void handleMessage(Message msg) {
		activity.adapter.notifyDataSetChanged();
	}
		
}
