/*
 * Focus handler for the name field's icon: gaining focus shows the close icon if nameEdit has
 * text, and losing focus restores the info icon.
 */
package com.jalrovex.finance;

import android.view.View;
import android.widget.ImageView;

import com.eastday.finance.R;

final class ChargeClearIconFocusListener
    implements View.OnFocusChangeListener
{
    final ChargeWithBindingActivity activity;

    ChargeClearIconFocusListener(ChargeWithBindingActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onFocusChange(View view, boolean hasFocus)
    {
        ImageView icon;
        int resId;
        if (!hasFocus)
        {
            // Leaving the field also re-runs the activity's full input check.
            this.activity.checkInputs();
            icon = this.activity.nameIcon;
            resId = R.drawable.charge_info;
        }
        else
        {
            icon = this.activity.nameIcon;
            // An empty field keeps the info icon even while it has focus.
            if (this.activity.nameEdit.getText().length() > 0)
                resId = R.drawable.ic_close;
            else
                resId = R.drawable.charge_info;
        }
        icon.setImageResource(resId);
    }
}
