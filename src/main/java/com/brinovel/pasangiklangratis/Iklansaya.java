/*
 * Lists the signed-in user's ads from a local SQLite table, matching rows whose hp column equals
 * the hp value stored in the session. If no hp is stored, the activity shows a toast and finishes.
 * Otherwise it compares the current two-digit month with the session status. On a match, Barang
 * reads the table directly. On a mismatch, Isidatasql first empties the table, reads the whole
 * "iklancari" Firebase node once, stores every child that has a judul, passes the month to
 * session.updatestatus and then calls Barang. The update button runs the download again.
 */
package com.brinovel.pasangiklangratis;

import android.app.ProgressDialog;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.firebase.client.Firebase;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class Iklansaya extends AppCompatActivity {
    Dbiklan dbiklan;
    RecyclerView recyclerView;
    RecyclerView.Adapter adapter;
    List<Iklandetil> list = new ArrayList<Iklandetil>();
    List<Iklandetil> listisi = new ArrayList<Iklandetil>();
    ProgressDialog progressDialog;
    UserSessionManager session;
    Button tupdate;
    String hp = "";
    String nama = "";
    String email = "";
    String kecamatan = "";
    String kabupaten = "";
    String alamat = "";
    String idbase = "";
    String foto = "";
    /**
     * Overwritten from the session in onCreate and compared with a zero-padded month such as "03",
     * so stored values like "1" or "2" never match and always lead to a download.
     */
    String status = "1";
    String bulan = "";
    Firebase firebase;
    private static final String TABLE_IKLANDATA = "iklandata";
    private static final String KEY_HP = "hp";
    public static final String Firebase_Server_URL = "https://classifieds-db.example/";
    DatabaseReference iklancari;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_iklansaya);
        session = new UserSessionManager(getApplicationContext());
        HashMap<String, String> user = session.getUserDetails();
        hp = user.get("hp");
        nama = user.get("nama");
        email = user.get("email");
        kecamatan = user.get("kecamatan");
        kabupaten = user.get("kabupaten");
        alamat = user.get("alamat");
        idbase = user.get("idbase");
        foto = user.get("foto");
        status = user.get("status");
        // finish() does not end onCreate by itself; the else branch is what keeps the rest of
        // setup from running without an hp.
        if (TextUtils.isEmpty(hp)){
            Toast.makeText(Iklansaya.this,"Anda belum menambahkan Iklan",Toast.LENGTH_LONG).show();
            finish();
        }else {
            Firebase.setAndroidContext(this);
            firebase = new Firebase(Firebase_Server_URL);

            iklancari = FirebaseDatabase.getInstance().getReference("iklancari");

            // The "MM" pattern always gives two digits, for example March becomes "03".
            SimpleDateFormat dateFormat = new SimpleDateFormat(
                    "MM");
            Date date = new Date();
            bulan = dateFormat.format(date);

            tupdate = (Button) findViewById(R.id.tupdate);
            tupdate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The button is hidden while a download runs; it becomes visible again only
                    // when Barang finds no rows or the download is cancelled.
                    tupdate.setVisibility(View.GONE);
                    Isidatasql();
                }
            });
            // The local copy is refreshed once per month
            if (bulan.equals(status)){
                Barang();
            }else {
                Isidatasql();
            }
        }
    }
    /**
     * Binds a new Rviklan adapter over the rows matching the user's hp. Cursor columns 1 to 18 are
     * passed in order to the Iklandetil constructor, and column 0 is skipped. With no rows, it
     * shows the update button and a "not found" toast instead.
     */
    public void Barang(){

        // Casting the Recycler view in above designed xml.
        recyclerView = (RecyclerView)findViewById(R.id.recyclerView);

        // Setting RecyclerView size true.
        recyclerView.setHasFixedSize(true);

        // Setting RecyclerView layout as Linear.
        recyclerView.setLayoutManager(new LinearLayoutManager(Iklansaya.this));

        progressDialog = new ProgressDialog(Iklansaya.this);
        progressDialog.setMessage("Loading ...");
        progressDialog.show();
        // Cleared so that a second call after a download does not append duplicates to the rows
        // already shown.
        list.clear();
        dbiklan = new Dbiklan(Iklansaya.this);
        SQLiteDatabase db = dbiklan.getWritableDatabase();
        String whereClause = KEY_HP + " =?";
        String[] whereArgs = new String[] {hp};
        // hp is bound through the ? placeholder rather than concatenated into the SQL.
        Cursor cursor = db.rawQuery("SELECT  * FROM " + TABLE_IKLANDATA + " WHERE " + whereClause,whereArgs, null);
        if (cursor.moveToFirst()) {
            do {
                // The column order must match the constructor's parameter order. Changing the
                // table layout shifts every argument here.
                Iklandetil putdata = new Iklandetil(cursor.getString(1), cursor.getString(2), cursor.getString(3), cursor.getString(4), cursor.getString(5), cursor.getString(6), cursor.getString(7), cursor.getString(8), cursor.getString(9), cursor.getString(10), cursor.getString(11), cursor.getString(12),cursor.getString(13), cursor.getString(14),cursor.getString(15), cursor.getString(16), cursor.getString(17), cursor.getString(18));
                list.add(putdata);
            } while (cursor.moveToNext());
            adapter = new Rviklan(Iklansaya.this,list);
            recyclerView.setAdapter(adapter);
        } else {
            tupdate.setVisibility(View.VISIBLE);
            Toast.makeText(Iklansaya.this,"Produk Tidak Ditemukan",Toast.LENGTH_LONG).show();
        }
        // The cursor and database are closed on both branches. The adapter keeps only the
        // Iklandetil objects, not the cursor.
        cursor.close();
        db.close();
        progressDialog.dismiss();
    }
    public void Isidatasql(){
        // Empties the local table and downloads all ads again, then hands off to Barang.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Sedang Mendownload Data\nMembutuhkan waktu sekitar 1 - 3 menit\nMohon Jangan Sentuh Layar yaa ...");
        progressDialog.show();
        dbiklan = new Dbiklan(Iklansaya.this);
        // The table is emptied before the request is sent. If the request is cancelled, the table
        // stays empty until a later download succeeds.
        dbiklan.hapusAll();
        // A single-value listener fires once with a snapshot of the whole node and is then
        // removed.
        iklancari.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // Reset on every download so repeated taps on the update button do not stack
                // earlier results.
                listisi.clear();
                if (dataSnapshot.exists()){
                    for (DataSnapshot adsnapshot : dataSnapshot.getChildren()){
                        // getValue maps child fields onto Iklandetil by name. Children without a
                        // judul are dropped on the next line.
                        Iklandetil iklandetil = adsnapshot.getValue(Iklandetil.class);
                        if (TextUtils.isEmpty(iklandetil.getJudul())){
                            continue;
                        }
                        listisi.add(iklandetil);
                    }
                    session = new UserSessionManager(getApplicationContext());
                    // Any exception from updatestatus is ignored, and the records are still stored
                    // and shown.
                    try {
                        session.updatestatus(bulan);
                    }catch (Exception e){

                    }
                    for (Iklandetil iklandetil: listisi){
                        dbiklan.addRecord(iklandetil);
                    }
                    progressDialog.dismiss();
                    Barang();
                } else {
                    progressDialog.dismiss();
                    Barang();
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                // The update button is shown again so the user can retry the download.
                progressDialog.dismiss();
                tupdate.setVisibility(View.VISIBLE);
                Toast.makeText(Iklansaya.this,"Gagal, Mohon ulangi lagi Nanti",Toast.LENGTH_LONG).show();
            }
        });
    }
}
