/*
 * Adapts a DbTask to a Runnable so SqlDatabase.execute can queue it. When run, it runs the task
 * inside a transaction on the writable database.
 */
package com.jalrovex.db;

final class DbRunnable implements Runnable {
    final SqlDatabase outerStore;

    final DbTask task;

    DbRunnable(SqlDatabase outerStore, DbTask task) {
        this.outerStore = outerStore;
        this.task = task;
    }

    @Override
    public final void run() {
        task.runInTransaction(outerStore.databaseHelper
                .getWritableDatabase());
    }
}
