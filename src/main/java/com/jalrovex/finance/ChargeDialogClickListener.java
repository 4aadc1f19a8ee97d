/*
 * Dialog button handler on the binding charge screen that closes the dialog and leaves the
 * activity running.
 */
package com.jalrovex.finance;

import android.content.DialogInterface;

final class ChargeDialogClickListener
    implements DialogInterface.OnClickListener
{
    final ChargeWithBindingActivity activity;

    ChargeDialogClickListener(ChargeWithBindingActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        dialog.dismiss();
    }
}
