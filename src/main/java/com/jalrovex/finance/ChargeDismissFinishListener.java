/*
 * Dialog button handler that dismisses the dialog and then finishes the binding charge screen, so
 * one press closes both.
 */
package com.jalrovex.finance;

import android.content.DialogInterface;

final class ChargeDismissFinishListener
    implements DialogInterface.OnClickListener
{
    final ChargeWithBindingActivity activity;

    ChargeDismissFinishListener(ChargeWithBindingActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        dialog.dismiss();
        this.activity.finish();
    }
}
