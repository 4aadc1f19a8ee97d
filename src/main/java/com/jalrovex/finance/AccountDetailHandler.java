/*
 * Applies results from background loads to AccountDetailActivity's pull-to-refresh list on the
 * main thread. An arg1 of 1 marks a pull-down refresh and any other value a load-more. Code
 * 1048577 stores the page counter. Code 1048585 reads that stored counter to close the spinner and
 * to choose between replacing and appending rows, so it relies on 1048577 having arrived first.
 */
package com.jalrovex.finance;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.jalrovex.data.RecordCount;

import java.util.ArrayList;

final class AccountDetailHandler extends Handler {
	final AccountDetailActivity activity;

	AccountDetailHandler(AccountDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		super.handleMessage(msg);

		switch (msg.what) {
			case 1048576:
				// msg.obj is joined to the text by string concatenation, so a null obj shows as
				// "null".
				activity.showToast("出问题啦:" + msg.obj);
				if (msg.arg1 == 1) {
					// 下拉刷新
					activity.refreshLayout.refreshComplete();
				} else {
					// The load-more footer gets -1 and the same error text.
					activity.refreshLayout.loadMoreError(-1, "" + msg.obj);
				}
				break;
			case 1048577:
				RecordCount countpatch = (RecordCount) msg.obj;
				// Kept on the activity so that a later 1048585 message can read it.
				activity.recordCount = countpatch;
				break;
			case 1048585:
				if (msg.arg1 == 1) {
					activity.refreshLayout.refreshComplete(activity.recordCount);
				} else {
					// 加载更多
					activity.refreshLayout.loadMoreFinish(activity.recordCount);
				}
				ArrayList asyncTask = (ArrayList) msg.obj;
				// A missing counter, or a page number (getPn) of 1, means the first page, so the
				// rows are replaced; any later page is appended.
				if (activity.recordCount == null || activity.recordCount.getPn() == 1) {
					if (asyncTask != null && asyncTask.size() > 0) {
						activity.emptyView.setVisibility(View.GONE);
						activity.listView.setVisibility(View.VISIBLE);
						activity.adapter.setData(asyncTask);
					} else {
						// 空数据显示空view
						activity.emptyView.setVisibility(View.VISIBLE);
						activity.listView.setVisibility(View.GONE);
						// The break skips notifyDataSetChanged, so the adapter keeps its old rows
						// while they are hidden behind the empty view.
						break;
					}
				} else {
					activity.adapter.addData(asyncTask);
				}

				activity.adapter.notifyDataSetChanged();
				break;
			default:
				break;
		}

	}
}
