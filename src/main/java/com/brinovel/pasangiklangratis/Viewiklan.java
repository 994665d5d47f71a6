/*
 * Shows a single ad loaded from the Firebase "iklan" node by the "id" intent extra, fills its
 * views, and wires actions that depend on whether the logged-in user's phone equals the ad's
 * phone. The one-shot query in onCreate copies the ad's fields into shared string fields, which
 * the click listeners and the upload task read later. It also bumps the view and saldo counters,
 * then calls Daftarprodukcari. That method lists matching local SQLite rows and in turn calls
 * Barangpremium to load premium entries. The web button either opens the ad's shop page or runs
 * JSONParse, which sends the ad as a query string and marks it status "2" on success.
 */
package com.brinovel.pasangiklangratis;

import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Viewiklan extends AppCompatActivity {

    /**
     * Table and column that Daftarprodukcari searches with its LIKE query on the ad's keyword.
     */
    private static final String TABLE_IKLANDATA = "iklandata";

    // Column names
    private static final String KEY_IDSERVER = "idserver";
    private static final String KEY_ISI = "isi";

    /**
     * Only handed to the legacy Firebase client in onCreate; all reads and writes in this class go
     * through the DatabaseReference fields.
     */
    public static final String Firebase_Server_URL = "https://your-project-id.firebaseio.com/";
    /**
     * Set in onCreate to the nodes "iklan", "iklancari", "pengguna", "notif" and
     * "iklanpremiumdraft"; ads are addressed by their id as a child key under the first two.
     */
    DatabaseReference iklan,iklancari,druser,drnotif,iklanpremiumdraft;

    Firebase firebase;
    ImageView ifoto, iyt,ilihatfoto;
    TextView bjudul, bharga, buraian ,bnama,bjumlahklik;
    Button tlapor,tlaporkan,twa,tnaik,tweb,ttutup,thapus,tedit,tkirimnotif;
    FloatingActionButton fabchat;
    CardView klapor,klihatfoto;
    ProgressDialog progressDialog;
    UserSessionManager session;
    /**
     * Holds the "result" array of the most recent upload reply, read in JSONParse.onPostExecute.
     */
    JSONArray result = null;
    Dbiklan dbiklan;
    private static final String TAG_RESULT = "result";
    /**
     * id starts as the intent extra and is then replaced by the loaded ad's own id.
     * statusiklanjalan becomes "2" after a successful upload, and that value switches the delete,
     * report and web actions to their server-side paths.
     */
    String id = "", idjalan = "", video = "", hpiklan = "",fotoiklan="",
            juduliklan="",hargaiklan="",isiiklan="",statusiklanjalan="";

    RecyclerView.Adapter adapter, adapterpremium;
    RecyclerView recyclerView,rpremium;
    private GridLayoutManager mGridLayoutManager;

    //sesionlogin
    String hp = "",
            nama = "",
            email = "",
            kecamatan = "",
            kabupaten = "",
            alamat = "",
            idbase="",
            foto="",
    status="1",idbaseiklan="i",statusiklan="pemilik",kabupateniklan="",cari = "",
            alamaturl = "",isiiklanjalan="",juduliklanjalan="",fotoiklanjalan="";

    /**
     * list is cleared and refilled by each Daftarprodukcari call, while listpremium is only
     * appended to by Barangpremium.
     */
    List<Iklandetil> list = new ArrayList<Iklandetil>();
    List<Iklanbayardetil> listpremium = new ArrayList<Iklanbayardetil>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_viewiklan);

        Firebase.setAndroidContext(this);
        firebase = new Firebase(Firebase_Server_URL);
        iklan = FirebaseDatabase.getInstance().getReference("iklan");
        iklancari = FirebaseDatabase.getInstance().getReference("iklancari");
        druser = FirebaseDatabase.getInstance().getReference("pengguna");
        drnotif = FirebaseDatabase.getInstance().getReference("notif");
        iklanpremiumdraft = FirebaseDatabase.getInstance().getReference("iklanpremiumdraft");
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Loading ...");
        // The dialog stays up until the ad query returns, and is dismissed in both its success and
        // cancel callbacks.
        progressDialog.show();

        // Requires an extras bundle; this id is the value the "iklan" query below matches against
        // the "id" child.
        id = getIntent().getExtras().getString("id");


        // ambil user login
        session = new UserSessionManager(getApplicationContext());
        // The phone value read here decides ownership of the ad and whether the notification
        // button appears.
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

        ifoto = (ImageView) findViewById(R.id.ifoto);

        bjudul = (TextView) findViewById(R.id.bjudul);
        bharga = (TextView) findViewById(R.id.bharga);
        buraian = (TextView) findViewById(R.id.buraian);
        bnama = (TextView) findViewById(R.id.bnama);
        // Name/phone text and the WhatsApp button start hidden; the ad callback makes twa visible
        // again, while bnama stays hidden.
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
        tnaik.setVisibility(View.GONE);
        klapor = (CardView) findViewById(R.id.klapor);
        tedit = (Button) findViewById(R.id.tedit);
        thapus = (Button) findViewById(R.id.thapus);
        twa = (Button) findViewById(R.id.twa);
        twa.setVisibility(View.GONE);
        tweb = (Button) findViewById(R.id.tweb);

        ttutup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                klihatfoto.setVisibility(View.GONE);
            }
        });

        // Reporting takes two taps: this one swaps in tlaporkan, whose listener (set after the ad
        // loads) removes the ad.
        tlapor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tlapor.setVisibility(View.GONE);
                tlaporkan.setVisibility(View.VISIBLE);
            }
        });
        // Opens the editor with the current id (the ad's own id once loaded) and closes this
        // screen.
        tedit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(Viewiklan.this,Editiklan.class);
                i.putExtra("id",id);
                startActivity(i);
                finish();
            }
        });

        tnaik.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        tkirimnotif = (Button) findViewById(R.id.tkirimnotif);
        // The send-notification button gets its listener and becomes visible only when the session
        // phone equals this fixed number; the isEmpty check keeps a null phone from reaching
        // equals.
        if (!TextUtils.isEmpty(hp) && hp.equals("081200000000")){
            tkirimnotif.setVisibility(View.VISIBLE);
            tkirimnotif.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    notifkirim();
                }
            });
        }

        // One-time read of children whose "id" equals the extra. Each matching child rewrites the
        // same views and fields, so with duplicates the last one wins. With no match the screen
        // finishes, yet the dialog is still dismissed and Daftarprodukcari still runs afterwards.
        iklan.orderByChild("id").equalTo(id).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if (dataSnapshot.exists()){
                    for (DataSnapshot postSnapshot : dataSnapshot.getChildren()) {
                        Iklandetil iklandetil = postSnapshot.getValue(Iklandetil.class);

                        bjudul.setText(iklandetil.getJudul());
                        bnama.setText(iklandetil.getNama() + " " + iklandetil.getHp());
                        twa.setText(iklandetil.getNama() + " " + iklandetil.getHp());
                        buraian.setText(iklandetil.getIsi() + "\n" + "\nAlamat : " + iklandetil.getAlamat() + ", " + iklandetil.getKecamatan() + ", " + iklandetil.getKabupaten());
                        bjumlahklik.setText("Dilihat " + iklandetil.getJumlahklik() + " kali");
                        // The click count is stored as a string; anything non-numeric makes
                        // parseInt throw. More than 10000 views hides the report card.
                        int klik = Integer.parseInt(iklandetil.getJumlahklik());
                        if (klik > 10000){
                            klapor.setVisibility(View.GONE);
                        }
                        // An empty price still shows the currency prefix alone, "Rp ".
                        if (!iklandetil.getHarga().equals("")){
                            bharga.setText("Rp " + iklandetil.getHarga());
                        }else {
                            bharga.setText("Rp ");
                        }
                        video = iklandetil.getLy();
                        fotoiklan = iklandetil.getFoto();
                        hpiklan = iklandetil.getHp();
                        juduliklan = iklandetil.getJudul();
                        hargaiklan = iklandetil.getHarga();
                        // Flattened text with the address appended on one line; after sanitising
                        // below, it becomes the isi parameter of the upload.
                        isiiklan =iklandetil.getIsi() + " Alamat " + iklandetil.getAlamat() + ", " + iklandetil.getKecamatan() + ", " + iklandetil.getKabupaten();
                        id = iklandetil.getId();
                        idjalan = iklandetil.getEmail(); //idjalan ini id server iklan email diambil sebagai id server
                        statusiklanjalan = iklandetil.getStatus();
                        idjalan = idjalan.replaceAll("[^a-zA-Z0-9]", " ");
                        kabupateniklan = iklandetil.getKabupaten();
                        cari = iklandetil.getKatakunci();
                        // An empty idbase leaves idbaseiklan at its default "i", which is what
                        // Chatiklan then receives.
                        if (!TextUtils.isEmpty(iklandetil.getIdbase())){
                            idbaseiklan = iklandetil.getIdbase();
                        }

                        if (!iklandetil.getFoto().equals("")) {
                            ifoto = (ImageView) findViewById(R.id.ifoto);
                            Glide.with(Viewiklan.this)
                                    .load(iklandetil.getFoto())
                                    .thumbnail(0.5f)
                                    .crossFade()
                                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                                    .into(ifoto);
                        }

                        // An empty ly hides the video image. Otherwise ly is used as a YouTube
                        // video id to load its hqdefault thumbnail, with the launcher icon shown
                        // on load error.
                        if (iklandetil.getLy().equals("")) {
                            iyt = (ImageView) findViewById(R.id.iyt);
                            iyt.setVisibility(View.GONE);
                        } else {
                            iyt = (ImageView) findViewById(R.id.iyt);
                            Glide.with(getApplicationContext())
                                    .load("https://img.youtube.com/vi/" + video + "/hqdefault.jpg")
                                    .thumbnail( 0.1f )
                                    .crossFade()
                                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                                    .error(R.drawable.ic_launcher)
                                    .into(iyt);
                        }


                        // Both branches remove the ad from "iklan" and "iklancari" under its id.
                        // An ad already uploaded (status "2") also opens Hapusiklan with id and
                        // idjalan before this screen finishes.
                        thapus.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                                if (statusiklanjalan.equals("2")) {

                                    iklan.child(id).removeValue();
                                    iklancari.child(id).removeValue();

                                    Intent i = new Intent(Viewiklan.this, Hapusiklan.class);
                                    i.putExtra("id", id);
                                    i.putExtra("idjalan", idjalan);
                                    startActivity(i);
                                    finish();

                                }else {
                                    iklan.child(id).removeValue();
                                    iklancari.child(id).removeValue();
                                    finish();
                                }
                            }
                        });


                        // Confirming a report deletes the ad exactly as the delete button does,
                        // including the Hapusiklan step for uploaded ads.
                        tlaporkan.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                                if (statusiklanjalan.equals("2")) {

                                    iklan.child(id).removeValue();
                                    iklancari.child(id).removeValue();

                                    Intent i = new Intent(Viewiklan.this, Hapusiklan.class);
                                    i.putExtra("id", id);
                                    i.putExtra("idjalan", idjalan);
                                    startActivity(i);
                                    finish();

                                }else {
                                    iklan.child(id).removeValue();
                                    iklancari.child(id).removeValue();
                                    finish();
                                }
                            }
                        });
                        ifoto.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                            }
                        });
                        twa = (Button) findViewById(R.id.twa);
                        twa.setVisibility(View.VISIBLE);
                        // Numbers of five characters or fewer are ignored. A leading 0 becomes 62,
                        // e.g. "08123456" gives "628123456". The encoded title plus a trailing
                        // comma is sent as the message text, and remaining spaces become %20.
                        twa.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (hpiklan.length() > 5) {
                                    String hpchat = hpiklan;
                                    if (hpchat.substring(0, 1).equals("0")) {
                                        hpchat = "62" + hpchat.substring(1);
                                    }
                                    String url = "https://api.whatsapp.com/send?phone=" + hpchat + "&text=" + Uri.encode(juduliklan) + ",";
                                    url = url.replaceAll(" ", "%20");
                                    Intent i = new Intent(Intent.ACTION_VIEW);
                                    i.setData(Uri.parse(url));
                                    startActivity(i);
                                }
                            }
                        });

                        // Ownership is plain string equality of phones. The owner sees edit,
                        // delete and web buttons instead of the report card, and the session
                        // idbase is written into the ad on every owner view.
                        if (iklandetil.getHp().equals(hp)) {
                            tedit.setVisibility(View.VISIBLE);
                            thapus.setVisibility(View.VISIBLE);
                            klapor.setVisibility(View.GONE);
                            tweb.setVisibility(View.VISIBLE);
                            if (statusiklanjalan.equals("2")){
                                tweb.setText("Lihat Iklan Anda di Web");
                            }
                            // menjaga id user login
                            iklan.child(id).child("idbase").setValue(idbase);
                            statusiklan = "pemilik";
                        } else {
                            statusiklan = "tamu";
                        }

                        // menghitung jumlah iklan klik
                        String jumlahklik = String.valueOf(Integer.parseInt(iklandetil.getJumlahklik()) + 1);
                        // Adds one to the count just read, e.g. "41" is written back as "42";
                        // every open counts, the owner's included.
                        iklan.child(id).child("jumlahklik").setValue(jumlahklik);

                        // saldo iklan
                        String saldoklik = String.valueOf(Integer.parseInt(iklandetil.getSaldo()) + 1);
                        // Same read-plus-one write for saldo, which must also parse as an integer
                        // or the callback throws here.
                        iklan.child(id).child("saldo").setValue(saldoklik);



                        // Same WhatsApp link as twa: leading 0 replaced by 62, numbers of five or
                        // fewer characters ignored.
                        fabchat.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (hpiklan.length() > 5) {
                                    String hpchat = hpiklan;
                                    if (hpchat.substring(0, 1).equals("0")) {
                                        hpchat = "62" + hpchat.substring(1);
                                    }
                                    String url = "https://api.whatsapp.com/send?phone=" + hpchat + "&text=" + Uri.encode(juduliklan) + ",";
                                    url = url.replaceAll(" ", "%20");
                                    Intent i = new Intent(Intent.ACTION_VIEW);
                                    i.setData(Uri.parse(url));
                                    startActivity(i);
                                }
                            }
                        });

                        // chat tentang iklan ini
                        findViewById(R.id.tchat).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Hands the chat screen the ad id, title, price, photo URL and the
                                // owner's idbase, which is "i" when the ad has none.
                                Intent i = new Intent(Viewiklan.this, Chatiklan.class);
                                i.putExtra("id", id);
                                i.putExtra("juduliklan", juduliklan);
                                i.putExtra("hargaiklan", hargaiklan);
                                i.putExtra("fotoiklan", fotoiklan);
                                i.putExtra("idbaseiklan", idbaseiklan);
                                startActivity(i);
                            }
                        });

                        // Symbols become spaces so the text can sit in a query string, and it is
                        // cut to 300 characters; a 450-character body sends only its first 300.
                        isiiklanjalan = isiiklan.replaceAll("[^a-zA-Z0-9]", " ");
                        if (isiiklanjalan.length() > 300){
                            isiiklanjalan = isiiklanjalan.substring(0,300);
                        }
                        juduliklanjalan = juduliklan.replaceAll("[^a-zA-Z0-9]", " ");
                        // replaceAll takes a regex, so '.' in this prefix matches any character.
                        // Removing the prefix, runs of '?' and "alt=media" leaves the rest of the
                        // storage URL to send as foto.
                        fotoiklanjalan = fotoiklan.replaceAll("https://firebasestorage.googleapis.com/v0/b/your-project-id.appspot.com/o/images%2F","");
                        fotoiklanjalan = fotoiklanjalan.replaceAll("[?]+","");
                        fotoiklanjalan = fotoiklanjalan.replaceAll("alt=media","");


                        // Only spaces are escaped later (to %20), so idjalan, title and body are
                        // pre-sanitised above; hp and hargaiklan go in as stored.
                        alamaturl = "http://shop.example/jsontambahproduk.php?idproduk=" + idjalan
                                + "&hp=" + hp + "&harga=" + hargaiklan
                                + "&judul=" + juduliklanjalan + "&foto=" + fotoiklanjalan
                                + "&isi=" + isiiklanjalan ;

                        // Status "2" means the ad was already uploaded, so its shop page is opened
                        // by idjalan; any other status starts the upload task.
                        tweb.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                 // buka di web jika status = 2, selain itu upload ke web
                                if (statusiklanjalan.equals("2")) {
                                    Uri uri = Uri.parse("http://shop.example/index.php?kode=" + idjalan);
                                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                    startActivity(intent);
                                }else {
                                    new JSONParse().execute();
                                }

                            }
                        });

                    }
                }else {
                    finish();
                }
                // Runs after the loop whether or not an ad matched, so the related lists load even
                // while finish() is pending.
                progressDialog.dismiss();
                Daftarprodukcari();

            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

                progressDialog.dismiss();
            }
        });


    }

    /**
     * Reads every user under "pengguna" once and shows the count on the button. It then pushes one
     * "notif" entry per user that has a non-empty idbase, with title "Iklan Baru", the ad title as
     * body and status "1". If the ad has not loaded yet, the body is the empty default title.
     */
    public void notifkirim() {

        druser.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                long jumlah = dataSnapshot.getChildrenCount();
                tkirimnotif.setText(String.valueOf(jumlah));
                for (DataSnapshot postSnapshot : dataSnapshot.getChildren()) {
                    Userdetil userdetil = postSnapshot.getValue(Userdetil.class);
                    if (TextUtils.isEmpty(userdetil.getIdbase())){
                        continue;
                    }
                    String notifid = drnotif.push().getKey();
                    Notifikasidetil notifikasidetil = new Notifikasidetil(notifid,userdetil.getIdbase(),"Iklan Baru",juduliklan,"1");
                    drnotif.child(notifid).setValue(notifikasidetil);

                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }

        });
    }


    /**
     * Shows up to 50 local rows whose isi contains the ad keyword, in a reversed list stacked from
     * the end; the first layout manager set is replaced straight away. A null keyword is
     * concatenated as "%null%". It always finishes by calling Barangpremium.
     */
    public void Daftarprodukcari() {


        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));


        LinearLayoutManager llm = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, true);
        llm.setStackFromEnd(true);
        recyclerView.setLayoutManager(llm);
        list.clear();

        dbiklan = new Dbiklan(this);

        String selectQuery = "SELECT  * FROM " + TABLE_IKLANDATA + " WHERE " +
                KEY_ISI + " LIKE ? LIMIT 50";

        SQLiteDatabase database = dbiklan.getWritableDatabase();
        Cursor cursor = database.rawQuery(selectQuery, new String[]{"%" + cari + "%"});
        if (cursor.getCount() > 0) {
            if (cursor.moveToFirst()) {
                do {
                    // Columns 1 to 18 are passed by position, so the table's column order must
                    // match the Iklandetil constructor; column 0 is not read.
                    Iklandetil temp = new Iklandetil(
                            cursor.getString(1),cursor.getString(2),cursor.getString(3),cursor.getString(4),
                            cursor.getString(5),cursor.getString(6),cursor.getString(7),cursor.getString(8),
                            cursor.getString(9),cursor.getString(10),cursor.getString(11),cursor.getString(12),
                            cursor.getString(13),cursor.getString(14),cursor.getString(15),cursor.getString(16),
                            cursor.getString(17),cursor.getString(18));
                    list.add(temp);
                } while (cursor.moveToNext());
                // The adapter is attached only when at least one row matched; with none, the
                // previous adapter, if any, stays.
                adapter = new Rvdiiklan(this, list);
                recyclerView.setAdapter(adapter);
            }
        }
        cursor.close();
        database.close();

        Barangpremium();

    }


    /**
     * Reads the first 50 "iklanpremiumdraft" children once into a single-column reversed grid.
     * Entries whose waktuhabis, in epoch milliseconds, is earlier than now are removed from
     * Firebase but still shown in this pass. The adapter is set even when nothing exists.
     */
    public void Barangpremium() {
        rpremium = (RecyclerView) findViewById(R.id.rpremium);
        rpremium.setHasFixedSize(true);
        rpremium.setLayoutManager(new LinearLayoutManager(this));

        mGridLayoutManager = new GridLayoutManager(this, 1, GridLayoutManager.VERTICAL, true);
        rpremium.setLayoutManager(mGridLayoutManager);

        iklanpremiumdraft.limitToFirst(50).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if (dataSnapshot.exists()) {
                    for (DataSnapshot artikelSnapshot : dataSnapshot.getChildren()) {
                        Iklanbayardetil artikel = artikelSnapshot.getValue(Iklanbayardetil.class);
                        Long sekarang = new Date().getTime();
                        Long wakthabis = artikel.getWaktuhabis();
                        try {
                            // Comparing the two Longs unboxes them, so a missing waktuhabis throws
                            // a NullPointerException that the empty catch swallows, and the entry
                            // is kept.
                            if (sekarang > wakthabis) {
                                iklanpremiumdraft.child(artikel.getId()).removeValue();
                            }
                        }catch (Exception e) {

                        }
                        listpremium.add(artikel);
                    }
                }
                  adapterpremium = new Rviklanpremium(Viewiklan.this, listpremium);
                rpremium.setAdapter(adapterpremium);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back first closes the enlarged photo card if it is showing, and only leaves the screen
        // on a second press.
        if (klihatfoto.isShown()){
            klihatfoto.setVisibility(View.GONE);
        }else {
            finish();
        }
    }


    /**
     * Uploads the ad by fetching alamaturl off the main thread. The shared progressDialog field is
     * replaced with a fresh dialog for the upload, and the reply decides whether the ad is marked
     * as uploaded.
     */
    private class JSONParse extends AsyncTask<String, String, JSONObject> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(Viewiklan.this);
            progressDialog.setMessage("Uploading ...\nMohon Tunggu\nJika Error Restart HP dan Router yaa ...");
            progressDialog.show();
        }

        @Override
        protected JSONObject doInBackground(String... args) {
            JSONParser jParser = new JSONParser();
            // Getting JSON from URL
            String alamaturlnew = alamaturl.replaceAll(" ", "%20");
            JSONObject json = jParser.getJSONFromUrl(alamaturlnew);
            return json;
        }

        @Override
        protected void onPostExecute(JSONObject json) {
            try {
                progressDialog.dismiss();
                // Expects a reply shaped like {"result":[{"ket":...}]}; a missing key or an empty
                // array raises JSONException and shows the failure toast.
                result = json.getJSONArray(TAG_RESULT);
                JSONObject c = result.getJSONObject(0);
                String hasil = c.getString("ket");

                // Only the exact text "Berhasil" counts as success. It sets status "2" both in
                // Firebase and locally, so the next web tap opens the page and delete goes through
                // Hapusiklan.
                if (hasil.equals("Berhasil")){
                    iklan.child(id).child("status").setValue("2");
                    statusiklanjalan = "2";
                    Toast.makeText(Viewiklan.this, "Berhasil di Upload", Toast.LENGTH_LONG).show();
                    tweb.setText("Lihat Iklan Anda di Web");
                }else {
                    Toast.makeText(Viewiklan.this, "Gagal, Mohon ulangi kembali", Toast.LENGTH_LONG).show();
                }

            } catch (JSONException e) {

                Toast.makeText(Viewiklan.this, "Gagal Upload, Mohon ulangi lagi Nanti", Toast.LENGTH_LONG).show();

            }
        }
    }

}
