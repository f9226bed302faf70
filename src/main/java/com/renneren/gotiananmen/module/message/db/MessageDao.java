/*
 * Stores and reads rows of the "message" table through static methods that share two cached
 * database handles from MessageDBHelper. Writes tag each row with the current user id and encode
 * the read flag as an integer, 2 for read and 1 for unread, and reads map that back to
 * MessageEntry.isRead. Each method catches any exception, closes the shared handle it used and
 * returns quietly. Because the getters reopen a handle whenever it is closed, a later call
 * recovers instead of failing on a closed database.
 */
package com.renneren.gotiananmen.module.message.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.renneren.gotiananmen.common.Variable;
import com.renneren.gotiananmen.module.shop.home.db.DBSQLManager.MessageTable;
import com.renneren.gotiananmen.module.shop.home.db.IOUtils;
import com.renneren.gotiananmen.module.user.model.UserModel;

import java.util.LinkedList;
import java.util.List;

public class MessageDao {
    /**
     * Cached handles reused across calls; both are static, so closing one in any method affects
     * every later caller until a getter reopens it.
     */
    private static SQLiteDatabase mWritableDB;
    private static SQLiteDatabase mReadableDB;

    private static final boolean DEBUG = false;

    /**
     * Returns the cached writable handle, asking the helper for a new one when none exists yet or
     * an error path has closed it.
     */
    private static SQLiteDatabase getWritableDB(Context ctx) {
        if (null == mWritableDB || !mWritableDB.isOpen()) {
            MessageDBHelper dbHelper = MessageDBHelper.getInstance(ctx);
            mWritableDB = dbHelper.getWritableDatabase();
        }

        return mWritableDB;
    }

    private static SQLiteDatabase getReadableDB(Context ctx) {
        if (null == mReadableDB || !mReadableDB.isOpen()) {
            MessageDBHelper dbHelper = MessageDBHelper.getInstance(ctx);
            mReadableDB = dbHelper.getReadableDatabase();
        }

        return mReadableDB;
    }

    public static void insert(Context ctx, MessageEntry info) {
        ContentValues values = new ContentValues();
        String user_id;
        // A missing uid is stored as an empty string rather than null; the four-argument update
        // can later write the real uid into TO_UID.
        if (TextUtils.isEmpty(UserModel.getUid(ctx))) {
            user_id = "";
        } else {
            user_id = UserModel.getUid(ctx);
        }
        values.put(MessageTable.Column.TO_UID.name, user_id);
        values.put(MessageTable.Column.S_ID.name, info.scenic_spot_id);
        values.put(MessageTable.Column.MESSAGE_TITLE.name, info.message_title);
        values.put(MessageTable.Column.MESSAGE_CONTENT.name, info.message_content);
        values.put(MessageTable.Column.CREATE_TIME.name, info.create_time);
        values.put(MessageTable.Column.MESSAGE_LINK.name, info.message_link);
        values.put(MessageTable.Column.MESSAGE_FILE.name, info.message_file);
        values.put(MessageTable.Column.MESSAGE_TYPE.name, info.message_type);
        values.put(MessageTable.Column.MESSAGE_SIZE.name, info.message_size);
        values.put(MessageTable.Column.MESSAGE_LR.name, info.message_lr);
        // Read state is encoded as an integer: isRead true is stored as 2 and false as 1, matching
        // the check in getMessageList.
        if (info.isRead) {
            values.put(MessageTable.Column.IS_READ.name, 2);
        } else {
            values.put(MessageTable.Column.IS_READ.name, 1);
        }

        SQLiteDatabase db = null;
        try {
            db = getWritableDB(Variable.BASECONTEXT);
            db.insert("message", null, values);
        } catch (Exception e) {
            if (null != db && db.isOpen()) {
                db.close();
            }
        }
    }

    /**
     * Deletes rows matching where, with values bound to its ? placeholders; a null where removes
     * every row, as SQLiteDatabase.delete does.
     */
    public static synchronized void delete(Context context, String where, String[] values){
        SQLiteDatabase db = null;
        try {
            db = getWritableDB(context);
            db.delete("message", where, values);
        } catch (Exception e) {
            if (null != db && db.isOpen()) {
                db.close();
            }
        }
    }

