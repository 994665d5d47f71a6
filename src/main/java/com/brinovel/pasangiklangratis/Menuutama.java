/*
 * Builds the home screen. onCreate binds the toolbar and buttons, wires each button to the screen
 * it opens, and then calls Iklan, which reads the ads once. Because the read happens a single
 * time, ads added later appear only when the activity is created again. Search has two paths: the
 * buttons take the text typed in ecari, while the toolbar SearchView opens Menucari with the
 * submitted query.
 */
package com.brinovel.pasangiklangratis;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.firebase.client.Firebase;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Main menu: the newest ads of "iklan" in two columns, the toolbar search and the buttons that open
 * every other screen.
 */
public class Menuutama extends AppCompatActivity {
    RecyclerView recyclerView;
    RecyclerView.Adapter adapter;
    /**
     * This activity owns the list and hands it to each new adapter; onDataChange clears it first
     * so a repeated callback does not duplicate ads.
     */
    List<Iklandetil> list = new ArrayList<Iklandetil>();
    Button tpasangiklan, tpasangpremium, tiklanpremium, tiklansaya, tlogin, teksport, tcari, tkabupaten;
    EditText ecari;
    Firebase firebase;
    public static final String Firebase_Server_URL = "https://classifieds-db.example/";
    DatabaseReference iklan;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menuutama);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // The legacy Firebase client needs its Android context set before it is constructed on the
        // next line.
        Firebase.setAndroidContext(this);
        firebase = new Firebase(Firebase_Server_URL);
        iklan = FirebaseDatabase.getInstance().getReference("iklan");

        ecari = (EditText) findViewById(R.id.ecari);
        tpasangiklan = (Button) findViewById(R.id.tpasangiklan);
        tpasangpremium = (Button) findViewById(R.id.tpasangpremium);
        tiklanpremium = (Button) findViewById(R.id.tiklanpremium);
        tiklansaya = (Button) findViewById(R.id.tiklansaya);
        tlogin = (Button) findViewById(R.id.tlogin);
        teksport = (Button) findViewById(R.id.teksport);
        tcari = (Button) findViewById(R.id.tcari);
        tkabupaten = (Button) findViewById(R.id.tkabupaten);

        // These calls only attach listeners and start nothing until a click, so they can run
        // before the ads load.
        bukalayar(tpasangiklan, Tambahiklan.class);
        bukalayar(tpasangpremium, Tambahiklanpremium.class);
        bukalayar(tiklanpremium, Iklanbayardaftar.class);
        bukalayar(tiklansaya, Iklansaya.class);
        bukalayar(tlogin, Logingoogle.class);
        bukalayar(teksport, Eksportdata.class);
        bukacari(tcari, Daftariklancari.class, "cari");
        bukacari(tkabupaten, Iklankabupaten.class, "kabupaten");

        // Runs after every view is bound, because Iklan looks up the RecyclerView itself.
        Iklan();
    }

    public void bukalayar(Button tombol, final Class<?> layar) {
        tombol.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(Menuutama.this, layar));
            }
        });
    }

    /**
     * Opens the screen with the text of ecari under the given extra; an empty field opens nothing.
     */
    public void bukacari(Button tombol, final Class<?> layar, final String extra) {
        tombol.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String cari = ecari.getText().toString().trim();
                // The text is trimmed first, so a field holding only spaces also gets the toast,
                // and the extra never carries surrounding spaces.
                if (cari.equals("")) {
                    Toast.makeText(Menuutama.this, "Kata Pencarian Tidak Boleh Kosong", Toast.LENGTH_LONG).show();
                } else {
                    Intent i = new Intent(Menuutama.this, layar);
                    i.putExtra(extra, cari);
                    startActivity(i);
                }
            }
        });
    }

    public void Iklan() {
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        // Shows two cells per row, and each cell is drawn by Rvprodukbagidua.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));

        // Push keys sort by creation time, so the last 50 are the newest ads; the newest goes first.
        iklan.limitToLast(50).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                list.clear();
                for (DataSnapshot recSnapshot : dataSnapshot.getChildren()) {
                    Iklandetil iklandetil = recSnapshot.getValue(Iklandetil.class);
                    // Inserting at index 0 reverses the ascending snapshot order; for example,
                    // keys k1, k2, k3 end up as k3, k2, k1.
                    list.add(0, iklandetil);
                }
                // A new adapter is built on each load instead of notifying the old one; the
                // adapter field keeps the latest.
                adapter = new Rvprodukbagidua(Menuutama.this, list);
                recyclerView.setAdapter(adapter);
            }

            // A cancelled read leaves the grid empty and shows no message.
            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menuutama, menu);

        MenuItem myActionMenuItem = menu.findItem(R.id.search);
        final SearchView searchView = (SearchView) MenuItemCompat.getActionView(myActionMenuItem);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String cari) {
                // Unlike the bukacari buttons, the submitted text goes to Menucari untrimmed and
                // unchecked.
                Intent i = new Intent(Menuutama.this, Menucari.class);
                i.putExtra("cari", cari);
                startActivity(i);
                searchView.clearFocus();
                // Returning true marks the submit as handled, so the SearchView skips its default
                // action.
                return true;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                // Returning false leaves typing to the default behaviour, so no live filtering
                // happens.
                return false;
            }
        });
        return super.onCreateOptionsMenu(menu);
    }
}
