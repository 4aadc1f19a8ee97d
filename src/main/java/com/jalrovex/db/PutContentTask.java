/*
 * Queued write behind ContentCacheStore.put. Inside one DbTask transaction it deletes the row for
 * the key and inserts the new values, keeping at most one row per key.
 */
package com.jalrovex.db;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

final class PutContentTask extends DbTask {

    final ContentCacheStore outerStore;

    final String key;
    final ContentValues values;

    PutContentTask(ContentCacheStore outerStore, String key,
                   ContentValues values) {
        this.outerStore = outerStore;
        this.key = key;
        this.values = values;
    }

    // Replaces any existing row with the same key.
    @Override
    protected boolean executeInTransaction(SQLiteDatabase database) {
        database.delete("contentcache", "key =?",
                new String[]{key});
        // insertOrThrow throws rather than returning -1, so a failed insert escapes
        // runInTransaction and the delete is rolled back with it.
        return database.insertOrThrow("contentcache", null, values) != -1;
    }
}
