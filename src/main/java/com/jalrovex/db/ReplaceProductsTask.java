/*
 * Queued by ProductDao.replaceAll, this task runs in one transaction. It deletes every mainData
 * row and inserts one row per list element. It then broadcasts ACTION_UPDATE_MAIN_DATA through the
 * static application context and returns true, so DbTask commits. The broadcast is sent inside the
 * transaction, before that commit, so readers woken by it still depend on the commit having
 * finished. Because the whole replace is one transaction, an exception anywhere leaves the
 * previous rows in place.
 */
package com.jalrovex.db;

import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;

import com.jalrovex.data.MainData;

import java.util.List;

final class ReplaceProductsTask extends DbTask {

    final ProductDao outerDao;

    final List products;

    ReplaceProductsTask(ProductDao outerStore, List products) {
        this.outerDao = outerStore;
        this.products = products;
    }

    @Override
    protected boolean executeInTransaction(SQLiteDatabase database) {
        // A null where clause deletes all rows, so an empty list leaves the table empty.
        database.delete(ProductDao.TABLE_MAIN_DATA, null, null);
        // One ContentValues is reused, and clearing it per item keeps fields from the previous
        // product out of the next row.
        ContentValues values = new ContentValues();
        // The raw list must hold only MainData; any other element throws ClassCastException and
        // rolls the whole replace back.
        for (Object item : products) {
            MainData product = (MainData) item;

            values.clear();
            values.put(ProductDao.ProductColumn.type.name(),
                    product.getType());
            values.put(ProductDao.ProductColumn.pos.name(),
                    product.getPos());
            values.put(ProductDao.ProductColumn.action.name(),
                    product.getAction());
            values.put(ProductDao.ProductColumn.tag.name(),
                    product.getTag());
            values.put(ProductDao.ProductColumn.imgurl.name(),
                    product.getImgUrl());
            values.put(ProductDao.ProductColumn.title.name(),
                    product.getTitle());
            values.put(ProductDao.ProductColumn.desc.name(),
                    product.getDesc());
            values.put(ProductDao.ProductColumn.pdid.name(),
                    product.getPdid());
            values.put(ProductDao.ProductColumn.purl.name(),
                    product.getPurl());
            values.put(ProductDao.ProductColumn.startTime.name(),
                    Long.valueOf(product.getStartTime()));
            values.put(ProductDao.ProductColumn.endTime.name(),
                    Long.valueOf(product.getEndTime()));

            // insert returns -1 on failure instead of throwing, so a failed row is skipped and the
            // rest still commit. _id is left for SQLite to assign.
            database.insert(ProductDao.TABLE_MAIN_DATA, null,
                    values);
        }
        SqlDatabase.appContext.sendBroadcast(new Intent("ACTION_UPDATE_MAIN_DATA"));
        return true;
    }

}
