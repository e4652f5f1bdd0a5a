/*
 * Builds and runs SQLite table statements: buildColumes joins column definitions into one comma
 * list, which createTable places in a CREATE TABLE IF NOT EXISTS template, and dropTable runs the
 * matching DROP.
 */
package com.caldazo.base.utils;

import android.database.sqlite.SQLiteDatabase;

public class SqlUtil {
    private static final String CMD_CREATE_TABLE = "CREATE TABLE IF NOT EXISTS %s (%s);";
    private static final String CMD_DROP_TABLE = "DROP TABLE IF EXISTS %s";

    /**
     * These are suffixes for a column name, hence the leading space: "id" + TYPE_KEY gives "id
     * INTEGER PRIMARY KEY".
     */
    public static final String TYPE_KEY = " INTEGER PRIMARY KEY";
    public static final String TYPE_TEXT = " TEXT";
    public static final String TYPE_INT = " INTEGER";

    public static void createTable(SQLiteDatabase mDB, String name, String colume) {
        mDB.execSQL(String.format(CMD_CREATE_TABLE, name, colume));
    }

    public static void dropTable(SQLiteDatabase mDB, String name) {
        mDB.execSQL(String.format(CMD_DROP_TABLE, name));
    }

    /**
     * 构建 colum 定义语句
     * eg. a TEXT, b INT
     */
    public static String buildColumes(String ... colums) {
        StringBuilder sb = new StringBuilder();
        // At least one column is required, because an empty array makes lastNum -1 and the final
        // append then throws.
        int lastNum = colums.length - 1;
        for (int i = 0; i < lastNum; i ++) {
            sb.append(colums[i]);
            sb.append(", ");
        }
        sb.append(colums[lastNum]);

        return sb.toString();
    }
}
