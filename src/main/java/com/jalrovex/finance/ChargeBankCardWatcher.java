/*
 * Text watcher that gates the next button on input length and shows idNumberClear according to
 * idNumberEdit's focus and content. It also rewrites the watched text as digits and upper-case X
 * in groups of 6-4-4-4.
 */
package com.jalrovex.finance;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.eastday.finance.R;

final class ChargeBankCardWatcher
    implements TextWatcher
{
    final ChargeWithBindingActivity activity;

    ChargeBankCardWatcher(ChargeWithBindingActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void afterTextChanged(Editable editable)
    {
        // The length counts grouping spaces and is read before reformatting; the replace below
        // runs this method again on the formatted text.
        if (editable.length() > 15)
        {
            this.activity.checkInputs();
        }
        else
        {
            this.activity.nextButton.setBackgroundResource(R.color.btn_disable);
            this.activity.nextButton.setClickable(false);
        }
        if ((this.activity.idNumberEdit.isFocused()) && (editable.length() > 0))
            this.activity.idNumberClear.setVisibility(View.VISIBLE);
        else
            this.activity.idNumberClear.setVisibility(View.GONE);
        // digits and an upper-case X only, grouped 6-4-4-4
        StringBuilder builder = new StringBuilder();
        for (char c : editable.toString().toCharArray())
        {
            int length = builder.length();
            // Example: '12345678901234567x' becomes '123456 7890 1234 567X', and after the third
            // space no more spaces are added.
            if ((length == 6) || (length == 11) || (length == 16))
                builder.append(' ');
            if (((c >= '0') && (c <= '9')) || (c == 'x') || (c == 'X'))
            {
                if (c == 'x')
                    builder.append('X');
                else
                    builder.append(c);
            }
        }
        // Drops the space left when the last kept character ends a group and a rejected character
        // follows it, as in '123456a'.
        if ((builder.length() > 0) && (builder.charAt(-1 + builder.length()) == ' '))
            builder.deleteCharAt(-1 + builder.length());
        // Skipping a replace when nothing changed stops the second pass from looping.
        if (!editable.toString().equals(builder.toString()))
            editable.replace(0, editable.length(), builder);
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
