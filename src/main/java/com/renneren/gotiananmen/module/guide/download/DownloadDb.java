package com.renneren.gotiananmen.module.guide.download;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.renneren.gotiananmen.common.Variable;
import com.renneren.gotiananmen.common.constants.ConstantUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Offline download state of the narration files, one row per scenic spot and file name, in
 * download.db. Entries read once are kept in memory, so every screen of this process shares the
 * same DownloadData objects and their running download listeners.
 */
public class DownloadDb {

    private static final String TABLE = "download";
    private static DownloadDb instance;
    private SQLiteDatabase db;
    private Map<Integer, DownloadData> mLoaded = new HashMap<>();

    private DownloadDb(Context context) {
        db = new DownloadDbHelper(context).getWritableDatabase();
    }

    /**
     * Opens the database on the application context held in Variable.BASECONTEXT.
     */
    public static synchronized DownloadDb getInstance() {
        if (instance == null) {
            instance = new DownloadDb(Variable.BASECONTEXT);
        }
        return instance;
    }

    /**
     * Adds the file when the spot has none of that name, or points an existing row at a new url or
     * md5 (it then counts as not downloaded). Other rows are left as they are.
     */
    public synchronized void saveData(String scenicName, String fileName, String url, String md5, String totalSize) {
        Cursor cursor = db.rawQuery("select id, url, md5 from " + TABLE + " where scenic_name=? and file_name=?",
                new String[]{scenicName, fileName});
        try {
            if (!cursor.moveToFirst()) {
                ContentValues values = new ContentValues();
                values.put("scenic_name", scenicName);
                values.put("file_name", fileName);
                values.put("url", url);
                values.put("md5", md5);
                values.put("total_size", totalSize);
                values.put("current_size", "0");
                values.put("status", -1);
                db.insert(TABLE, null, values);
            } else if (!equals(cursor.getString(1), url) || !equals(cursor.getString(2), md5)) {
                int id = cursor.getInt(0);
                ContentValues values = new ContentValues();
                values.put("url", url);
                values.put("md5", md5);
                values.put("total_size", totalSize);
                values.put("current_size", "0");
                values.put("status", -1);
                db.update(TABLE, values, "id=?", new String[]{String.valueOf(id)});
                mLoaded.remove(id);
            }
        } finally {
            cursor.close();
        }
    }

    /**
     * The spot's files in the order they were added. A row saved as finished whose file is gone
     * counts as not downloaded; a row saved as running (0 to 3) with no object in memory belongs to
     * an earlier run of the app and counts as paused.
     */
    public synchronized List<DownloadData> getDownloadListByScenicName(String scenicName) {
        List<DownloadData> list = new ArrayList<>();
        Cursor cursor = db.rawQuery("select id, file_name, url, md5, total_size, current_size, status from " + TABLE
                + " where scenic_name=? order by id", new String[]{scenicName});
        try {
            while (cursor.moveToNext()) {
                int id = cursor.getInt(0);
                DownloadData data = mLoaded.get(id);
                if (data == null) {
                    int status = cursor.getInt(6);
                    String fileName = cursor.getString(1);
                    if (status == 6 && !new File(ConstantUtils.ROOT_FOLDER + "audio/" + fileName + ".mp3").exists()) {
                        status = -1;
                    } else if (status >= 0 && status <= 3) {
                        status = 7;
                    }
                    data = new DownloadData(id, scenicName, fileName, cursor.getString(2), cursor.getString(3),
                            cursor.getString(4), cursor.getString(5), status);
                    mLoaded.put(id, data);
                }
                list.add(data);
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    public synchronized void updateDataById(int id, DownloadData data) {
        ContentValues values = new ContentValues();
        values.put("total_size", data.getTotalSize());
        values.put("current_size", data.getCurrentSize());
        values.put("status", data.getStatus());
        db.update(TABLE, values, "id=?", new String[]{String.valueOf(id)});
    }

    private static boolean equals(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    private static class DownloadDbHelper extends SQLiteOpenHelper {

        DownloadDbHelper(Context context) {
            super(context, "download.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("create table " + TABLE + "(id integer primary key autoincrement, scenic_name text,"
                    + " file_name text, url text, md5 text, total_size text, current_size text, status integer,"
                    + " unique(scenic_name, file_name))");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
