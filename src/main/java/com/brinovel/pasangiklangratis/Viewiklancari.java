/*
 * Shows one stored ad, looked up in the local "iklandata" table by the "id" extra, and fills the
 * detail views from that row. It then lists up to 50 local ads whose isi column contains the ad's
 * katakunci, and after that loads up to 50 entries from the Firebase "iklanpremiumdraft" node.
 * onCreate reads the session user, wires the buttons and reads the row, then calls
 * Daftarprodukcari, which calls Barangpremium, so the keyword must already be set when the list
 * query runs. If the ad's email matches the session email, the edit and delete controls are shown.
 * In that case the session idbase is also written to the ad's node under "iklancari".
 */
package com.brinovel.pasangiklangratis;

import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.firebase.client.Firebase;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class Viewiklancari extends AppCompatActivity {

    /**
     * Only passed to the legacy Firebase client in onCreate; the DatabaseReference fields are
     * built from FirebaseDatabase.getInstance() and do not use this URL.
     */
    public static final String Firebase_Server_URL = "https://your-project-id.firebaseio.com/";
    /**
     * Column that holds the server-side id; onCreate matches the "id" extra against it.
     */
    private static final String KEY_IDSERVER = "idserver";

    Firebase firebase;
    DatabaseReference iklan;

    DatabaseReference iklanpremiumdraft;
    RecyclerView.Adapter adapterpremium;

    private GridLayoutManager mGridLayoutManager;
    RecyclerView.Adapter adapter;
    RecyclerView rpremium;
    RecyclerView recyclerView;
    ProgressDialog progressDialog;
    private static final String TABLE_IKLANDATA = "iklandata";
    UserSessionManager session;
    Dbiklan dbiklan;
    private static final String KEY_ISI = "isi";
    FloatingActionButton fabchat;
    Button tedit, thapus;
    ImageView ilihatfoto,iyt;
    ImageButton ifoto,isjb;
    Button tlapor,tlaporkan,twa,tnaik,ttutup;
    CardView klapor,klihatfoto;
    /**
     * Session values, all replaced in onCreate from UserSessionManager.getUserDetails(), so the
     * initial status "1" does not survive onCreate.
     */
    String id = "", hp = "", nama = "", email = "", kecamatan = "", kabupaten = "", alamat = "", idbase = "", foto = "", status = "1";
    /**
     * Values of the shown ad, copied from columns 2 to 18 of its row; katakunci then becomes the
     * search term for Daftarprodukcari.
     */
    String idbaseiklan="i",statusiklan="pemilik", cari = "", tanggal = "", judul = "", isi = "", harga = "", namaiklan = "", kecamataniklan = "", kabupateniklan = "",
            alamatiklan = "", hpiklan = "", emailiklan = "", jumlahklik = "", fotoiklan = "",statusiklanjalan="",ly="",saldo=""
            ,katakunci="";
    TextView bjudul,bharga,buraian,bnama,bjumlahklik;
   /**
    * Backing data for the two lists: list is cleared before each refill, while listpremium is only
    * appended to, so each call of Barangpremium adds to it.
    */
   List<Iklandetil> list = new ArrayList<>();
    List<Iklanbayardetil> listpremium = new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_viewiklancari);
        Firebase.setAndroidContext(this);
        firebase = new Firebase(Firebase_Server_URL);
        iklan = FirebaseDatabase.getInstance().getReference("iklancari");
        iklanpremiumdraft = FirebaseDatabase.getInstance().getReference("iklanpremiumdraft");

        // The launching Intent must carry extras with an "id" string. The same id is the SQLite
        // lookup key and the child key under "iklancari".
        id = getIntent().getExtras().getString("id");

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

        ifoto = (ImageButton) findViewById(R.id.ifoto);
        bjudul = (TextView) findViewById(R.id.bjudul);
        bharga = (TextView) findViewById(R.id.bharga);
        buraian = (TextView) findViewById(R.id.buraian);
        bnama = (TextView) findViewById(R.id.bnama);
        // The name and contact line stays hidden; the same text is shown on the twa button
        // instead.
        bnama.setVisibility(View.GONE);
        bjumlahklik = (TextView) findViewById(R.id.bjumlahklik);
        klihatfoto = (CardView) findViewById(R.id.klihatfoto);
        klihatfoto.setVisibility(View.GONE);
        ilihatfoto = (ImageView) findViewById(R.id.ilihatfoto);
        ttutup = (Button) findViewById(R.id.ttutup);

        fabchat = (FloatingActionButton) findViewById(R.id.fabchat);
        tlapor = (Button) findViewById(R.id.tlapor);
        tlaporkan = (Button) findViewById(R.id.tlaporkan);
        tnaik = (Button) findViewById(R.id.tnaik);
        // tnaik is hidden here and never shown again in this activity.
        tnaik.setVisibility(View.GONE);

        klapor = (CardView) findViewById(R.id.klapor);
        tedit = (Button) findViewById(R.id.tedit);

        thapus = (Button) findViewById(R.id.thapus);
        twa = (Button) findViewById(R.id.twa);
        // Hidden until a matching row is found; the row loop makes it visible again.
        twa.setVisibility(View.GONE);

        ttutup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                klihatfoto.setVisibility(View.GONE);
            }
        });


        // Deletes only the Firebase node under "iklancari" and closes the screen; the local SQLite
        // row is left as is. Nothing happens while id is empty.
        thapus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (id.length() > 0) {
                    iklan.child(id).removeValue();
                    finish();
                }
            }
        });

        // Reporting takes two taps: this one only swaps in tlaporkan, which does the actual work.
        tlapor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tlapor.setVisibility(View.GONE);
                tlaporkan.setVisibility(View.VISIBLE);
            }
        });
        // Confirming a report removes the same "iklancari" node as delete does.
        tlaporkan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (id.length() > 0) {
                    iklan.child(id).removeValue();
                    finish();
                }
            }
        });

        // Finishes after starting Editiklan, so pressing back in the editor does not come back to
        // this screen.
        tedit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent a = new Intent(Viewiklancari.this, Editiklan.class);
                a.putExtra("id", id);
                startActivity(a);
                finish();

            }
        });


        /*menampilkan detil item*/
        dbiklan = new Dbiklan(this);
        // Parameterised lookup by server id. Columns are read by position below, so the table's
        // column order must stay fixed: index 2 is tanggal and index 18 is idbase.
        String selectQuery = "SELECT  * FROM " + TABLE_IKLANDATA + " WHERE " + KEY_IDSERVER + " =?";
        SQLiteDatabase database = dbiklan.getWritableDatabase();

        Cursor c = database.rawQuery(selectQuery, new String[]{id}, null);
        // If several rows share the id, each pass overwrites the fields and listeners, so the last
        // row wins.
        if (c.moveToFirst()) {
            do {
                tanggal = c.getString(2);
                judul = c.getString(3);
                isi = c.getString(4);
                harga = c.getString(5);
                namaiklan = c.getString(6);
                kecamataniklan = c.getString(7);
                kabupateniklan = c.getString(8);
                alamatiklan = c.getString(9);
                hpiklan = c.getString(10);
                emailiklan = c.getString(11);
                jumlahklik = c.getString(12);
                fotoiklan = c.getString(13);
                statusiklanjalan = c.getString(14);
                ly = c.getString(15);
                saldo = c.getString(16);
                katakunci = c.getString(17);
                idbaseiklan = c.getString(18);

                bjudul.setText(judul);
                bnama.setText(namaiklan + " " +hpiklan);
                twa.setText(namaiklan + " " +hpiklan);
                buraian.setText(isi + "\n\nAlamat : " + alamatiklan + ", " + kecamataniklan + ", " + kabupateniklan );
                // A fixed text; the jumlahklik value read above is not shown.
                bjumlahklik.setText("Dilihat ... kali");

                // Example: an empty harga gives "Rp ", while "150000" gives "Rp 150000".
                if(harga.equals("")) {
                    bharga.setText("Rp ");
                } else {
                    bharga.setText("Rp " + harga);
                }
                cari = katakunci;
                // With no photo URL, the ImageButton keeps whatever its layout defines.
                if (!fotoiklan.equals("")) {
                    ifoto = (ImageButton) findViewById(R.id.ifoto);
                    Glide.with(this)
                            .load(fotoiklan)
                            .thumbnail(0.5f)
                            .crossFade()
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .into(ifoto);
                }

                // ly is placed into a YouTube thumbnail URL; if it is empty the preview is hidden,
                // and if the load fails ic_launcher is shown.
                if(ly.equals("")) {
                    iyt = (ImageView) findViewById(R.id.iyt);
                    iyt.setVisibility(View.GONE);
                } else {
                    iyt = (ImageView) findViewById(R.id.iyt);
                    Glide.with(getApplicationContext())
                            .load("https://img.youtube.com/vi/" + ly + "/hqdefault.jpg")
                            .thumbnail(0.1f)
                            .crossFade()
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .error(R.drawable.ic_launcher)
                            .into(iyt);
                }

                // Opens the overlay card with the full photo. The overlay is closed again by
                // ttutup or by the back key.
                ifoto.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        klihatfoto.setVisibility(View.VISIBLE);
                        Glide.with(Viewiklancari.this)
                                .load(fotoiklan)
                                .thumbnail(0.2f)
                                .crossFade()
                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                                .into(ilihatfoto);
                    }
                });

                twa = (Button) findViewById(R.id.twa);
                twa.setVisibility(View.VISIBLE);
                twa.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Needs more than 5 characters. A leading 0 becomes the 62 country code,
                        // so "081234567" turns into "6281234567". The message text is the
                        // URL-encoded title followed by a comma.
                        if (hpiklan.length() > 5) {
                            String telephone = hpiklan;
                            String firstChar = telephone.substring(0, 1);
                            if (firstChar.equals("0")) {
                                telephone = "62" + telephone.substring(1);
                            }
                            String url = "https://api.whatsapp.com/send?phone=" + telephone + "&text=" + Uri.encode(judul) + ",";
                            Intent i = new Intent(Intent.ACTION_VIEW);
                            i.setData(Uri.parse(url));
                            startActivity(i);
                        }

                    }
                });

                // Ownership is decided only by email equality. For the owner, the session idbase
                // is written into the ad's Firebase node on every visit; a guest keeps the report
                // card from the layout.
                if (emailiklan.equals(email)) {
                    tedit.setVisibility(View.VISIBLE);
                    thapus.setVisibility(View.VISIBLE);
                    klapor.setVisibility(View.GONE);
                    iklan.child(id).child("idbase").setValue(idbase);
                    statusiklan = "pemilik";
                } else {
                    statusiklan = "tamu";
                }

                // Does the same WhatsApp hand-off as twa, using the same number rule.
                fabchat.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        /*Whatsapp*/
                        if (hpiklan.length() > 5) {
                            String telephone = hpiklan;
                            String firstChar = telephone.substring(0, 1);
                            if (firstChar.equals("0")) {
                                telephone = "62" + telephone.substring(1);
                            }
                            String url = "https://api.whatsapp.com/send?phone=" + telephone + "&text=" + Uri.encode(judul) + ",";
                            Intent i = new Intent(Intent.ACTION_VIEW);
                            i.setData(Uri.parse(url));
                            startActivity(i);
                        }

                    }
                });

            } while (c.moveToNext());

        } else {
            // finish() does not end this method, so c.close() and Daftarprodukcari still run. They
            // run with an empty katakunci, and "%%" matches any non-null isi.
            Toast.makeText(this, "Tidak ditemukan", Toast.LENGTH_LONG).show();
            finish();
        }
        c.close();


        /*Lihat item untuk dijual*/
        Daftarprodukcari();


    }

    /**
     * Fills the local related list, then chains to the premium list.
     */
    public void Daftarprodukcari() {
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Replaces the manager set on the line before; with reverseLayout and stackFromEnd both
        // true, the items are laid out from the bottom up.
        LinearLayoutManager llm = new LinearLayoutManager(this,LinearLayoutManager.VERTICAL, true);
        llm.setStackFromEnd(true);
        recyclerView.setLayoutManager(llm);
        list.clear();
        dbiklan = new Dbiklan(this);
        SQLiteDatabase database = dbiklan.getWritableDatabase();
        // Substring match on isi with at most 50 rows. For example, katakunci "motor" matches any
        // isi containing "motor". A % or _ inside the keyword acts as a wildcard.
        String selectQuery = "SELECT  * FROM " + TABLE_IKLANDATA + " WHERE " + KEY_ISI + " LIKE ? LIMIT 50";
        Cursor c = database.rawQuery(selectQuery, new String[]{"%" + katakunci + "%"});

        // The adapter is only attached when rows exist; with zero matches the list keeps no
        // adapter.
        if (c.getCount() > 0) {
            if (c.moveToFirst()) {
                do {
                    // Iklandetil receives columns 1 to 18 in table order, so its constructor order
                    // must follow the schema.
                    Iklandetil temp = new Iklandetil(
                            c.getString(1),
                            c.getString(2),
                            c.getString(3),
                            c.getString(4),
                            c.getString(5),
                            c.getString(6),
                            c.getString(7),
                            c.getString(8),
                            c.getString(9),
                            c.getString(10),
                            c.getString(11),
                            c.getString(12),
                            c.getString(13),
                            c.getString(14),
                            c.getString(15),
                            c.getString(16),
                            c.getString(17),
                            c.getString(18)

                    );
                    list.add(temp);
                }
                while (c.moveToNext());

                adapter = new Rvdiiklan(Viewiklancari.this, list);
                recyclerView.setAdapter(adapter);
            }
        }
        c.close();

        // Called only after the local query, so the premium request starts after the local list is
        // built.
        Barangpremium();
    }
    /**
     * Reads the premium node once. Expired entries are deleted on the server, but they are still
     * listed on this visit.
     */
    public void Barangpremium() {

        rpremium = (RecyclerView) findViewById(R.id.rpremium);
        rpremium.setHasFixedSize(true);
        rpremium.setLayoutManager(new LinearLayoutManager(this));
        // A one-column grid with reverse layout, so the premium items are ordered the same way as
        // the local list.
        mGridLayoutManager = new GridLayoutManager(this, 1, GridLayoutManager.VERTICAL, true);
        rpremium.setLayoutManager(mGridLayoutManager);

        // A single read of the first 50 children, with no live updates afterwards.
        iklanpremiumdraft.limitToFirst(50).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                if (snapshot.exists()) {
                    for (DataSnapshot itemdata : snapshot.getChildren()) {
                        Iklanbayardetil iklan = itemdata.getValue(Iklanbayardetil.class);
                        // Compares the current epoch milliseconds with waktuhabis. The comparison
                        // sits inside the try, so an exception from it, for example when a null
                        // waktuhabis is unboxed, is swallowed and the item is still added.
                        Long tsLong = new Date().getTime();
                        Long waktuhabis = iklan.getWaktuhabis();
                        try {
                            // expired premium ads are removed from the server but still shown this time
                            if (tsLong > waktuhabis) {
                                iklanpremiumdraft.child(iklan.getId()).removeValue();
                            }
                        } catch (Exception e) {

                        }
                        // Every child is appended, whether it has expired or not.
                        listpremium.add(iklan);
                    }
                }

                //creating adapter object and setting it to recyclerview
                adapterpremium = new Rviklanpremium(Viewiklancari.this, listpremium);
                // Set even when the snapshot is empty, which gives an empty list.
                rpremium.setAdapter(adapterpremium);
            }

            // On a failed read nothing is shown, and no adapter is set on rpremium.
            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }
    /**
     * Back first closes the photo overlay when it is showing; only a second press leaves the
     * screen.
     */
    @Override
    public void onBackPressed() {
        if (klihatfoto.isShown()) {
            klihatfoto.setVisibility(View.GONE);
        } else {
            finish();
        }
    }

}
