/*
 * Owns the SQLite file behind the message store as one process-wide helper; creating the database
 * runs the table SQL from DBSQLManager.MessageTable, and callers reach it only through
 * getInstance.
 */
package com.renneren.gotiananmen.module.message.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.renneren.gotiananmen.module.shop.home.db.DBSQLManager;

class MessageDBHelper extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "message_list.db";
    private static final int DB_VERSION = 2;

    private static MessageDBHelper mDatabaseHelper = null;

    /**
     * Lazily builds the single helper, synchronized so two threads cannot both create one; the
     * application context is kept so the static field holds no Activity.
     */
    public static synchronized MessageDBHelper getInstance(Context context) {
        if (null == mDatabaseHelper) {
            mDatabaseHelper = new MessageDBHelper(context.getApplicationContext());
        }

        return mDatabaseHelper;
    }

    private MessageDBHelper(Context context) {
        super(context, DATABASE_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(DBSQLManager.MessageTable.getCreateSQL());
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
