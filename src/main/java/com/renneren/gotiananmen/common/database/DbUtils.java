/*
 * Stores JSON text under a name in the GOTAM table, using one writable connection that every call
 * shares. getInstance builds the single instance on first use, and its constructor opens the
 * database through DbHelper. The select, insert and update methods then all run on that
 * connection. destroy closes it and clears the instance, so a reference kept after destroy holds a
 * closed database.
 */
package com.renneren.gotiananmen.common.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * 数据操作类
 */
public class DbUtils implements DbDaoImpl {

    DbHelper mDbHelper;

    SQLiteDatabase db;

    private static DbUtils dbUtils;

    private DbUtils(Context context) {
        mDbHelper = new DbHelper(context);
        // The database is opened once, here, and stays open until destroy.
        db = mDbHelper.getWritableDatabase();
    }

    public static DbUtils getInstance(Context context) {
        // The second null check inside the lock keeps two threads that both saw null from each
        // building an instance.
        if (dbUtils == null) {
            synchronized (DbUtils.class) {
                if (dbUtils == null) {
                    dbUtils = new DbUtils(context);
                }
            }
        }
        return dbUtils;
    }

    @Override
    public String selectByName(String name) {
        String sql = "select * from GOTAM where name=?";
        Cursor cursor = db.rawQuery(sql, new String[]{name});
        try {
            // Only the first matching row is read; with no match the method returns null, and the
            // finally block closes the cursor on both paths.
            if (cursor.moveToNext()) {
                return cursor.getString(cursor.getColumnIndex("jsonString"));
            }
            return null;
        } finally {
            cursor.close();
        }
    }

    @Override
    public void insertEntity(String name, String jsonString) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("name", name);
        contentValues.put("jsonString", jsonString);
        // A new row is added even when the name already exists, so callers pick insert or update
        // themselves.
        db.insert("GOTAM", null, contentValues);
    }

    @Override
    public void updateEntity(String name, String jsonString) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("jsonString", jsonString);
        // Every row with this name gets the new text; when no row matches, nothing is written and
        // no row is added.
        db.update("GOTAM", contentValues, "name=?", new String[]{name});
    }

    /**
     * Closes the shared connection and clears the singleton, so the next getInstance opens it again.
     */
    @Override
    public void destroy() {
        db.close();
        synchronized (DbUtils.class) {
            // The identity check stops a destroy on an older instance from clearing a newer one.
            if (dbUtils == this) {
                dbUtils = null;
            }
        }
    }
}
