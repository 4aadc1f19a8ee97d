package com.jalrovex.finance;

import android.content.DialogInterface;

import com.jalrovex.data.AppVersion;

/**
 * Dialog click listener that dismisses the dialog and then opens the update URL from the
 * AppVersion data, with false as the second argument.
 */
final class MainDialogClickListener implements DialogInterface.OnClickListener {
    final MainActivity activity;
    final AppVersion data;

    MainDialogClickListener(MainActivity activity, AppVersion data) {
        this.activity = activity;
        this.data = data;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        activity.openUpdateUrl(data.getUrl(), false);
    }

}
