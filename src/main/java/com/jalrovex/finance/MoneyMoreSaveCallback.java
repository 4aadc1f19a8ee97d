package com.jalrovex.finance;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVInstallation;
import com.avos.avoscloud.SaveCallback;
import com.jalrovex.util.AppConfig;

/**
 * Save callback that, on success (a null AVException), stores the current AVInstallation id
 * through AppConfig initialised with the application context. On failure it does nothing and does
 * not retry.
 */
final class MoneyMoreSaveCallback extends SaveCallback {
    final MoneyMore activity;

    MoneyMoreSaveCallback(MoneyMore activity) {
        this.activity = activity;
    }

    @Override
    public void done(AVException e) {
        if (e == null) {
            String installationId = AVInstallation.getCurrentInstallation().getInstallationId();
            AppConfig.init(activity.getApplicationContext());
            AppConfig.setInstallationId(installationId);
        }
    }
}
