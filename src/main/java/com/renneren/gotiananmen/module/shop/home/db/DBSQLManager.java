/*
 * Each table class pairs a Column enum with getCreateSQL(). The enum's getAllColumns() builds the
 * projection array by each constant's index, not by declaration order. getCreateSQL() uses IF NOT
 * EXISTS, so it can run on every open without failing once the table exists. A column added later
 * is not added to an existing table by that statement.
 */
package com.renneren.gotiananmen.module.shop.home.db;

/**
 * Table definitions of the app's two SQLite files: "record" in record_list.db (search history,
 * RecordDBHelper / RecordDao) and "message" in message_list.db (pushed messages, MessageDBHelper /
 * MessageDao). Each Column's index is its position in getAllColumns(), so a cursor queried with
 * getAllColumns() can be read by index.
 */
public class DBSQLManager {

    /**
     * 搜索记录表
     */
    public static class RecordTable {
        /**
         * The name is private, so outside this class it appears only inside the SQL that
         * getCreateSQL() returns.
         */
        private static final String TABLE_NAME = "record";

        public enum Column {
            ID("_id", 0),
            RECORD_NAME("record_name", 1);

            public final String name;
            public final int index;

            Column(String name, int index) {
                this.name = name;
                this.index = index;
            }

            /**
             * Each name goes into the slot given by its index, e.g. RECORD_NAME puts "record_name"
             * in names[1]. Two constants with the same index would leave one slot null. An index
             * not below the constant count throws ArrayIndexOutOfBoundsException.
             */
            public static String[] getAllColumns() {
                Column[] columns = values();
                String[] names = new String[columns.length];
                for (Column column : columns) {
                    names[column.index] = column.name;
                }
                return names;
            }
        }

        /**
         * This returns "CREATE TABLE IF NOT EXISTS record (_id INTEGER PRIMARY KEY AUTOINCREMENT,
         * record_name TEXT)". With AUTOINCREMENT, SQLite does not reuse the id of a deleted row.
         */
        public static String getCreateSQL() {
            return "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " ("
                    + Column.ID.name + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + Column.RECORD_NAME.name + " TEXT)";
        }
    }

    /**
     * 消息表。IS_READ: 1 未读, 2 已读
     */
    public static class MessageTable {
        private static final String TABLE_NAME = "message";

        /**
         * Indexes run 0 to 11 without gaps, matching the array getAllColumns() returns. A new
         * column needs the next free index and a matching entry in getCreateSQL().
         */
        public enum Column {
            ID("_id", 0),
            TO_UID("to_uid", 1),
            S_ID("s_id", 2),
            MESSAGE_TITLE("message_title", 3),
            MESSAGE_CONTENT("message_content", 4),
            CREATE_TIME("create_time", 5),
            MESSAGE_LINK("message_link", 6),
            MESSAGE_FILE("message_file", 7),
            MESSAGE_TYPE("message_type", 8),
            MESSAGE_SIZE("message_size", 9),
            MESSAGE_LR("message_lr", 10),
            IS_READ("is_read", 11);

            public final String name;
            public final int index;

            Column(String name, int index) {
                this.name = name;
                this.index = index;
            }

            public static String[] getAllColumns() {
                Column[] columns = values();
                String[] names = new String[columns.length];
                for (Column column : columns) {
                    names[column.index] = column.name;
                }
                return names;
            }
        }

        /**
         * Only message_type, message_lr and is_read are INTEGER; create_time and the rest are
         * TEXT. A row inserted without is_read gets 1, so it counts as unread.
         */
        public static String getCreateSQL() {
            return "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " ("
                    + Column.ID.name + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + Column.TO_UID.name + " TEXT, "
                    + Column.S_ID.name + " TEXT, "
                    + Column.MESSAGE_TITLE.name + " TEXT, "
                    + Column.MESSAGE_CONTENT.name + " TEXT, "
                    + Column.CREATE_TIME.name + " TEXT, "
                    + Column.MESSAGE_LINK.name + " TEXT, "
                    + Column.MESSAGE_FILE.name + " TEXT, "
                    + Column.MESSAGE_TYPE.name + " INTEGER, "
                    + Column.MESSAGE_SIZE.name + " TEXT, "
                    + Column.MESSAGE_LR.name + " INTEGER, "
                    + Column.IS_READ.name + " INTEGER DEFAULT 1)";
        }
    }
}
