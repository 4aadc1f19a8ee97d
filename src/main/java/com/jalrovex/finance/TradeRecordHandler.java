/*
 * Fills the trade record list page by page. Code 1048577 stores the paging info, and code 1048585
 * uses the paging info stored last to choose between replacing and appending rows and to set the
 * footer.
 */
package com.jalrovex.finance;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.jalrovex.data.RecordCount;

import java.util.ArrayList;
import java.util.Date;

final class TradeRecordHandler extends Handler {

	private final TradeRecordActivity activity;

	TradeRecordHandler(TradeRecordActivity s) {
		super();
		activity = s;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case 1048577: {
			activity.pageInfo = (RecordCount) msg.obj;
			break;
		}
		case 1048585: {
			activity.listView.stopRefresh();
			// The list shows the previously saved update time, and only then is the current time
			// saved for the next load.
			activity.listView.setRefreshTime(activity.prefs.getString(
					"tradrecord_update", ""));
			activity.prefs
					.edit()
					.putString("tradrecord_update",
							activity.dateFormat.format(new Date())).commit();
			ArrayList newsList = (ArrayList) msg.obj;
			// For example, page 3 adds its rows below the existing ones. A null pageInfo or page 1
			// replaces the list and toggles the no-data view.
			if (activity.pageInfo != null && activity.pageInfo.getPn() != 1) {// 非第一页时追加
				activity.adapter.appendList(newsList);
			} else {
				activity.adapter.setList(newsList);
				if (newsList.size() <= 0)
					activity.noDataView.setVisibility(View.VISIBLE);
				else
					activity.noDataView.setVisibility(View.GONE);
			}

			activity.adapter.notifyDataSetChanged();
			// A failed first load leaves pageInfo unset and the footer hidden; more pages keep it
			// visible.
			if (activity.pageInfo != null && activity.pageInfo.getPn() < activity.pageInfo.getTp()) {// 还有下一页
				activity.footer.show();
				activity.footer.normal();
			} else
				activity.footer.hide();

			break;
		}
		case 1048576: {
			// An error stops the refresh and resets the footer, while the rows already shown stay.
			activity.showToast("出问题啦:" + msg.obj);
			activity.listView.stopRefresh();
			activity.footer.normal();
			break;
		}
		}
	}

}
