/*
 * Base class for the DAOs, holding an open helper and an executor. execute wraps a DbTask in a
 * DbRunnable so the work runs off the caller's thread, in submission order for each executor.
 * appContext is static and is overwritten by every subclass constructor; ReplaceProductsTask reads
 * it to send its broadcast. The nested DatabaseOpenHelper is a process-wide singleton. It builds
 * the mainData table when the database is first created, and when an upgrade passes version 2.
 */
package com.jalrovex.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.Closeable;
import java.util.concurrent.Executor;

public abstract class SqlDatabase implements Closeable {

    public static final String DATABASE_FILE = "CaiYi.db";
    /**
     * Raising this value makes SQLiteOpenHelper call onUpgrade on existing databases the next time
     * they are opened.
     */
    public static final int DATABASE_VERSION = 3;
    protected static Context appContext;

    protected final SQLiteOpenHelper databaseHelper;
    protected final Executor executor;

    protected SqlDatabase(Context appContext, Executor executor,
                          SQLiteOpenHelper databaseHelper) {
        SqlDatabase.appContext = appContext;
        this.executor = executor;
        this.databaseHelper = databaseHelper;
    }

    protected final void execute(DbTask task) {
        executor.execute(new DbRunnable(this, task));
    }

    @Override
    public void close() {
        // Both DAOs get the same helper instance, so closing one closes the database for the other
        // as well.
        this.databaseHelper.close();
    }

    private static void createSchema(SQLiteDatabase database) {
        database.execSQL(ProductDao.createTableSql());
    }

    public static final class DatabaseOpenHelper extends SQLiteOpenHelper {
        private DatabaseOpenHelper(Context context, String databaseFile) {
            super(context, databaseFile, null, DATABASE_VERSION);
        }

        private static DatabaseOpenHelper instance = null;

        /**
         * Only the first call's context and file name are used; later arguments are ignored once
         * the instance exists.
         */
        public static synchronized DatabaseOpenHelper getInstance(
                Context context, String databaseFile) {
            if (instance == null) {
                instance = new DatabaseOpenHelper(context, databaseFile);
            }
            return instance;
        }

        private String dbPath;

        @Override
        public final void onOpen(SQLiteDatabase database) {
            super.onOpen(database);
            dbPath = database.getPath();
        }

        @Override
        public final void onCreate(SQLiteDatabase database) {
            long t = System.currentTimeMillis();
            database.beginTransaction();

            createSchema(database);

            database.setTransactionSuccessful();
            database.endTransaction();
        }

        @Override
        public final void onUpgrade(SQLiteDatabase database, int oldVersion,
                                    int newVersion) {
            database.beginTransaction();
            // Each step runs the case for the version being left. An upgrade from 1 to 3 visits 1
            // and then 2, creating mainData at 2. An upgrade from 3 onward visits no case that
            // creates anything. All steps share one transaction.
            for (int version = oldVersion; version < newVersion; version++) {
                switch (version) {
                    // the mainData table appears with the step from version 2
                    case 2:
                        createSchema(database);
                        break;
                    default:
                        break;
                }
            }
            database.setTransactionSuccessful();
            database.endTransaction();
        }
    }
}
