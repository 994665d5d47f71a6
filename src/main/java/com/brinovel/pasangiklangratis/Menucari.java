/*
 * Searches the locally stored ads for text contained in the isi column and lists up to 50 matches.
 * The first query comes from the "cari" intent extra, and later ones from the toolbar SearchView.
 * On create, the two-digit month is compared with the session status. A mismatch runs Isidatasql,
 * which empties the table, reads the "iklancari" Firebase node once, stores every child with a
 * judul, passes the month to session.updatestatus and then runs the search.
 */
package com.brinovel.pasangiklangratis;

import android.app.ProgressDialog;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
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

public class Menucari extends AppCompatActivity {
    Dbiklan dbiklan;
    RecyclerView recyclerView;
    RecyclerView.Adapter adapter;
    List<Iklandetil> list = new ArrayList<Iklandetil>();
    List<Iklandetil> listisi = new ArrayList<Iklandetil>();
    ProgressDialog progressDialog;
    UserSessionManager session;
    /**
     * caria holds the current search text; bulan holds the zero-padded current month.
     */
    String hp = "", nama = "", email = "", kecamatan = "", kabupaten = "", alamat = "", idbase = "", foto = "", status = "1", caria = "",bulan="";
    TextView bhabis;
    Firebase firebase;
    private static final String TABLE_IKLANDATA = "iklandata";
    private static final String KEY_ISI = "isi";
    private GridLayoutManager mGridLayoutManager;
    public static final String Firebase_Server_URL = "https://classifieds-db.example/";
    DatabaseReference iklancari;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menucari);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        Bundle extras = getIntent().getExtras();
        // The intent must carry extras, because getExtras returns null when there are none and
        // this call would then throw.
        caria = extras.getString("cari");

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
        Firebase.setAndroidContext(this);
        firebase = new Firebase(Firebase_Server_URL);

        iklancari = FirebaseDatabase.getInstance().getReference("iklancari");
        bhabis = (TextView)findViewById(R.id.bhabis);


        SimpleDateFormat dateFormat = new SimpleDateFormat(
                "MM");
        Date date = new Date();
        bulan = dateFormat.format(date);
        // The local copy is refreshed once per month
        if (bulan.equals(status)){
            Daftarprodukcari();
        }else {
            Isidatasql();
        }
    }
    public void Isidatasql(){
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Sedang Mendownload Data\nMembutuhkan waktu sekitar 1 - 3 menit\nMohon Jangan Sentuh Layar yaa ...");
        progressDialog.show();
        dbiklan = new Dbiklan(Menucari.this);
        // The table is emptied before the request, so after onCancelled the search has nothing
        // left to read.
        dbiklan.hapusAll();
        iklancari.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if (dataSnapshot.exists()){
                    for (DataSnapshot adsnapshot : dataSnapshot.getChildren()){
                        Iklandetil iklandetil = adsnapshot.getValue(Iklandetil.class);
                        // Children without a judul are not stored. getValue maps the other fields
                        // onto Iklandetil by name.
                        if (TextUtils.isEmpty(iklandetil.getJudul())){
                            continue;
                        }
                        listisi.add(iklandetil);
                    }
                    session = new UserSessionManager(getApplicationContext());
                    try {
                        // Exceptions are swallowed, so the records below are stored even if the
                        // month is not saved.
                        session.updatestatus(bulan);
                    }catch (Exception e){

                    }
                    for (Iklandetil iklandetil: listisi){
                        dbiklan.addRecord(iklandetil);
                    }
                    progressDialog.dismiss();
                    Daftarprodukcari();
                } else {
                    progressDialog.dismiss();
                    Daftarprodukcari();
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                progressDialog.dismiss();
                Toast.makeText(Menucari.this,"Gagal, Mohon ulangi lagi Nanti",Toast.LENGTH_LONG).show();
            }
        });
    }
    /**
     * Runs the LIKE search on the local table and binds the results. It either shows the list or
     * the bhabis label with a toast.
     */
    public void Daftarprodukcari(){
        bhabis.setVisibility(View.GONE);
        // Casting the Recycler view in above designed xml.
        recyclerView = (RecyclerView)findViewById(R.id.recyclerView);

        // Setting RecyclerView size true.
        recyclerView.setHasFixedSize(true);

        // Setting RecyclerView layout as Linear.
        recyclerView.setLayoutManager(new LinearLayoutManager(Menucari.this));

        // This replaces the manager set just above, so only this reversed vertical layout takes
        // effect.
        LinearLayoutManager llm = new LinearLayoutManager(this,LinearLayoutManager.VERTICAL,true);
        llm.setStackFromEnd(true);
        recyclerView.setLayoutManager(llm);

        // Cleared so that each new query replaces the previous results instead of adding to them.
        list.clear();
        dbiklan = new Dbiklan(Menucari.this);
        SQLiteDatabase db = dbiklan.getWritableDatabase();
        // With % on both sides, the query matches any substring. For example, caria "motor"
        // becomes "%motor%" and matches "jual motor bekas". SQLite's LIKE ignores ASCII case, and
        // at most 50 rows are returned.
        String isi = "SELECT  * FROM " + TABLE_IKLANDATA + " WHERE " + KEY_ISI + " LIKE ? LIMIT 50";
        // The text is bound as a parameter, but % or _ typed by the user still act as LIKE
        // wildcards inside the pattern.
        Cursor cursor = db.rawQuery(isi, new String[] {"%" + caria + "%"});
        if (cursor.moveToFirst()) {
            do {
                // Columns 1 to 18 must line up with the Iklandetil constructor's parameter order;
                // column 0 is skipped.
                Iklandetil putdata = new Iklandetil(cursor.getString(1), cursor.getString(2), cursor.getString(3), cursor.getString(4), cursor.getString(5), cursor.getString(6), cursor.getString(7), cursor.getString(8), cursor.getString(9), cursor.getString(10), cursor.getString(11), cursor.getString(12),cursor.getString(13), cursor.getString(14),cursor.getString(15), cursor.getString(16), cursor.getString(17), cursor.getString(18));
                list.add(putdata);
            } while (cursor.moveToNext());
            adapter = new Rviklan(Menucari.this,list);
            recyclerView.setAdapter(adapter);

        } else {
            bhabis.setVisibility(View.VISIBLE);
            Toast.makeText(Menucari.this,"Produk Tidak Ditemukan",Toast.LENGTH_LONG).show();
        }
        cursor.close();
        db.close();
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menuutama, menu);

        MenuItem myActionMenuItem = menu.findItem(R.id.search);
        SearchView searchView = (SearchView)MenuItemCompat.getActionView(myActionMenuItem);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String cari) {
                // A submitted query reruns only the local search; no download happens.
                caria = cari;
                Daftarprodukcari();
                searchView.clearFocus();
                return true;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                // Returning false leaves typing to the SearchView's default handling, so the list
                // changes only when a query is submitted.
                return false;
            }
        });
        return super.onCreateOptionsMenu(menu);
    }
}
