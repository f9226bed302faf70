/*
 * Names the SQLite file GOTAM.db at schema version 1 and creates its single GOTAM table the first
 * time that file is opened. DbUtils gets its writable connection from this helper.
 */
package com.renneren.gotiananmen.common.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 表名：GOTAM
 * 表结构：
 * 1.id 自动增长 integer
 * 2.name varchar
 * 3.jsonString 存储json文本 text
 */
public class DbHelper extends SQLiteOpenHelper {

    public static final int versionFirst = 1; //第一个版本

    //数据库的名字的定义
    private static String DATABASE_NAME = "GOTAM.db";

    public DbHelper(Context context) {
        // A null cursor factory makes SQLite return its default cursors.
        super(context, DATABASE_NAME, null, versionFirst);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Nothing makes name unique, so several rows can share one name; DbUtils.selectByName then
        // returns the first match.
        String sql = "create table GOTAM(id integer primary key autoincrement,name varchar,jsonString text)";
        db.execSQL(sql);
    }
}
