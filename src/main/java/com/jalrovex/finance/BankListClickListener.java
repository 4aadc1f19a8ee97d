/*
 * Click handler on the binding charge screen that opens the bank list screen and waits for its
 * result, which comes back under request code 12.
 */
package com.jalrovex.finance;

import android.content.Intent;
import android.view.View;

final class BankListClickListener
    implements View.OnClickListener
{
    final ChargeWithBindingActivity activity;

    BankListClickListener(ChargeWithBindingActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view)
    {
        Intent intent = new Intent(this.activity, BankListSelectionActivity.class);
        this.activity.startActivityForResult(intent, 12);
    }
}
