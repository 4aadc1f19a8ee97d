/*
 * Text watcher that keeps the name icon in step with edits, using the same rule as
 * ChargeClearIconFocusListener: the close icon only while nameEdit is focused and non-empty, the
 * info icon otherwise.
 */
package com.jalrovex.finance;

import android.text.Editable;
import android.text.TextWatcher;

import com.eastday.finance.R;

final class ChargeClearIconWatcher
    implements TextWatcher
{
    final ChargeWithBindingActivity activity;

    ChargeClearIconWatcher(ChargeWithBindingActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void afterTextChanged(Editable editable)
    {
        int resId = R.drawable.charge_info;
        // Edits made while nameEdit lacks focus always leave the info icon.
        if (this.activity.nameEdit.isFocused())
        {
            this.activity.nameIcon.setImageResource(editable.length() > 0 ? R.drawable.ic_close : resId);
            return;
        }
        this.activity.nameIcon.setImageResource(R.drawable.charge_info);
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
