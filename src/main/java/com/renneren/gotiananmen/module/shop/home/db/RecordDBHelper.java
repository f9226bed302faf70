/*
 * Creates and opens the SQLite file that stores search records, through one helper shared by the
 * whole process; the record table is built from the SQL that DBSQLManager.RecordTable supplies
 * when the file is first made.
 */
package com.renneren.gotiananmen.module.shop.home.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

class RecordDBHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "record_list.db";
    private static final int DB_VERSION = 2;

    private static RecordDBHelper mDatabaseHelper;

    /**
     * Synchronized so that racing first calls build only one helper.
     */
    public static synchronized RecordDBHelper getInstance(Context context) {
        if (mDatabaseHelper == null) {
            mDatabaseHelper = new RecordDBHelper(context.getApplicationContext());
        }
        return mDatabaseHelper;
    }

    private RecordDBHelper(Context context) {
        super(context, DATABASE_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(DBSQLManager.RecordTable.getCreateSQL());
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
