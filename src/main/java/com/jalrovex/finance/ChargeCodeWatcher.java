/*
 * Text watcher that gates the next button on input length and switches the phone icon between
 * close and info according to phoneEdit's focus and content.
 */
package com.jalrovex.finance;

import android.text.Editable;
import android.text.TextWatcher;

import com.eastday.finance.R;

final class ChargeCodeWatcher
    implements TextWatcher
{
    final ChargeWithBindingActivity activity;

    ChargeCodeWatcher(ChargeWithBindingActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void afterTextChanged(Editable editable)
    {
        // Nine or more characters hand the decision to checkInputs; eight or fewer disable the
        // next button here and make it unclickable.
        if (editable.length() > 8)
        {
            this.activity.checkInputs();
        }
        else
        {
            this.activity.nextButton.setBackgroundResource(R.color.btn_disable);
            this.activity.nextButton.setClickable(false);
        }
        if ((this.activity.phoneEdit.isFocused()) && (editable.length() > 0))
            this.activity.phoneIcon.setImageResource(R.drawable.ic_close);
        else
            this.activity.phoneIcon.setImageResource(R.drawable.charge_info);
    }

    @Override
    public final void beforeTextChanged(CharSequence text, int start, int count, int after)
    {
    }

    @Override
    public final void onTextChanged(CharSequence text, int start, int before, int count)
    {
    }
}