    /**
     * Returns the matching messages ordered by the ID column, or null when the handle is
     * unavailable or no row matches, so callers must check for null rather than an empty list.
     */
    public static List<MessageEntry> getMessageList(Context ctx, String whereClause, String[] selectionArgs) {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        List<MessageEntry> messageList = null;
        try {
            db = getReadableDB(ctx);
            if (null == db) {
                return null;
            }

            cursor = db.query("message", MessageTable.Column.getAllColumns(),
                    whereClause, selectionArgs, null, null, MessageTable.Column.ID.name);

            if (cursor == null || cursor.getCount() == 0) {
                IOUtils.closeQuietly(cursor);
                return null;
            } else {
                messageList = new LinkedList<>();

                while (cursor.moveToNext()) {
                    MessageEntry msgLeftList = new MessageEntry();
                    // Columns are read by the fixed index each MessageTable.Column carries, which
                    // only lines up when getAllColumns lists them in that same index order.
                    msgLeftList.scenic_spot_id = cursor.getString(MessageTable.Column.S_ID.index);
                    msgLeftList.message_title = cursor.getString(MessageTable.Column.MESSAGE_TITLE.index);
                    msgLeftList.message_content = cursor.getString(MessageTable.Column.MESSAGE_CONTENT.index);
                    msgLeftList.create_time = cursor.getString(MessageTable.Column.CREATE_TIME.index);
                    msgLeftList.message_link = cursor.getString(MessageTable.Column.MESSAGE_LINK.index);
                    msgLeftList.message_file = cursor.getString(MessageTable.Column.MESSAGE_FILE.index);
                    msgLeftList.message_type = cursor.getInt(MessageTable.Column.MESSAGE_TYPE.index);
                    msgLeftList.message_size = cursor.getString(MessageTable.Column.MESSAGE_SIZE.index);
                    msgLeftList.message_lr = cursor.getInt(MessageTable.Column.MESSAGE_LR.index);
                    // Any stored value other than 2, including 1 or an unexpected number, reads as
                    // unread.
                    if (cursor.getInt(MessageTable.Column.IS_READ.index) == 2)
                        msgLeftList.isRead = true;
                    else
                        msgLeftList.isRead = false;

                    messageList.add(msgLeftList);
                }

                IOUtils.closeQuietly(cursor);
                return messageList;
            }
        } catch (Exception e) {
            IOUtils.closeQuietly(cursor);

            if (null != db && db.isOpen()) {
                db.close();
            }

            // Entries read before the failure are still returned
            return messageList;
        }
    }

    /**
     * Marks every row matching where as read by setting IS_READ to 2; all other columns are left
     * unchanged.
     */
    public static void update(Context mContext, String where, String[] values) {
        ContentValues cv = new ContentValues();
        cv.put(MessageTable.Column.IS_READ.name, 2);
        SQLiteDatabase db = null;
        try {
            db = getWritableDB(mContext);
            db.update("message", cv, where, values);
        } catch (Exception e) {
            if (null != db && db.isOpen()) {
                db.close();
            }
        }
    }

    /**
     * Sets TO_UID to the logged-in uid on matching rows when update_user_id is true and a uid
     * exists; otherwise the ContentValues stay empty, SQLiteDatabase.update rejects empty values
     * by throwing, and the catch block closes the shared handle.
     */
    public static void update(Context mContext, String where, String[] values, boolean update_user_id) {
        ContentValues cv = new ContentValues();
        if (update_user_id && !com.renneren.gotiananmen.common.utils.TextUtils.isEmpty(UserModel.getUid(mContext))) {
            cv.put(MessageTable.Column.TO_UID.name, UserModel.getUid(mContext));
        }
        SQLiteDatabase db = null;
        try {
            db = getWritableDB(mContext);
            db.update("message", cv, where, values);
        } catch (Exception e) {
            if (null != db && db.isOpen()) {
                db.close();
            }
        }
    }

    /**
     * Returns true when at least one row matches whereClause, and false when none do or any step
     * throws. Unlike the other readers, the found path also closes the shared readable handle, so
     * the next read reopens it through getReadableDB.
     */
    public static boolean isExit(Context ctx, String whereClause, String[] selectionArgs) {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = getReadableDB(ctx);
            if (null == db) {
                return false;
            }
            cursor = db.query("message", MessageTable.Column.getAllColumns(),
                    whereClause, selectionArgs, null, null, null);

            if (cursor == null || cursor.getCount() == 0) {
                IOUtils.closeQuietly(cursor);
                return false;
            } else {
                if (cursor.moveToNext()) {
                    cursor.close();
                    db.close();
                    return true;
                }
                db.close();
                cursor.close();
                return false;
            }
        } catch (Exception e) {
            IOUtils.closeQuietly(cursor);

            if (null != db && db.isOpen()) {
                db.close();
            }
        }
        return false;
    }
}
