/*
 * Keeps a local login record in a single SQLite table named login, inside a database file named
 * datalogin. SQLiteOpenHelper calls onCreate the first time the file is opened and onUpgrade when
 * DATABASE_VERSION rises, and onUpgrade throws away every stored row by dropping and recreating
 * the table. addUser, getRowCount and resetTables each open the database, run one operation and
 * close it again, so no connection is held between calls. addUser never checks for an existing
 * row, so two calls leave two rows.
 */
package com.brinovel.pasangiklangratis;

import android.content.ContentValues;
import android.content.Context;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Local login table behind UserFunctions; one row means a user is logged in.
 */
public class DatabaseHandler extends SQLiteOpenHelper {

    // database version
    private static final int DATABASE_VERSION = 1;

    // database name
    private static final String DATABASE_NAME = "datalogin";

    // login table name
    private static final String TABLE_LOGIN = "login";

    //login Table Columns names
    private static final String KEY_ID = "id";
    /**
     * These names serve both the CREATE TABLE text and the ContentValues keys, so renaming one
     * changes the schema and the inserts together; an existing file keeps its old columns until
     * DATABASE_VERSION is raised.
     */
    private static final String KEY_NAMA = "nama";
    private static final String KEY_EMAIL = "email";
    private static final String KEY_UID = "uid";

    public DatabaseHandler(Context context) {
        // Passing null as the factory gives the default cursor; the version given here decides
        // whether onUpgrade runs.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Builds CREATE TABLE login(id INTEGER PRIMARY KEY,nama TEXT,email TEXT,uid TEXT); SQLite
        // fills an INTEGER PRIMARY KEY on insert, which is why addUser never puts id.
        String CREATE_LOGIN_TABLE = "CREATE TABLE " + TABLE_LOGIN + "("
                + KEY_ID + " INTEGER PRIMARY KEY," + KEY_NAMA + " TEXT,"
                + KEY_EMAIL + " TEXT," + KEY_UID + " TEXT" + ")";
        db.execSQL(CREATE_LOGIN_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // On upgrade drop older tables
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_LOGIN);

        // Create tables again
        onCreate(db);
    }

    public void addUser(String nama, String email, String uid) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(KEY_NAMA, nama);
        values.put(KEY_EMAIL, email);
        values.put(KEY_UID, uid);

        // insert reports a failure as row id -1 rather than throwing, and that result is not read
        // here.
        db.insert(TABLE_LOGIN, null, values);
        db.close();
    }

    public int getRowCount() {
        SQLiteDatabase db = this.getReadableDatabase();
        // queryNumEntries counts every row as a long, which is cast to int here; an empty table
        // gives 0.
        int count = (int) DatabaseUtils.queryNumEntries(db, TABLE_LOGIN);
        db.close();
        return count;
    }

    /**
     * Deletes every row but keeps the table.
     */
    public void resetTables() {
        SQLiteDatabase db = this.getWritableDatabase();
        // A null where clause deletes every row, while the table and its schema stay in place.
        db.delete(TABLE_LOGIN, null, null);
        db.close();
    }
}
