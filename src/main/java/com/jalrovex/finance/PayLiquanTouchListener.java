package com.jalrovex.finance;

import android.view.MotionEvent;
import android.view.View;

/**
 * Touch guard for a PayActivity view. When the selected coupon's vsMoneyState is "0", it shows a
 * hint and consumes the touch. Otherwise the touch passes through, including when there is no
 * dialog or no coupon is selected.
 */
final class PayLiquanTouchListener implements View.OnTouchListener {
    final PayActivity activity;

    PayLiquanTouchListener(PayActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (activity.liquanDialog != null) {
            if (activity.liquanDialog.getSelectedLiquan() != null) {
                if ("0".equals(activity.liquanDialog.getSelectedLiquan().getVsMoneyState())) {
                    activity.showHint("该礼券不可混合现金使用");
                    return true;
                }
            }
        }
        return false;
    }
}
