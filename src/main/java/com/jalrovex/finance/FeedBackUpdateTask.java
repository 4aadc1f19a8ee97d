/*
 * Runnable that, when run, calls updateUserInfo on FeedBackActivity's feedbackAgent.
 */
package com.jalrovex.finance;

 final class FeedBackUpdateTask implements Runnable{

 	final FeedBackActivity activity;

	 FeedBackUpdateTask(FeedBackActivity activity){
		 this.activity=activity;
	 }
	 @Override
	public final void run() {
		activity.feedbackAgent.updateUserInfo();
		
	}
	
}
