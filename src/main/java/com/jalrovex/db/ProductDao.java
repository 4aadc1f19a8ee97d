/*
 * Stores MainData entries in the mainData table. loadProducts reads every row synchronously on the
 * caller's thread. replaceAll queues a ReplaceProductsTask that wipes and rewrites the table on
 * this DAO's own single-thread executor. The ProductColumn constant names are the column names,
 * used by the query, the insert task and createTableSql. SqlDatabase runs createTableSql when it
 * creates or upgrades the database. The open helper, and so the database file, is shared with
 * ContentCacheStore.
 */
package com.jalrovex.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;

import com.jalrovex.data.MainData;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class ProductDao extends SqlDatabase {

    public static final String TABLE_MAIN_DATA = "mainData";

    /**
     * Each constant's name() is used as a column name, so renaming a constant renames the column
     * in every query and in the created table.
     */
    public enum ProductColumn {
        _id, type, pos, action, tag, imgurl, title, desc, pdid, purl, startTime, endTime
    }

    private static ProductDao instance;

    private ProductDao(Context context, Executor executor, SQLiteOpenHelper databaseHelper) {
        super(context, executor, databaseHelper);
    }

    /**
     * Lazily builds the singleton with the application context and a dedicated single-thread
     * executor for replaceAll.
     */
    public static ProductDao getInstance(Context context) {
        if (instance == null) {
            ExecutorService executor = Executors
                    .newSingleThreadExecutor(Executors.defaultThreadFactory());
            Context appContext = context.getApplicationContext();
            SQLiteOpenHelper databaseHelper = DatabaseOpenHelper.getInstance(
                    appContext, SqlDatabase.DATABASE_FILE);
            instance = new ProductDao(appContext, executor, databaseHelper);
        }
        return instance;
    }

    public ArrayList<MainData> loadProducts() {
        // There is no selection or ordering, so every row comes back in SQLite's default order.
        Cursor cursor = databaseHelper.getReadableDatabase()
                .query(TABLE_MAIN_DATA, new String[]{
                        ProductColumn._id.name(),
                        ProductColumn.type.name(),
                        ProductColumn.pos.name(),
                        ProductColumn.action.name(),
                        ProductColumn.tag.name(),
                        ProductColumn.imgurl.name(),
                        ProductColumn.title.name(),
                        ProductColumn.desc.name(),
                        ProductColumn.pdid.name(),
                        ProductColumn.purl.name(),
                        ProductColumn.startTime.name(),
                        ProductColumn.endTime.name()}, null, null, null, null, null);
        // The result is null only if the query returned no cursor. An empty table yields an empty
        // list, presized to the row count.
        ArrayList<MainData> products = null;
        if (cursor != null) {
            products = new ArrayList<MainData>(cursor.getCount());
            while (cursor.moveToNext()) {
                // The queried _id column is not copied into MainData.
                MainData product = new MainData();
                product.setType(cursor.getString(cursor
                        .getColumnIndex(ProductColumn.type.name())));
                product.setPos(cursor.getString(cursor
                        .getColumnIndex(ProductColumn.pos.name())));
                product.setAction(cursor.getString(cursor
                        .getColumnIndex(ProductColumn.action.name())));
                product.setTag(cursor.getString(cursor
                        .getColumnIndex(ProductColumn.tag.name())));
                product.setImgUrl(cursor.getString(cursor
                        .getColumnIndex(ProductColumn.imgurl.name())));
                product.setTitle(cursor.getString(cursor
                        .getColumnIndex(ProductColumn.title.name())));
                product.setDesc(cursor.getString(cursor
                        .getColumnIndex(ProductColumn.desc.name())));
                product.setPdid(cursor.getString(cursor
                        .getColumnIndex(ProductColumn.pdid.name())));
                product.setPurl(cursor.getString(cursor
                        .getColumnIndex(ProductColumn.purl.name())));
                // These columns are declared TEXT, so SQLite stores the written longs as text, and
                // getLong converts that numeric text back to a long.
                product.setStartTime(cursor.getLong(cursor
                        .getColumnIndex(ProductColumn.startTime.name())));
                product.setEndTime(cursor.getLong(cursor
                        .getColumnIndex(ProductColumn.endTime.name())));
                products.add(product);
            }
            cursor.close();
        }
        return products;
    }

    public void replaceAll(List<MainData> products) {
        // The write is asynchronous, and the task reads the list later on the executor thread, so
        // callers should not modify it after this call.
        execute(new ReplaceProductsTask(this, products));
    }

    /**
     * _id INTEGER PRIMARY KEY aliases the rowid, so SQLite assigns ids for the rows
     * ReplaceProductsTask inserts without one.
     */
    public final static String createTableSql() {
        return "CREATE TABLE " + TABLE_MAIN_DATA + "(_id INTEGER PRIMARY KEY,"
                + ProductColumn.type.name() + " TEXT,"
                + ProductColumn.pos.name() + " TEXT,"
                + ProductColumn.action.name() + " TEXT,"
                + ProductColumn.tag.name() + " TEXT,"
                + ProductColumn.imgurl.name() + " TEXT,"
                + ProductColumn.title.name() + " TEXT,"
                + ProductColumn.desc.name() + " TEXT,"
                + ProductColumn.pdid.name() + " TEXT,"
                + ProductColumn.purl.name() + " TEXT,"
                + ProductColumn.startTime.name() + " TEXT,"
                + ProductColumn.endTime.name() + " TEXT)";
    }

}
