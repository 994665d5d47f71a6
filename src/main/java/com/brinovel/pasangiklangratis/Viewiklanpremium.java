/*
 * Displays one premium ad, whose key arrives as the "id" intent extra, and lets the viewer contact
 * the seller or report the ad, while the owner can edit, delete or publish it and a fixed admin
 * phone can set expiry or broadcast a notification. onCreate reads the logged-in user from
 * UserSessionManager and runs a single Firebase read on the iklanpremiumdraft node. The callback
 * of that read fills the shared String fields, wires most click listeners, bumps the view and
 * saldo counters and finally calls Barangpremium to list up to 50 drafts. Click handlers write to
 * the iklanpremium and iklanpremiumdraft nodes and launch Editiklan, Hapusiklan, WhatsApp or a
 * browser. Publishing to the web shop goes through the JSONParse AsyncTask, which calls a URL
 * built from those fields.
 */
package com.brinovel.pasangiklangratis;

import android.app.ProgressDialog;
import android.content.Intent;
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
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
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

/**
 * Most String fields stay at their empty defaults until the draft lookup in onCreate returns, so a
 * click listener that reads them before then sees empty values.
 */
public class Viewiklanpremium extends AppCompatActivity {

    Firebase firebase;

    public static final String Firebase_Server_URL = "https://sample-project.firebaseio.example/";

    /**
     * Key of the JSON array that onPostExecute expects in the shop server's reply; only its first
     * element is read.
     */
    private static final String TAG_RESULT = "result";

    JSONArray result = null;
    /**
     * Backs the recycler adapter, and Barangpremium clears and refills it on each load.
     */
    List<Iklanbayardetil> list = new ArrayList<>();

    /**
     * Four root nodes: iklanpremium holds live ads, iklanpremiumdraft is what this screen reads,
     * pengguna is the user list for broadcasts, and notif receives the broadcast entries.
     */
    DatabaseReference iklanpremium, iklanpremiumdraft, druser, drnotif;

    ProgressDialog progressDialog;

    CardView klapor, klihatfoto;

    ImageView iyt, ilihatfoto;
    ImageButton ifoto;

    LinearLayout kwaktuhabis;

    /**
     * id starts as the intent extra and is then replaced by the stored ad id, and idjalan is built
     * from the ad's email.
     */
    String id="", idjalan = "", video ="", hpiklan="", fotoiklan="", juduliklan="", hargaiklan="",
            isiiklan="", statusiklanjalan ="";

    String hp="", nama="", email="", kecamatan="", kabupaten="", alamat="", idbase="";
    String foto="";
    String status="1";
    UserSessionManager session;

    /**
     * Keeps "i" unless the loaded ad has a non-empty idbase.
     */
    String idbaseiklan = "i";

    Button ttutup, tlapor, tlaporkan, tnaik, tedit, thapus, twa, tweb, twaktuhabis, tkirimnotif;

    FloatingActionButton fabchat;

    TextView bnama, bjudul, bharga, bjumlahklik, buraian, bwaktuhabis;

    RecyclerView.Adapter adapter;

    /**
     * Set to "pemilik" when the session phone matches the ad phone and to "tamu" otherwise.
     */
    String statusiklan = "pemilik", kabupateniklan = "";

    EditText ewaktuhabis;

    /**
     * Number of days typed into ewaktuhabis, parsed only when twaktuhabis is clicked.
     */
    Long waktuhabis = Long.valueOf(0);

    String cari = "";

    private GridLayoutManager mGridLayoutManager;
    RecyclerView recyclerView;

    /**
     * Built once the ad has loaded; JSONParse requests it when the owner publishes to the shop.
     */
    String alamaturl = "";

