/*
 * Shows the first record from a progress query reply, or toasts the error payload.
 */
package com.jalrovex.finance;

import android.os.Handler;
import android.os.Message;

import com.jalrovex.data.RecordData;

import java.util.ArrayList;

final class TikuanJingduHandler extends Handler {

	private final TikuanJingduActivity activity;

	TikuanJingduHandler(TikuanJingduActivity s) {
		super();
		activity = s;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		// Every reply ends the query, so its progress dialog closes.
		activity.dismissProgressDialog();
		switch (msg.what) {
		case 1048585: {
			// Code 1048585 binds only the first RecordData of a non-empty list. A null, non-list
			// or empty payload leaves the screen unchanged.
			if (msg.obj != null && msg.obj instanceof ArrayList) {
				@SuppressWarnings("unchecked")
				ArrayList<RecordData> al = (ArrayList<RecordData>) msg.obj;
				if (al.size() > 0) {
					activity.bindData(al.get(0));
				}
			}
			break;
		}
		case 1048576: {
			activity.showToast("出问题啦:" + msg.obj);
			break;
		}
		}
	}
}
