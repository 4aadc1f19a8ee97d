/*
 * Dialog button handler on the card-binding screen that just dismisses the dialog and leaves the
 * activity untouched.
 */
package com.jalrovex.finance;

import android.content.DialogInterface;

final class BindingCardDismissClickListener
    implements DialogInterface.OnClickListener
{
    final BindingCardActivity activity;

    BindingCardDismissClickListener(BindingCardActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        dialog.dismiss();
    }
}
