/*
 * Stores speed-test history rows in a single SQLite table and reads them back as HistoryClass
 * objects. Every column except the autoincrement ID holds text, so download, upload and ping are
 * saved as the strings given. SQLiteOpenHelper runs onCreate for a new database file and onUpgrade
 * when the stored version is below 2. Callers add rows with addDataItem, can test for a duplicate
 * first with CheckHistoryExist, list all rows with getList, and delete one row by id or every row.
 */
package com.king.wifimeter.signalstrength.dp.databases;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.king.wifimeter.signalstrength.dp.classes.HistoryClass;

import java.util.ArrayList;

public class DBHelper extends SQLiteOpenHelper {

    private static final String Database_name = "SignalStrength.db"; // database file name
    private static final String Table_name = "SignalStrengthTable"; // table name
    /**
     * Reused as scratch for each row built in getList; afterwards it points at the last row read.
     */
    HistoryClass historyclass;
    Context mContext;

    // Define All Tables and their Table fields
    String KEY_ROW_ID = "ID";
    String KEY_connection_type = "connection_type";
    String KEY_wifi_name = "wifi_name";
    String KEY_date = "date";
    String KEY_download = "download";
    String KEY_upload = "upload";
    String KEY_ping = "ping";

    /**
     * Column order here differs from the insert and read order, which is harmless because both go
     * by column name.
     */
    String CREATE_HISTORY_TABLE = "create table " + Table_name + " (" + KEY_ROW_ID
            + " integer primary key autoincrement, " + KEY_connection_type + " TEXT, "
            + KEY_wifi_name + " TEXT, " + KEY_date + " TEXT, "
            + KEY_upload + " TEXT, " + KEY_ping + " TEXT, "
            + KEY_download + " TEXT);";

    public DBHelper(Context context) {
        // Raising this version number makes the next open run onUpgrade.
        super(context, Database_name, null, 2);
        mContext = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CREATE_HISTORY_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Dropping instead of altering discards every stored history row.
        db.execSQL("DROP TABLE IF EXISTS " + Table_name);
        onCreate(db);
    }

    /**
     * Returns the new row id, or -1 if the insert fails, narrowed to int.
     */
    public int addDataItem(String connection_type, String wifi_name, String date_string,
                           String download_string, String upload_string, String ping_string) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(KEY_connection_type, connection_type);
        values.put(KEY_wifi_name, wifi_name); // put value in columns
        values.put(KEY_date, date_string);
        values.put(KEY_upload, upload_string);
        values.put(KEY_download, download_string);
        values.put(KEY_ping, ping_string);
        int last_inserted_id = (int) db.insert(Table_name, null, values); // insert data item in SignalStrengthTable
        return last_inserted_id;
    }

    public void DeleteDataItem(int row_id) {
        SQLiteDatabase db = this.getWritableDatabase();
        // The int id goes straight into the WHERE clause; an id with no row deletes nothing.
        db.delete(Table_name, KEY_ROW_ID + "=" + row_id, null);
    }

    public void deleteAllHistoryData() {
        SQLiteDatabase db = this.getWritableDatabase();
        // Removes rows but keeps the table; with AUTOINCREMENT the sqlite_sequence counter is not
        // reset, so new ids continue past the old highest.
        db.execSQL("delete from " + Table_name);
    }

    /**
     * Returns a raw list of HistoryClass items, with row_id converted to a String, in whatever
     * order SQLite returns since no ORDER BY is given; the list is empty when the table has no
     * rows.
     */
    public ArrayList getList() {
        ArrayList list = new ArrayList();
        String selectQuery = "SELECT * FROM " + Table_name;
        // get data from SignalStrengthTable
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        if (cursor != null) {
            // An empty table only logs and leaves the list empty; the cursor is still closed
            // below.
            if (cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {
                    do {
                        historyclass = new HistoryClass();
                        historyclass.row_id = String.valueOf(cursor.getInt(cursor.getColumnIndex(KEY_ROW_ID)));
                        historyclass.connection_type = cursor.getString(cursor.getColumnIndex(KEY_connection_type));
                        historyclass.wifi_name = cursor.getString(cursor.getColumnIndex(KEY_wifi_name));
                        historyclass.date_tx = cursor.getString(cursor.getColumnIndex(KEY_date));
                        historyclass.download_tx = cursor.getString(cursor.getColumnIndex(KEY_download));
                        historyclass.upload_tx = cursor.getString(cursor.getColumnIndex(KEY_upload));
                        historyclass.ping_tx = cursor.getString(cursor.getColumnIndex(KEY_ping));
                        list.add(historyclass);
                    } while (cursor.moveToNext());
                }
            }else
            {
                Log.e("Cursor ::","Cursor null..." );
            }
            cursor.close();
        }
        return list;
    }

    /**
     * A row counts as existing when wifi name, date and download all match; connection type,
     * upload and ping are not compared, so two tests on the same network and date with download
     * "12.5" match even if their ping differs.
     */
    public boolean CheckHistoryExist(String wifi_name, String date, String download) {
        SQLiteDatabase db = this.getReadableDatabase();

        // values are bound as arguments; null is matched as the text "null"
        Cursor cursor = db.rawQuery("SELECT * FROM " + Table_name + " WHERE " + KEY_wifi_name + "=? AND " + KEY_date + "=? AND " + KEY_download + "=?",
                new String[]{String.valueOf(wifi_name), String.valueOf(date), String.valueOf(download)});
        // One matching row or many gives true; the cursor is closed on both branches.
        if (cursor != null && cursor.getCount() != 0) {
            // data exists in table
            cursor.close();
            return true;
        } else {
            if (cursor != null) {
                cursor.close();
            }
            return false;
        }
    }
}
