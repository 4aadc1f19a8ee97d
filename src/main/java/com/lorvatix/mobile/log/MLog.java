/*
 * Sends each trace line to logcat and, once init has set a path, also writes it with its level
 * letter into that file. setMLogClose(true) silences both outputs.
 */
package com.lorvatix.mobile.log;

import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/**
 * The kit's log: to logcat and appended to a file, which is emptied once it reaches its cap.
 * Closed, it writes nothing.
 */
public final class MLog {

    private static final String TAG = "SipKeyboard";
    private static String path;
    private static int maxBytes;
    private static boolean closed;

    private MLog() {
    }

    public static void init(String filePath, int maxSize) {
        path = filePath;
        maxBytes = maxSize;
    }

    public static void setMLogClose(boolean close) {
        closed = close;
    }

    public static void traceInfo(String message) {
        write("I", message);
    }

    public static void traceError(String message) {
        write("E", message);
    }

    /**
     * Synchronized so that lines coming from different threads don't interleave in the file.
     */
    private static synchronized void write(String level, String message) {
        if (closed) {
            return;
        }
        if ("E".equals(level)) {
            Log.e(TAG, message);
        } else {
            Log.i(TAG, message);
        }
        if (path == null) {
            return;
        }
        File file = new File(path);
        // The writer appends while the file is under maxBytes; at or over the cap it truncates,
        // and this line starts the file afresh. For example, a 1000-byte cap and a 1000-byte file
        // leave just this line.
        try (FileWriter writer = new FileWriter(file, file.length() < maxBytes)) {
            writer.write(level + " " + message + "\n");
        } catch (IOException e) {
            Log.e(TAG, "log file: " + e);
        }
    }
}
