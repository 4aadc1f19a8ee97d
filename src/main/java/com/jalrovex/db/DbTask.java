/*
 * Template for queued database work: runInTransaction commits only when executeInTransaction
 * returns true, and rolls back on false or on a thrown exception.
 */
package com.jalrovex.db;

import android.database.sqlite.SQLiteDatabase;

public abstract class DbTask {
    public final void runInTransaction(SQLiteDatabase database) {
        database.beginTransaction();
        try {
            if (executeInTransaction(database)) {
                database.setTransactionSuccessful();
            }
        } finally {
            database.endTransaction();
        }
    }

    protected abstract boolean executeInTransaction(SQLiteDatabase database);
}
