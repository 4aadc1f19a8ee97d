/*
 * Focus handler that shows the close icon on phoneIcon only while phoneEdit has text and the
 * watched view has focus, and the info icon otherwise, as ChargeCodeWatcher does on edits.
 */
package com.jalrovex.finance;

import android.view.View;

import com.eastday.finance.R;

final class ChargePhoneFocusListener
    implements View.OnFocusChangeListener
{
    final ChargeWithBindingActivity activity;

    ChargePhoneFocusListener(ChargeWithBindingActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onFocusChange(View view, boolean hasFocus)
    {
        if ((hasFocus) && (this.activity.phoneEdit.getText().length() > 0))
            this.activity.phoneIcon.setImageResource(R.drawable.ic_close);
        else
            this.activity.phoneIcon.setImageResource(R.drawable.charge_info);
    }
}
