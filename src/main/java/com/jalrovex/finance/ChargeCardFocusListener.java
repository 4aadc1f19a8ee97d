/*
 * Focus handler that shows idNumberClear only while idNumberEdit holds text and the watched view
 * has focus, the same rule ChargeBankCardWatcher applies on each edit.
 */
package com.jalrovex.finance;

import android.view.View;

final class ChargeCardFocusListener
    implements View.OnFocusChangeListener
{
    final ChargeWithBindingActivity activity;

    ChargeCardFocusListener(ChargeWithBindingActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onFocusChange(View view, boolean hasFocus)
    {
        if ((hasFocus) && (this.activity.idNumberEdit.getText().length() > 0))
            this.activity.idNumberClear.setVisibility(View.VISIBLE);
        else
            this.activity.idNumberClear.setVisibility(View.GONE);
    }
}
