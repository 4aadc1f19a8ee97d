/*
 * Closes the card-binding activity whenever the dialog it is attached to is dismissed, however the
 * dismissal happens.
 */
package com.jalrovex.finance;

import android.content.DialogInterface;

final class BindingCardDismissListener
    implements DialogInterface.OnDismissListener
{
    final BindingCardActivity activity;

    BindingCardDismissListener(BindingCardActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onDismiss(DialogInterface dialog)
    {
        this.activity.finish();
    }
}
