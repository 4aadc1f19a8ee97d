/*
 * Dialog button handler on the card-binding screen that only closes the dialog; the activity
 * itself stays open.
 */
package com.jalrovex.finance;

import android.content.DialogInterface;

final class BindingCardCancelClickListener
    implements DialogInterface.OnClickListener
{
    final BindingCardActivity activity;

    BindingCardCancelClickListener(BindingCardActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        dialog.dismiss();
    }
}
