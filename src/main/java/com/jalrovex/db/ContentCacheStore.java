/*
 * Caches content rows in the "contentcache" table, one row per key, each holding a header name and
 * value. get and delete run at once on the calling thread. put only queues a PutContentTask on
 * this store's single-thread executor, so a get issued right after put may not see the new row
 * yet. All three methods synchronize on the singleton. The store shares the process-wide open
 * helper, and so the same database, with ProductDao.
 */
package com.jalrovex.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.jalrovex.data.ContentCache;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class ContentCacheStore extends SqlDatabase {
    /**
     * Columns are read back by name through getColumnIndex, so their order here does not matter.
     */
    private static final String[] COLUMNS = {
            "key",
            "header_name", "header_value",
            "content", };

    private static ContentCacheStore instance;

    private ContentCacheStore(Context context, Executor executor,
                              SQLiteOpenHelper databaseHelper) {
        super(context, executor, databaseHelper);
    }

    /**
     * Creates the singleton once, holding the application context rather than the caller's, with
     * its own single-thread executor.
     */
    public static synchronized ContentCacheStore getInstance(Context context) {
        if (instance == null) {
            ExecutorService executor = Executors
                    .newSingleThreadExecutor(Executors.defaultThreadFactory());
            Context appContext = context.getApplicationContext();
            SQLiteOpenHelper databaseHelper = DatabaseOpenHelper.getInstance(
                    appContext, SqlDatabase.DATABASE_FILE);
            instance = new ContentCacheStore(appContext, executor,
                    databaseHelper);
        }
        return instance;
    }

    public synchronized ContentCache get(String key) {
        ContentCache cache = null;
        Cursor cursor = null;
        SQLiteDatabase db = null;
        // A writable handle is used even for this read.
        db = this.databaseHelper.getWritableDatabase();
        cursor = db.query("contentcache", COLUMNS, "key =?",
                new String[]{key}, null, null, null);
        // A missing key returns null. The database stays open, as the queued tasks share it.
        if ((cursor != null) && (cursor.moveToFirst())) {
            String contentKey = cursor.getString(cursor
                    .getColumnIndex("key"));
            String headerName = cursor.getString(cursor
                    .getColumnIndex("header_name"));
            String headerValue = cursor.getString(cursor
                    .getColumnIndex("header_value"));
            String content = cursor.getString(cursor
                    .getColumnIndex("content"));
            cache = new ContentCache(contentKey, headerName, headerValue,
                    content);
            cursor.close();
        } else {
            // When the query returned null, close throws and the empty catch swallows it, so the
            // method still returns null.
            try {
                cursor.close();
            } catch (Exception e) {
            }
        }
        return cache;
    }

    public synchronized void delete(String key) {
        SQLiteDatabase db = null;
        db = this.databaseHelper.getWritableDatabase();
        // Deletes immediately on the calling thread, unlike put.
        // The database stays open, as the queued tasks share it.
        db.delete("contentcache", "key =?", new String[]{key});
    }

    /**
     * A page with a null key is dropped silently. Its values are copied into ContentValues now,
     * and the insert happens later on the executor thread.
     */
    public synchronized void put(ContentCache page) {
        String key = page.getKey();
        if (key != null) {
            ContentValues values = new ContentValues();
            values.put("key", page.getKey());
            values.put("header_name",
                    page.getHeaderName());
            values.put("header_value",
                    page.getHeaderValue());
            values.put("content", page.getContent());
            execute(new PutContentTask(this, key, values));
        }
    }
}
