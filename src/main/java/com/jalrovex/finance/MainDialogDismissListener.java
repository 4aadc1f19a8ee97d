package com.jalrovex.finance;

import android.content.DialogInterface;

import com.jalrovex.data.AppVersion;

/**
 * Dismiss listener that opens the AppVersion update URL with true as the flag whenever the dialog
 * closes. The click listener passes false instead.
 */
final class MainDialogDismissListener implements DialogInterface.OnDismissListener {
    final MainActivity activity;
    final AppVersion data;

    MainDialogDismissListener(MainActivity activity, AppVersion data) {
        this.activity = activity;
        this.data = data;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        activity.openUpdateUrl(data.getUrl(), true);
    }
}
