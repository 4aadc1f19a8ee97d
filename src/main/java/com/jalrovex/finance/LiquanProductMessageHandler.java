/*
 * Handles product-list results for LiquanProductActivity: a count message stores the RecordCount,
 * a list message fills the adapter and updates the refresh time and footer, and an error shows a
 * toast and stops the refresh. The count must arrive first, because the list step reads pn and tp
 * from it.
 */
package com.jalrovex.finance;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.eastday.finance.R;
import com.jalrovex.adapter.ProductInfoAdapter;
import com.jalrovex.data.RecordCount;

import java.util.ArrayList;
import java.util.Date;

final class LiquanProductMessageHandler implements Handler.Callback {


    final LiquanProductActivity activity;

    LiquanProductMessageHandler(LiquanProductActivity activity) {

        this.activity = activity;
    }

    @Override
    public final boolean handleMessage(Message msg) {
        boolean flag = false;
        // For a finished activity it returns false, so the owning Handler still gets the message;
        // every other path returns true.
        if (activity.isFinished())
            return flag;
        switch (msg.what) {
            case 1048585:
                ArrayList arrayList = (ArrayList) msg.obj;
                ProductInfoAdapter productInfoAdapter = activity.adapter;
                if (activity.recordCount.getPn() > 1)
                    flag = true;
                else
                    flag = false;
                productInfoAdapter.updateData(arrayList, flag);
                // The update time is saved under FragmentProducts_update, formatted with the
                // activity's dateFormat, and read straight back to label the list's refresh time.
                activity.preferences.edit().putString("FragmentProducts_update", activity.dateFormat.format(new Date())).commit();
                activity.listView.setRefreshTime(activity.preferences.getString("FragmentProducts_update", ""));
                activity.listView.stopRefresh();
                // The footer shows while pages remain: with pn 2 and tp 3 it shows in its normal
                // state, and with pn 3 and tp 3 it hides.
                if (activity.recordCount.getPn() < activity.recordCount.getTp()) {
                    activity.footerView.show();
                    activity.footerView.normal();
                } else {
                    activity.footerView.hide();
                }
                break;
            case 1048577:
                activity.recordCount = (RecordCount) msg.obj;
                break;
            case 1048576:
                if (msg.obj != null) {
                    String error = msg.obj.toString();
                    if (TextUtils.isEmpty(error))
                        error = activity.getString(R.string.friendly_error_toast);
                    activity.showToast(error);
                }
                activity.listView.stopRefresh();
                break;
            default:
                break;
        }
        return true;
    }
}