    /**
     * Copies of the body, title and photo reduced to URL-friendly text for alamaturl.
     */
    String isiiklanjalan = "", juduliklanjalan = "", fotoiklanjalan = "";

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_viewiklanpremium);

        Firebase.setAndroidContext(this);
        firebase = new Firebase(Firebase_Server_URL);

        iklanpremium = FirebaseDatabase.getInstance().getReference("iklanpremium");
        iklanpremiumdraft = FirebaseDatabase.getInstance().getReference("iklanpremiumdraft");
        druser = FirebaseDatabase.getInstance().getReference("pengguna");
        drnotif = FirebaseDatabase.getInstance().getReference("notif");
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Loading ...");
        // Stays visible until the draft query returns or is cancelled; both paths dismiss it.
        progressDialog.show();

        // Requires the launching intent to carry extras with an "id" string.
        id = getIntent().getExtras().getString("id");

        session = new UserSessionManager(getApplicationContext());

        HashMap<String, String> user = session.getUserDetails();


        // hp decides owner and admin status below; the other values come from the same session
        // map.
        hp = user.get("hp");
        nama = user.get("nama");
        email = user.get("email");
        kecamatan = user.get("kecamatan");
        kabupaten = user.get("kabupaten");
        alamat = user.get("alamat");
        idbase = user.get("idbase");
        foto = user.get("foto");
        status = user.get("status");

        ifoto = (ImageButton)findViewById(R.id.ifoto);
        bjudul = (TextView)findViewById(R.id.bjudul);
        bharga = (TextView)findViewById(R.id.bharga);
        buraian = (TextView)findViewById(R.id.buraian);
        bnama = (TextView)findViewById(R.id.bnama);
        // The name label and the full-size photo card start hidden.
        bnama.setVisibility(View.GONE);
        bjumlahklik = (TextView)findViewById(R.id.bjumlahklik);

        klihatfoto = (CardView)findViewById(R.id.klihatfoto);
        klihatfoto.setVisibility(View.GONE);
        ilihatfoto = (ImageView)findViewById(R.id.ilihatfoto);

        ttutup = (Button) findViewById(R.id.ttutup);

        fabchat = (FloatingActionButton) findViewById(R.id.fabchat);

        tlapor = (Button)findViewById(R.id.tlapor);
        tlaporkan = (Button)findViewById(R.id.tlaporkan);
        tnaik = (Button)findViewById(R.id.tnaik);
        // tnaik and twa start hidden; twa is shown again once an ad has loaded.
        tnaik.setVisibility(View.GONE);
        klapor = (CardView)findViewById(R.id.klapor);
        tedit = (Button)findViewById(R.id.tedit);
        thapus = (Button)findViewById(R.id.thapus);
        twa = (Button)findViewById(R.id.twa);
        twa.setVisibility(View.GONE);
        tweb = (Button)findViewById(R.id.tweb);
        twaktuhabis = (Button)findViewById(R.id.twaktuhabis);
        ewaktuhabis = (EditText)findViewById(R.id.ewaktuhabis);
        kwaktuhabis = (LinearLayout)findViewById(R.id.kwaktuhabis);
        bwaktuhabis = (TextView)findViewById(R.id.bwaktuhabis);


        // Closes the full-size photo card, the same as the first back press in onBackPressed.
        ttutup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                klihatfoto.setVisibility(View.GONE);
            }
        });

        // The first tap only reveals tlaporkan, the real report button, whose listener is attached
        // after the ad loads.
        tlapor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                tlapor.setVisibility(View.GONE);
                tlaporkan.setVisibility(View.VISIBLE);
            }
        });

        // Passes the current id to Editiklan and finishes, so this screen is rebuilt from scratch
        // if it is opened again.
        tedit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent i = new Intent(Viewiklanpremium.this,Editiklan.class);
                i.putExtra("id", id);
                startActivity(i);
                finish();

            }
        });

        tnaik.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });


        tkirimnotif = (Button)findViewById(R.id.tkirimnotif);

        // admin-only controls
        if(!TextUtils.isEmpty(hp)) {
            // Only a session with this exact phone sees the broadcast button, the expiry editor
            // and the report card.
            if (hp.equals("080000000000")) {
                tkirimnotif.setVisibility(View.VISIBLE);
                kwaktuhabis.setVisibility(View.VISIBLE);
                klapor.setVisibility(View.VISIBLE);
                tkirimnotif.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        notifkirim();
                    }
                });
            }
        }

        // A single read of draft children whose "id" field equals id; if several match, each later
        // match overwrites the fields and listeners set by an earlier one.
        iklanpremiumdraft.orderByChild("id").equalTo(id).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {


                // When nothing matches, the activity finishes, but the dialog is still dismissed
                // and Barangpremium still runs below.
                if (dataSnapshot.exists()) {


                    for (DataSnapshot postSnapshot : dataSnapshot.getChildren()) {

                        final Iklanbayardetil iklandetil = postSnapshot.getValue(Iklanbayardetil.class);

                        bjudul.setText(iklandetil.getJudul());
                        bnama.setText(iklandetil.getNama() + " " + iklandetil.getHp());

                        twa.setText(iklandetil.getNama() + " " + iklandetil.getHp());

                        buraian.setText(iklandetil.getIsi() + "\n\nAlamat : " + iklandetil.getAlamat() + ", " + iklandetil.getKecamatan() + ", " + iklandetil.getKabupaten());

                        bjumlahklik.setText("Dilihat " + iklandetil.getJumlahklik()+ " kali");

                        // jumlahklik is stored as a numeric string; above 10000 views the report
                        // card is hidden.
                        if(Integer.parseInt(iklandetil.getJumlahklik()) > 10000){
                            klapor.setVisibility(View.GONE);
                        }


                        // An empty price shows just "Rp ".
                        if (iklandetil.getHarga().equals("")){
                            bharga.setText("Rp " );}else{
                            bharga.setText("Rp " + iklandetil.getHarga());
                        }

                        video = iklandetil.getLy();
                        fotoiklan = iklandetil.getFoto();
                        hpiklan = iklandetil.getHp();
                        juduliklan = iklandetil.getJudul();
                        hargaiklan = iklandetil.getHarga();
                        isiiklan = iklandetil.getIsi() + " Alamat " + iklandetil.getAlamat() + ", " +
                                iklandetil.getKecamatan() + ", " + iklandetil.getKabupaten();
                        // From here on, id is the stored ad id, used as the child key for every
                        // write below.
                        id = iklandetil.getId();
                        idjalan  = iklandetil.getEmail();
                        statusiklanjalan = iklandetil.getStatus();
                        // Every character that is not a letter or digit becomes a space, so
                        // "a.b@c" turns into "a b c".
                        idjalan = idjalan.replaceAll("[^a-zA-Z0-9]"," ");
                        kabupateniklan = iklandetil.getKabupaten();
                        cari = iklandetil.getKatakunci();

                        if(!TextUtils.isEmpty(iklandetil.getIdbase()))
                            idbaseiklan = iklandetil.getIdbase();

                        // The photo is only loaded when the stored URL is non-empty.
                        if (!iklandetil.getFoto().equals("")){
                            ifoto = (ImageButton)findViewById(R.id.ifoto);
                            Glide.with(Viewiklanpremium.this)
                                    .load(iklandetil.getFoto())
                                    .thumbnail(0.5f)

                                    .crossFade()
                                    .diskCacheStrategy(DiskCacheStrategy.ALL)

                                    .into(ifoto);
                        }


                        // ly holds a YouTube video id; the thumbnail URL is built from it, and the
                        // image is hidden when it is empty.
                        if (iklandetil.getLy().equals("")) {

                            iyt = (ImageView) findViewById(R.id.iyt);
                            iyt.setVisibility(View.GONE);
                        } else {

                            iyt = (ImageView) findViewById(R.id.iyt);
                            Glide.with(getApplicationContext())
                                    .load("https://img.youtube.com/vi/" + video + "/hqdefault.jpg")
                                    .thumbnail(0.1f)
                                    .crossFade()
                                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                                    .error(R.drawable.ic_launcher)
                                    .into(iyt);



                        }



                        // Status "2" marks an ad already published to the shop (set in
                        // onPostExecute), so Hapusiklan also receives idjalan; otherwise deleting
                        // only removes the draft and closes the screen.
                        thapus.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                if(statusiklanjalan.equals("2")) {


                                iklanpremiumdraft.child(id).removeValue();

                                    Intent i = new Intent(Viewiklanpremium.this,Hapusiklan.class);
                                    i.putExtra("id", id);
                                    i.putExtra("idjalan", idjalan);
                                    startActivity(i);
                                    finish();


                            }else{

                                 iklanpremiumdraft.child(id).removeValue();
                                 finish();
                             }
                            }
                        });

                        // Same branching as thapus, but removes the entry from the live
                        // iklanpremium node instead of the draft.
                        tlaporkan.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                if(statusiklanjalan.equals("2")) {

                                iklanpremium.child(id).removeValue();

                                    Intent i = new Intent(Viewiklanpremium.this,Hapusiklan.class);
                                    i.putExtra("id", id);
                                    i.putExtra("idjalan", idjalan);
                                    startActivity(i);
                                    finish();

                            }else{
                                 iklanpremium.child(id).removeValue();
                                 finish();
                             }
                            }
                        });

                        ifoto.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {



                            }
                        });


                            // Shown for every loaded ad, not only for owners.
                            twa = (Button) findViewById(R.id.twa);
                            twa.setVisibility(View.VISIBLE);
                            twa.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v){

                                    // Phones of six or more characters starting with "0" get "62"
                                    // in its place, so "0811111111" becomes "62811111111" before
                                    // the WhatsApp link is opened with the title as text.
                                    if(hpiklan.length()>5)
                                    {
                                        String hp1 = hpiklan;

                                        String firstChar=hp1.substring(0,1);
                                        if(firstChar.equals("0"))
                                        {
                                            hp1 = "62"+hp1.substring(1);
                                        }

                                        String url = "https://api.whatsapp.com/send?phone=" + hp1 + "&text=" + Uri.encode(juduliklan) + ",";
                                        Intent i = new Intent(Intent.ACTION_VIEW);
                                        i.setData(Uri.parse(url));
                                        startActivity(i);
                                    }

                                }
                            });


                        // The owner gets edit, delete and web buttons and loses the report card,
                        // and the viewer's session idbase is written into the live ad.
                        if (iklandetil.getHp().equals(hp))
                        {

                            tedit.setVisibility(View.VISIBLE);
                            thapus.setVisibility(View.VISIBLE);
                            klapor.setVisibility(View.GONE);
                            tweb.setVisibility(View.VISIBLE);

                            if(statusiklanjalan.equals("2")) {
                                tweb.setText("Lihat Iklan Anda di Web");
                            }

                            iklanpremium.child(id).child("idbase").setValue(idbase);
                            statusiklan = "pemilik";

                        }
                        else
                        {
                            statusiklan = "tamu";
                        }

                        //proses tambah jumlah dilihat
                        String iklanpremiumdilihat = String.valueOf(Integer.parseInt(iklandetil.getJumlahklik()) + 1);
                        iklanpremium.child(id).child("jumlahklik").setValue(iklanpremiumdilihat);
                        iklanpremiumdraft.child(id).child("jumlahklik").setValue(iklanpremiumdilihat);

                        //proses tambah saldo iklan
                        String iklanpremiumsaldo = String.valueOf(Integer.parseInt(iklandetil.getSaldo()) + 1);
                        iklanpremium.child(id).child("saldo").setValue(iklanpremiumsaldo);
                        iklanpremiumdraft.child(id).child("saldo").setValue(iklanpremiumsaldo);

                        // Same WhatsApp action as twa.
                        fabchat.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                if(hpiklan.length()>5)
                                {
                                    String hp1 = hpiklan;

                                    String firstChar=hp1.substring(0,1);
                                    if(firstChar.equals("0"))
                                    {
                                        hp1 = "62"+hp1.substring(1);
                                    }

                                    String url = "https://api.whatsapp.com/send?phone=" + hp1 + "&text=" + Uri.encode(juduliklan) + ",";
                                    Intent i = new Intent(Intent.ACTION_VIEW);
                                    i.setData(Uri.parse(url));
                                    startActivity(i);
                                }
                            }
                        });





                        // The body is reduced to letters, digits and spaces and cut to its first
                        // 300 characters.
                        isiiklanjalan = isiiklan.replaceAll("[^a-zA-Z0-9]"," ");
                        if(isiiklanjalan.length() > 300){
                            isiiklanjalan = isiiklanjalan.substring(0,300);
                        }
                        juduliklanjalan = juduliklan.replaceAll("[^a-zA-Z0-9]"," ");
                        // Strips the storage prefix, every run of '?' and the text "alt=media",
                        // leaving the rest of the photo URL.
                        fotoiklanjalan = fotoiklan.replaceAll("https://firebasestorage.googleapis.com/v0/b/sample-project.appspot.example/o/images%2F","");
                        fotoiklanjalan = fotoiklanjalan.replaceAll("[?]+","");
                        fotoiklanjalan = fotoiklanjalan.replaceAll("alt=media","");

                        // Spaces in this URL are turned into %20 in doInBackground; no other
                        // encoding is applied.
                        alamaturl = "http://shop.sample-site.example/jsontambahproduk.php?idproduk="+ idjalan + "&hp=" + hp + "&harga=" + hargaiklan + "&judul=" + juduliklanjalan +"&foto=" + fotoiklanjalan + "&isi=" + isiiklanjalan;

                        tweb.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v){

                                // A published ad opens its shop page keyed by idjalan; otherwise
                                // the ad is uploaded via JSONParse.
                                if(statusiklanjalan.equals("2")) {
                                    Uri uridaftar =  Uri.parse("http://shop.sample-site.example/index.php?kode=" + idjalan );
                                    Intent i = new Intent(Intent.ACTION_VIEW, uridaftar);
                                    startActivity(i);
                                }
                                else{
                                        new JSONParse().execute();
                                     }
                            }
                        });

                        twaktuhabis.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v){




                                // The field must hold a whole number of days; for 30 the new
                                // expiry is now + 30 × 86400000 = now + 2,592,000,000 ms.
                                waktuhabis = Long.parseLong(ewaktuhabis.getText().toString());
                                Long waktubayar = new Date().getTime();

                                Long hitwaktuhabis = waktubayar + (waktuhabis * 86400000L);

                                // The whole loaded object is written back to the draft first,
                                // restoring the entry even if it had been removed, and then only
                                // waktuhabis is overwritten; the live ad gets waktuhabis alone.
                                iklanpremiumdraft.child(id).setValue(iklandetil);

                                iklanpremiumdraft.child(id).child("waktuhabis").setValue(hitwaktuhabis);

                                iklanpremium.child(id).child("waktuhabis").setValue(hitwaktuhabis);


                                // Relaunches this activity with the same id so the screen reloads
                                // with the new expiry.
                                Intent i = new Intent(Viewiklanpremium.this,Viewiklanpremium.class);
                                i.putExtra("id", id);
                                startActivity(i);
                                finish();

                            }
                        });

                        //waktu habis

                        Long waktusekarang = new Date().getTime();

                        // Whole days left are truncated and then raised by one, so 2.5 days
                        // (216,000,000 ms) shows as "Sisa Aktif 3 hari".
                        Long sisawaktu =  iklandetil.getWaktuhabis() - waktusekarang;
                        Long sisawaktu2 =  sisawaktu / 86400000;

                        sisawaktu2  = Long.valueOf(Math.round(sisawaktu2 ) + 1);

                        String sisa = "Sisa Aktif " + String.valueOf(sisawaktu2)+ " hari";

                        bwaktuhabis.setText(sisa);

                        // The remaining-days label is visible only to the ad's owner or the admin
                        // phone.
                        if (hp.equals(hpiklan) ||  hp.equals("080000000000")){
                            bwaktuhabis.setVisibility(View.VISIBLE);
                        }


                    }



                }
                    else
                        {
                            finish();
                        }

                // Reached on both the found and not-found paths.
                progressDialog.dismiss();

                // The draft list loads only after the detail read has finished.
                Barangpremium();

            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

                progressDialog.dismiss();

            }
        });

    }


    /**
     * Fills recyclerView with up to 50 drafts through Rviklanpremium and deletes from Firebase any
     * draft whose expiry time has passed.
     */
    public void Barangpremium() {

        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // This replaces the LinearLayoutManager set just before: one column with reverse layout,
        // so the last item appears at the top.
        mGridLayoutManager=new GridLayoutManager(this,1,GridLayoutManager.VERTICAL,true);

        recyclerView.setLayoutManager(mGridLayoutManager);

        // Firebase orders by key by default, so these are the first 50 draft keys.
        iklanpremiumdraft.limitToFirst(50).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {

                list.clear();



                if (dataSnapshot.exists()) {

                    //Get  the data
                    for (DataSnapshot postSnapshot : dataSnapshot.getChildren()) {
                        Iklanbayardetil r = postSnapshot.getValue(Iklanbayardetil.class);

                        Long waktusekarang = new Date().getTime();
                        Long waktuiklanhabis = 0L;
                        waktuiklanhabis = r.getWaktuhabis();

                // expired drafts are removed; a missing expiry time is ignored
                try {
                if (waktusekarang > waktuiklanhabis) {
                    iklanpremiumdraft.child(r.getId()).removeValue();
                }
                }catch (Exception e){

                }

                // The draft is still added to the list even when it was just deleted as expired.
                list.add(r);
                    }

                }
                // A new adapter is created on every load instead of updating the existing one.
                adapter = new Rviklanpremium(Viewiklanpremium.this,list);
                recyclerView.setAdapter(adapter);


            }

            @Override
            public void onCancelled(DatabaseError databaseError) {


            }
        });


    }


    /**
     * Writes one "Iklan Baru" notification under the notif node for each user with a non-empty
     * idbase, using the loaded ad title as its text.
     */
    public void notifkirim() {

        druser.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {

                long jumlahuser = dataSnapshot.getChildrenCount();

                // The button text is replaced with the number of users read.
                tkirimnotif.setText(String.valueOf(jumlahuser));

                for (DataSnapshot postSnapshot : dataSnapshot.getChildren()) {
                    Userdetil userdetil = postSnapshot.getValue(Userdetil.class);


                    // Users without an idbase are skipped; each notification gets its own key from
                    // push().
                    if(!TextUtils.isEmpty(userdetil.getIdbase())) {
                        String notifid = drnotif.push().getKey();

                        //create a notification object
                        Notifikasidetil notifikasidetil = new Notifikasidetil(notifid, userdetil.getIdbase(), "Iklan Baru", juduliklan, "1");
                        drnotif.child(notifid).setValue(notifikasidetil);
                    }

                }

            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }

        });

    }


    /**
     * Sends alamaturl to the shop server off the main thread and, on a "Berhasil" reply, marks the
     * live ad as published.
     */
    private class JSONParse extends AsyncTask<String, String, JSONObject> {


        @Override

        protected void onPreExecute() {

            super.onPreExecute();
            // Replaces the shared progressDialog field, so onPostExecute dismisses this dialog,
            // not the first one.
            progressDialog = new ProgressDialog(Viewiklanpremium.this);
            progressDialog.setMessage("Uploading ...\nMohon Tunggu\nJika Error Restart HP dan Router yaa ...");
            progressDialog.show();

        }



            @Override
            protected JSONObject doInBackground(String... params) {
                JSONParser jParser = new JSONParser();

                // getting JSON string from URL
                JSONObject json = jParser.getJSONFromUrl(alamaturl.replaceAll(" ","%20"));


                return json;
            }

            @Override
            protected void onPostExecute(JSONObject json) {


                try {
                    progressDialog.dismiss();
                    // The reply must hold a "result" array whose first object has a "ket" string.
                    result = json.getJSONArray(TAG_RESULT);


                    JSONObject c = result.getJSONObject(0);
                    String keterangan = c.getString("ket");


                    // Only the exact text "Berhasil" counts as success and sets the live ad's
                    // status to "2".
                    if (keterangan.equals("Berhasil")){
                        iklanpremium.child(id).child("status").setValue("2");

                        // Updating the local copy makes the next tweb click open the shop page
                        // instead of uploading again.
                        statusiklanjalan = "2";

                        tweb.setText("Lihat Iklan Anda di Web");

                        Toast.makeText(Viewiklanpremium.this, "Berhasil di Upload", Toast.LENGTH_LONG).show();

                    }else{
                        Toast.makeText(Viewiklanpremium.this, "Gagal, Mohon ulangi kembali", Toast.LENGTH_LONG).show();

                    }






                } catch (JSONException e) {
                    // Any missing key or malformed reply ends here with a failure toast.
                    Toast.makeText(Viewiklanpremium.this, "Gagal Upload, Mohon ulangi lagi Nanti", Toast.LENGTH_LONG).show();

                }//end try




            }
        }//async task

    @Override
    public void onBackPressed() {
        // The first back press only closes the full-size photo card if it is showing.
        if (klihatfoto.isShown()) {
            klihatfoto.setVisibility(View.GONE);
        }else {

            finish();

        }
    }
}
