/*
 * Another dialog button handler for the binding charge screen; it dismisses the dialog and has no
 * other effect.
 */
package com.jalrovex.finance;

import android.content.DialogInterface;

final class ChargeDismissClickListener
    implements DialogInterface.OnClickListener
{
    final ChargeWithBindingActivity activity;

    ChargeDismissClickListener(ChargeWithBindingActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        dialog.dismiss();
    }
}
