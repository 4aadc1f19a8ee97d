/*
 * Handles results for InvestDetailActivity: it ignores them once the activity is finished,
 * dismisses a showing progress dialog, then passes InvestDetailData on success or shows a toast on
 * error.
 */
package com.jalrovex.finance;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.eastday.finance.R;
import com.jalrovex.data.InvestDetailData;

final class InvestDetailMessageHandler implements Handler.Callback {


    final InvestDetailActivity activity;

    InvestDetailMessageHandler(InvestDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean handleMessage(Message msg) {

        // Returning true marks the message as handled, so the owning Handler does no further work
        // for a finished activity.
        if (activity.isFinished())
            return true;

        if (activity.progressDialog != null && activity.progressDialog.isShowing())
            activity.progressDialog.dismiss();

        switch (msg.what) {
            case 1048585:
                InvestDetailData investDetailData = (InvestDetailData) msg.obj;
                activity.updateInvestDetail(investDetailData);
                break;
            case 1048576: {
                // A null error object returns with no toast; empty error text is replaced by the
                // generic friendly error string.
                if (msg.obj == null)
                    return false;
                String error = msg.obj.toString();
                if (TextUtils.isEmpty(error))
                    error = activity.getString(R.string.friendly_error_toast);
                activity.showToast(error);
            }
            break;
            default:
                break;
        }

        return false;
    }
}
