/*
 * Text watcher that gates the next button on input length and shows cardNumberClear while
 * cardNumberEdit is focused and non-empty. It also rewrites the watched text as digits in groups
 * of four.
 */
package com.jalrovex.finance;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.eastday.finance.R;

final class ChargePhoneWatcher
    implements TextWatcher
{
    final ChargeWithBindingActivity activity;
    final int groupLength;
    final int groupOffset;

    ChargePhoneWatcher(ChargeWithBindingActivity activity)
    {
        this.activity = activity;
        this.groupLength = 5;
        this.groupOffset = 4;
    }

    @Override
    public final void afterTextChanged(Editable editable)
    {
        // The threshold counts grouping spaces, so nine bare digits fail on the first pass, but
        // their reformatted form '1234 5678 9' has 11 characters and runs checkInputs on the
        // second pass.
        if (editable.length() > 10)
        {
            this.activity.checkInputs();
        }
        else
        {
            this.activity.nextButton.setBackgroundResource(R.color.btn_disable);
            this.activity.nextButton.setClickable(false);
        }
        if ((this.activity.cardNumberEdit.isFocused()) && (editable.length() > 0))
            this.activity.cardNumberClear.setVisibility(View.VISIBLE);
        else
            this.activity.cardNumberClear.setVisibility(View.GONE);
        // keep digits only, in groups of four separated by spaces
        StringBuilder builder = new StringBuilder();
        for (char c : editable.toString().toCharArray())
        {
            // Example: '123456789' becomes '1234 5678 9', because a space is added whenever the
            // built text reaches length 4, 9, 14 and so on.
            if (builder.length() % 5 == 4)
                builder.append(' ');
            if ((c < '0') || (c > '9'))
                continue;
            builder.append(c);
        }
        if ((builder.length() > 0) && (builder.charAt(-1 + builder.length()) == ' '))
            builder.deleteCharAt(-1 + builder.length());
        // Replaces only on a change, since replace enters this watcher again.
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
