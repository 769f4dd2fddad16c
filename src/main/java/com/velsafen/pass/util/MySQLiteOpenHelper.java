package com.velsafen.pass.util;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The lock database: tb_configs maps each lock password (and clear password) to the name of the
 * data set it opens. Callers pass values as SQL parameters.
 */
public class MySQLiteOpenHelper extends SQLiteOpenHelper {
    private static final String DB_NAME = "configs.db";

    public MySQLiteOpenHelper(Context context) {
        // Version 1, so onCreate runs once when the file is first made.
        super(context, DB_NAME, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("create table tb_configs(_id integer primary key autoincrement, data_name text, password text, password_clear text, lock_time text)");
    }

    /**
     * With the version fixed at 1, this is never called.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** Runs one insert/update/delete; false when it fails. */
    public boolean execData(String sql, Object[] args) {
        try {
            getWritableDatabase().execSQL(sql, args);
            return true;
        } catch (SQLException e) {
            e.printStackTrace();
            return false;
        } finally {
            // Closes after every call, so each call reopens the database.
            close();
        }
    }

    public int selectCount(String sql, String[] args) {
        // Counts by loading every row, so the query must return one row per item. "select
        // count(*)" would always give 1.
        return selectList(sql, args).size();
    }

    /** Each row as column name to text value. */
    public List<Map<String, Object>> selectList(String sql, String[] args) {
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        Cursor cursor = getReadableDatabase().rawQuery(sql, args);
        try {
            while (cursor.moveToNext()) {
                Map<String, Object> row = new HashMap<String, Object>();
                for (int i = 0; i < cursor.getColumnCount(); i++) {
                    // Every value is read as text, and a NULL column gives null.
                    row.put(cursor.getColumnName(i), cursor.getString(i));
                }
                list.add(row);
            }
        } finally {
            cursor.close();
            // The cursor is closed before the database.
            close();
        }
        return list;
    }
}
