/*
 * Creates and opens the app's local SQLite database and, on first open, builds one table whose
 * name and two extra columns come from DBSchema.StaffTable, beside an auto-incrementing _id key.
 * SQLiteOpenHelper calls onCreate only when the database file does not exist yet, and compares
 * VERSION with the stored version to decide whether onUpgrade runs.
 */
package com.lornelia.dsrapp.rdpl.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.lornelia.dsrapp.rdpl.database.DBSchema.StaffTable;
import com.lornelia.dsrapp.rdpl.model.StaffModel;

public class DBHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "sunstar.db";
    private static final int VERSION = 1;

    public DBHelper(Context context) {
        super(context, DATABASE_NAME, null, VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The two extra columns are declared without a type, so SQLite accepts any kind of value
        // in them.
        db.execSQL("create table "+StaffTable.NAME +"(_id integer primary key autoincrement, "
                +StaffTable.Cols.roleId+", "+StaffTable.Cols.staffName+")");
    }

    // Opens the database but stores nothing yet; always reports success
    public boolean insertStaff (StaffModel staffObj) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();


        return true;
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
