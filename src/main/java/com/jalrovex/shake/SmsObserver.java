/*
 * Reacts to content changes by querying the SMS provider, newest first, for messages whose body
 * contains a fixed text. In the most recent such body it finds the first run of six letters or
 * digits. It posts that run to the handler in a Message whose what is 1048584 and whose obj is the
 * code. Any exception is logged and swallowed, and the cursor is closed in finally.
 */
package com.jalrovex.shake;

import android.app.Activity;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class SmsObserver extends ContentObserver {
    private Handler  handler;
    private Activity activity;

    public SmsObserver(Handler handler, Activity activity) {
        super(handler);
        this.handler = handler;
        this.activity = activity;
    }

    @Override
    public final void onChange(boolean selfChange, Uri uri) {
        // The default ContentObserver implementation forwards this call to the one-argument
        // onChange below, where the query runs.
        super.onChange(selfChange, uri);
    }

    @SuppressWarnings("deprecation")
    @Override
    public final void onChange(boolean selfChange) {
        super.onChange(selfChange);
        Cursor cursor = null;
        try {
            String[] projection = new String[] { "address", "person", "body" };
            String strSel = " body like '%\u4e1c\u65b9\u7406\u8d22%'";
            String[] selArgs = new String[] {};
            String strSortOrder = "date desc";
            cursor = activity.getContentResolver().query(Uri.parse("content://sms"), projection, strSel, selArgs, strSortOrder);
            // 只检查最新的一条短信
            if (cursor != null && cursor.getCount() > 0 && cursor.moveToNext()) {
                cursor.getString(cursor.getColumnIndex("address"));
                cursor.getString(cursor.getColumnIndex("person"));
                String body = cursor.getString(cursor.getColumnIndex("body"));
                // The pattern is not anchored, so a longer run is cut to its first six characters;
                // for example, ABC1234567 yields ABC123.
                Pattern pattern = Pattern.compile("[a-zA-Z0-9]{6}");
                Matcher matcher = pattern.matcher(body);
                if (matcher.find()) {
                    String code = matcher.group();
                    Message mMessage = Message.obtain();
                    mMessage.what = 1048584;
                    mMessage.obj = code;
                    handler.sendMessage(mMessage);
                }
            }
        } catch (Exception e) {
            Log.e("SmsObserver", e.toString());
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e) {
                    Log.e("SmsObserver", e.toString());
                }
            }
        }
    }

    /**
     * 释放资源
     */
    public final void release() {
        activity = null;
        // Drops the references to the activity and handler but does not unregister this observer;
        // unregistering stays with whoever registered it.
        handler = null;
    }
}
