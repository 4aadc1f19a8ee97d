package com.jalrovex.request;

import android.content.Context;

import com.jalrovex.util.AppUtils;

import java.io.File;

/**
 * Downloads a new server certificate to path and records its file name in prefs "AppStartInfo"
 * as SSL_FILE_NAME; the next start-up sync checks it and takes its version.
 */
public final class SslDownloadThread extends Thread {

    /**
     * The flag is static and volatile: every instance shares it, and isRunning reads it from other
     * threads.
     */
    private static volatile boolean running = false;

    private final Context context;
    private final String url;
    private final String path;

    public SslDownloadThread(Context ctx, String url, String path) {
        this.context = ctx.getApplicationContext();
        this.url = url;
        this.path = path;
    }

    public static boolean isRunning() {
        return running;
    }

    @Override
    public void run() {
        running = true;
        try {
            String name = new File(path).getName();
            // The name is stored only after a non-null result, and only if the thread was not
            // interrupted meanwhile.
            if (AppUtils.downloadFile(context, name, url) != null && !isInterrupted()) {
                context.getSharedPreferences("AppStartInfo", Context.MODE_PRIVATE).edit()
                        .putString("SSL_FILE_NAME", name).commit();
            }
        } finally {
            // Cleared in finally, so a thrown download does not leave the flag set.
            running = false;
        }
    }
}
