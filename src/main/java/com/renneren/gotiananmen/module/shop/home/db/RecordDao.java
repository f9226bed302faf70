/*
 * Reads and writes the search-record table through cached read and write handles, which are opened
 * lazily from the shared helper. Callers insert a term, delete by selection, list the newest terms
 * or test whether a match exists. Every method swallows exceptions: on failure it closes the
 * handle, and the next call reopens it because the getters check isOpen. insert and isExit also
 * close the handle on success, so the call after them opens a fresh one.
 */
package com.renneren.gotiananmen.module.shop.home.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.renneren.gotiananmen.common.Variable;

import java.util.LinkedList;
import java.util.List;

public class RecordDao {

    private static final boolean DEBUG = false;

    /**
     * Static handles shared by all callers; a closed handle is replaced on the next get call
     * rather than reused.
     */
    private static SQLiteDatabase mWritableDB, mReadableDB;

    private static SQLiteDatabase getWritableDB(Context ctx) {
        if (mWritableDB == null || !mWritableDB.isOpen()) {
            RecordDBHelper helper = RecordDBHelper.getInstance(ctx);
            mWritableDB = helper.getWritableDatabase();
        }
        return mWritableDB;
    }

    private static SQLiteDatabase getReadableDB(Context ctx) {
        if (mReadableDB == null || !mReadableDB.isOpen()) {
            RecordDBHelper helper = RecordDBHelper.getInstance(ctx);
            mReadableDB = helper.getReadableDatabase();
        }
        return mReadableDB;
    }

    /**
     * 插入操作
     */
    public static void insert(RecordInfo info) {
        SQLiteDatabase db = null;
        ContentValues values = new ContentValues();
        values.put(DBSQLManager.RecordTable.Column.RECORD_NAME.name, info.recordName);
        try {
            // Uses the app-wide Variable.BASECONTEXT rather than a caller's context, so insert
            // takes no Context parameter.
            db = getWritableDB(Variable.BASECONTEXT);
            // Only the name column is set, and any other column gets the table's defaults; a
            // failed insert is silent.
            db.insert("record", null, values);
            db.close();
        } catch (Exception e) {
            if (db != null && db.isOpen()) {
                db.close();
            }
        }
    }

    /**
     * 删除操作
     */
    public synchronized static void delete(Context context, String selection, String[] selectionArgs) {
        SQLiteDatabase db = null;
        try {
            db = getWritableDB(context);
            db.delete("record", selection, selectionArgs);
        } catch (Exception e) {
            if (db != null && db.isOpen()) {
                db.close();
            }
        }
    }

    /**
     * 查询操作
     */
    public static List<RecordInfo> getRecordList(Context ctx, String selection, String[] selectionArgs) {
        List<RecordInfo> list = null;
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = getReadableDB(ctx);
            if (db == null) {
                return null;
            }
            // Sorted newest first by id and capped at 10 rows by the limit argument; with a null
            // selection all rows qualify.
            cursor = db.query("record", DBSQLManager.RecordTable.Column.getAllColumns(), selection, selectionArgs, null, null, DBSQLManager.RecordTable.Column.ID.name + " desc", "10");
            // An empty result returns null rather than an empty list, so callers must check for
            // null.
            if (cursor == null || (cursor.getCount() == 0)) {
                IOUtils.closeQuietly(cursor);
                return null;
            }
            list = new LinkedList<>();
            RecordInfo bean;
            while (cursor.moveToNext()) {
                bean = new RecordInfo();
                // The column's index is used as the cursor position, so it must match its place in
                // the getAllColumns() projection.
                bean.recordName = cursor.getString(DBSQLManager.RecordTable.Column.RECORD_NAME.index);

                list.add(bean);
            }
            IOUtils.closeQuietly(cursor);
        } catch (Exception e) {
            IOUtils.closeQuietly(cursor);
            if (db != null && db.isOpen()) {
                db.close();
            }
        }
        return list;
    }

    /**
     * 查询是否存在   某一类型
     */
    public static boolean isExit(Context ctx, String selection, String[] selectionArgs) {
        boolean isExit = false;
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = getReadableDB(ctx);
            if (db == null) {
                return isExit;
            }
            cursor = db.query("record", DBSQLManager.RecordTable.Column.getAllColumns(), selection, selectionArgs, null, null, null);
            if (cursor == null || (cursor.getCount() == 0)) {
                IOUtils.closeQuietly(cursor);
                return isExit;
            }

            // True as soon as one row matches; the handle is closed in both branches.
            if (cursor.moveToNext()) {
                isExit = true;
                cursor.close();
                db.close();
            } else {
                isExit = false;
                db.close();
                cursor.close();
            }
        } catch (Exception e) {
            IOUtils.closeQuietly(cursor);
            if (db != null && db.isOpen()) {
                db.close();
            }
            isExit = false;
        }
        return isExit;
    }
}
