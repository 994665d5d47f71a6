/*
 * Second local SQLite store: database Databaseiklanserver with one table, iklanserver, holding a
 * local integer id plus TEXT columns for title, price, photo, expiry date, link and status taken
 * from Iklanserverdetil. addRecord appends a row, hapusid deletes by local id and hapusAll empties
 * the table, each opening and closing the writable database. Raising DATABASE_VERSION drops the
 * table and its rows.
 */
package com.brinovel.pasangiklangratis;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class Dbiklanserver extends SQLiteOpenHelper {
    // database version
    private static final int DATABASE_VERSION = 1;
    // database name
    private static final String DATABASE_NAME = "Databaseiklanserver";

    // iklanserver table name
    private static final String TABLE_IKLAN = "iklanserver";
    //iklanserver Table Columns names
    private static final String KEY_ID = "id";
    private static final String KEY_JUDUL = "judul";
    private static final String KEY_HARGA = "harga";
    private static final String KEY_FOTO = "foto";
    /**
     * Stored as TEXT, so any SQL ordering on it compares the strings character by character.
     */
    private static final String KEY_TANGGALHABIS = "tanggalhabis";
    private static final String KEY_ALAMATLINK = "alamatlink";
    private static final String KEY_STATUS       = "status";

    public Dbiklanserver(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // No column keeps an id from the object, so rows are told apart only by the local id
        // SQLite assigns.
        String CREATE_IKLAN_TABLE = "CREATE TABLE " + TABLE_IKLAN + "("
                + KEY_ID + " INTEGER PRIMARY KEY," + KEY_JUDUL + " TEXT,"
                + KEY_HARGA + " TEXT,"
                + KEY_FOTO + " TEXT,"
                + KEY_TANGGALHABIS + " TEXT,"
                + KEY_ALAMATLINK + " TEXT,"
                + KEY_STATUS + " TEXT"  + ")";


        db.execSQL(CREATE_IKLAN_TABLE);

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // On upgrade drop older tables
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_IKLAN);

        // Create tables again
        onCreate(db);
    }


    /**
     * Each call adds a new row, even for an object already stored; the insert result is not
     * checked.
     */
    public void addRecord(Iklanserverdetil tm) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();

        values.put(KEY_JUDUL, tm.getJudul());
        values.put(KEY_HARGA, tm.getHarga());
        values.put(KEY_FOTO, tm.getFoto());
        values.put(KEY_TANGGALHABIS, tm.getTanggalhabis());
        values.put(KEY_ALAMATLINK, tm.getAlamatlink());
        values.put(KEY_STATUS, tm.getStatus());

        db.insert(TABLE_IKLAN, null, values);
        db.close();
    }


    /**
     * id is the local rowid assigned on insert.
     */
    public void hapusid(Integer id) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(TABLE_IKLAN, KEY_ID + " = ?",
                new String[]{String.valueOf(id)});
        db.close();

    }

    public void hapusAll() {

        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("delete from " + TABLE_IKLAN);
        db.close();
    }

}
