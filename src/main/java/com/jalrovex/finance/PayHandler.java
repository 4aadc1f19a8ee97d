package com.jalrovex.finance;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import com.eastday.finance.R;
import com.jalrovex.adapter.ViewFinder;
import com.jalrovex.data.PayCouponData;
import com.jalrovex.data.RechargeTypeData;
import com.jalrovex.util.AppConfig;
import com.jalrovex.util.AppUtils;
import com.jalrovex.ui.PayLiquanDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Handler for PayActivity's request results. Every message first dismisses loading and calls
 * onRequestFinished. One code shows a failure tip. A second code, when arg1 is -2001, rewrites the
 * charge type label and sets the bank card state to "0". A third opens InvestDetailActivity for a
 * finished purchase. The last two store RechargeTypeData or coupons and then call updatePayButton.
 */
final class PayHandler extends Handler {
    final PayActivity activity;

    PayHandler(PayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // These run before the switch, so even an unknown code ends the request.
        activity.dismissLoading();
        activity.onRequestFinished();
        switch (msg.what) {
            case 1048576:
                AppUtils.showTip(activity, "粗错了：" + msg.obj);
                break;
            case 1048577:
                // Only arg1 -2001 changes state. Any other arg1 under this code shows msg.obj as a
                // tip, the same way 1048576 does.
                if (msg.arg1 == -2001) {
                    ((TextView) ViewFinder.find(activity.chargeLayout, R.id.chargeType)).setText("添加银行卡进行支付");
                    AppConfig.init(activity);
                    AppConfig.setBankCardState("0");
                } else {
                    AppUtils.showTip(activity, "粗错了：" + msg.obj);
                }
                break;
            case 1048592:
                // msg.obj must be a String here. It is passed to InvestDetailActivity, a property
                // refresh is broadcast, and the pay screen closes.
                String buyNumber = (String) msg.obj;
                activity.startActivity(InvestDetailActivity.createIntent(activity, buyNumber));
                activity.sendBroadcast(new Intent("com.jinding.PROPERTY_REFRESH_BCAST"));
                activity.finish();
                break;
            case 1048583:
                activity.rechargeType = (RechargeTypeData) msg.obj;
                activity.updatePayButton();
                break;
            case 1048595:
                activity.couponData = (PayCouponData) msg.obj;
                // A non-empty coupon list builds a new PayLiquanDialog holding all the coupons. An
                // empty or null list falls back to a one-item list with defaultCoupon. With no
                // default coupon the dialog is set to null, and PayLiquanTouchListener then lets
                // touches through.
                if (activity.couponData.getDatas() != null && activity.couponData.getDatas().size() > 0) {
                    activity.onCouponsLoaded();
                    activity.liquanDialog = new PayLiquanDialog();
                    activity.liquanDialog.setOnLiquanChangeListener(activity);
                    activity.liquanDialog.updateLiquanData(activity, activity.couponData.getDatas());
                } else {
                    if (activity.defaultCoupon != null) {
                        activity.liquanDialog = new PayLiquanDialog();
                        activity.liquanDialog.setOnLiquanChangeListener(activity);
                        List<PayCouponData.Coupon> list = new ArrayList<PayCouponData.Coupon>(1);
                        list.add(activity.defaultCoupon);
                        activity.liquanDialog.updateLiquanData(activity, list);
                    } else {
                        activity.liquanDialog = null;
                    }
                }

                activity.updatePayButton();
                break;
        }
    }
}
