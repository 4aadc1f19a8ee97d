/*
 * Stand-in for the AVOS Cloud push SDK, which can't be had here: this device's push
 * installation, whose id is made once and kept in the app's preferences. Saving registers
 * nothing with any service; it calls back at once.
 */
package com.avos.avoscloud;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public final class AVInstallation {

    private static Context appContext;
    private static AVInstallation current;

    private final String installationId;

    private AVInstallation(String installationId) {
        this.installationId = installationId;
    }

    /** Called once, from the Application, before any other call. */
    public static void initialize(Context context) {
        appContext = context.getApplicationContext();
    }

    public static synchronized AVInstallation getCurrentInstallation() {
        if (current == null) {
            SharedPreferences prefs = appContext.getSharedPreferences("AVInstallation", Context.MODE_PRIVATE);
            String id = prefs.getString("installationId", null);
            if (id == null) {
                id = UUID.randomUUID().toString().replace("-", "");
                prefs.edit().putString("installationId", id).commit();
            }
            current = new AVInstallation(id);
        }
        return current;
    }

    public String getInstallationId() {
        return installationId;
    }

    /**
     * Calls back before returning and never with an error, unlike the real SDK, whose network save
     * answers later.
     */
    public void saveInBackground(SaveCallback callback) {
        callback.done(null);
    }
}
