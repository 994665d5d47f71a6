/*
 * Local SQLite store for ad records: the dataiklan database holds one table, iklandata, with a
 * local integer id and a TEXT column for each Iklandetil field. addRecord copies one object into a
 * new row, hapusid deletes a row by its local id and hapusAll empties the table. Each of these
 * opens the writable database and closes it before returning. Raising DATABASE_VERSION makes
 * onUpgrade drop and recreate the table, so stored rows are lost.
 */
package com.brinovel.pasangiklangratis;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class Dbiklan extends SQLiteOpenHelper {

    // database version
    private static final int DATABASE_VERSION = 1;

    // database name
    private static final String DATABASE_NAME = "dataiklan";

    // iklan table name
    private static final String TABLE_IKLANDATA = "iklandata";

    //iklandata Table Columns names
    private static final String KEY_ID = "id";
    /**
     * Holds the object's own id, kept apart from the local row id; nothing stops the same value
     * appearing in several rows.
     */
    private static final String KEY_IDSERVER = "idserver";
    private static final String KEY_TANGGAL = "tanggal";
    private static final String KEY_JUDUL = "judul";
    private static final String KEY_ISI = "isi";
    private static final String KEY_HARGA = "harga";
    private static final String KEY_NAMA = "nama";
    private static final String KEY_KECAMATAN = "kecamatan";
    private static final String KEY_KABUPATEN = "kabupaten";
    private static final String KEY_ALAMAT = "alamat";
    private static final String KEY_HP = "hp";
    private static final String KEY_EMAIL = "email";
    private static final String KEY_JUMLAHKLIK = "jumlahklik";
    private static final String KEY_FOTO = "foto";
    private static final String KEY_STATUS = "status";
    private static final String KEY_LY = "ly";
    private static final String KEY_SALDO = "saldo";
    private static final String KEY_KATAKUNCI = "katakunci";
    private static final String KEY_IDBASE = "idbase";

    public Dbiklan(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

        // INTEGER PRIMARY KEY makes id the rowid, so SQLite assigns it when an insert leaves it
        // out, as addRecord does. Every other column is TEXT with no constraints.
        String CREATE_IKLANDATA_TABLE = "CREATE TABLE " + TABLE_IKLANDATA + "("
                + KEY_ID + " INTEGER PRIMARY KEY," + KEY_IDSERVER + " TEXT,"
                + KEY_TANGGAL + " TEXT," + KEY_JUDUL + " TEXT,"
                + KEY_ISI + " TEXT," + KEY_HARGA + " TEXT,"
                + KEY_NAMA + " TEXT," + KEY_KECAMATAN + " TEXT,"
                + KEY_KABUPATEN + " TEXT," + KEY_ALAMAT + " TEXT,"
                + KEY_HP + " TEXT," + KEY_EMAIL + " TEXT,"
                + KEY_JUMLAHKLIK + " TEXT," + KEY_FOTO + " TEXT,"
                + KEY_STATUS + " TEXT," + KEY_LY + " TEXT,"
                + KEY_SALDO + " TEXT," + KEY_KATAKUNCI + " TEXT,"
                + KEY_IDBASE + " TEXT" + ")";


        db.execSQL(CREATE_IKLANDATA_TABLE);

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // On upgrade drop older tables
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_IKLANDATA);

        // Create tables again
        onCreate(db);
    }


    public void addRecord(Iklandetil tm) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();

        // getId goes to idserver, not to the local id column.
        values.put(KEY_IDSERVER, tm.getId());
        values.put(KEY_TANGGAL, tm.getTanggal());
        values.put(KEY_JUDUL, tm.getJudul());
        values.put(KEY_ISI, tm.getIsi());
        values.put(KEY_HARGA, tm.getHarga());
        values.put(KEY_NAMA, tm.getNama());
        values.put(KEY_KECAMATAN, tm.getKecamatan());
        values.put(KEY_KABUPATEN, tm.getKabupaten());
        values.put(KEY_ALAMAT, tm.getAlamat());
        values.put(KEY_HP, tm.getHp());
        values.put(KEY_EMAIL, tm.getEmail());
        values.put(KEY_JUMLAHKLIK, tm.getJumlahklik());
        values.put(KEY_FOTO, tm.getFoto());
        values.put(KEY_STATUS, tm.getStatus());
        values.put(KEY_LY, tm.getLy());
        values.put(KEY_SALDO, tm.getSaldo());
        values.put(KEY_KATAKUNCI, tm.getKatakunci());
        values.put(KEY_IDBASE, tm.getIdbase());
        // insert returns -1 on failure and that result is dropped, so a failed insert raises
        // nothing.
        db.insert(TABLE_IKLANDATA, null, values);
        db.close();
    }


    /**
     * Matches the local row id, not idserver. A null id becomes the string "null" and deletes
     * nothing.
     */
    public void hapusid(Integer id) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(TABLE_IKLANDATA, KEY_ID + " = ?",
                new String[]{String.valueOf(id)});
        db.close();

    }

    /**
     * Deletes every row but keeps the table; without AUTOINCREMENT the next insert's id starts
     * again from 1.
     */
    public void hapusAll() {

        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("delete from " + TABLE_IKLANDATA);
        db.close();
    }
}
