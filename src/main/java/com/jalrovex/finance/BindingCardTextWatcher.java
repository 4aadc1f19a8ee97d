/*
 * Reformats the card-binding input after each edit into groups of four digits, and writes the
 * result back only when it differs.
 */
package com.jalrovex.finance;

import android.text.Editable;
import android.text.TextWatcher;

final class BindingCardTextWatcher
    implements TextWatcher
{
    final BindingCardActivity activity;
    final int groupLength;
    final int groupOffset;

    BindingCardTextWatcher(BindingCardActivity activity)
    {
        this.activity = activity;
        this.groupLength = 5;
        this.groupOffset = 4;
    }

    @Override
    public final void afterTextChanged(Editable editable)
    {
        // keep digits only, in groups of four separated by spaces
        StringBuilder builder = new StringBuilder();
        for (char c : editable.toString().toCharArray())
        {
            // The space check comes before the digit filter, so typing '12345' yields '1234 5',
            // and a rejected character after four digits leaves a trailing space.
            if (builder.length() % 5 == 4)
                builder.append(' ');
            if ((c < '0') || (c > '9'))
                continue;
            builder.append(c);
        }
        // That trailing space is trimmed, so '1234x' becomes '1234'.
        if ((builder.length() > 0) && (builder.charAt(-1 + builder.length()) == ' '))
            builder.deleteCharAt(-1 + builder.length());
        // replace runs this watcher again, and the equality test ends that second pass.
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
