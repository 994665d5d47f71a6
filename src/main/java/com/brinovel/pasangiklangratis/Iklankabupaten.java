/*
 * Lists the ads under "iklancari" whose "kabupaten" field equals the name passed in the intent,
 * and shows that name as the title. onCreate reads the extra before Iklan runs, because the query
 * depends on it. Iklan loads the matches once into Iklandetil objects and binds them through a new
 * Rviklan adapter.
 */
package com.brinovel.pasangiklangratis;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.firebase.client.Firebase;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.List;

public class Iklankabupaten extends AppCompatActivity {

    public static final String Firebase_Server_URL = "https://adboard-export.example/";

    RecyclerView.Adapter adapter;
    RecyclerView rsaya;
    List<Iklandetil> list = new ArrayList<>();
    Firebase firebase;
    DatabaseReference iklan;

    TextView bjudul;
    String kabupaten = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_iklankabupaten);

        Bundle bundle = getIntent().getExtras();
        // Read before the query is built; the same string serves as both the title and the filter
        // value.
        kabupaten     = bundle.getString("kabupaten");

        Firebase.setAndroidContext(this);
        firebase = new Firebase(Firebase_Server_URL);
        iklan = FirebaseDatabase.getInstance().getReference("iklancari");

        bjudul = (TextView) findViewById(R.id.bjudul);
        bjudul.setText(kabupaten);

        Iklan();
    }

    public void Iklan() {
        rsaya = (RecyclerView) findViewById(R.id.rsaya);
        rsaya.setHasFixedSize(true);
        rsaya.setLayoutManager(new LinearLayoutManager(this));

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, true);
        linearLayoutManager.setStackFromEnd(true);
        rsaya.setLayoutManager(linearLayoutManager);

        // equalTo only matches the exact stored string, so a different spelling or letter case
        // returns no ads and leaves the list empty. As in Iklanbayardaftar, the reversed layout
        // shows the matches in the reverse of the order they were read.
        iklan.orderByChild("kabupaten").equalTo(kabupaten).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                list.clear();
                for (DataSnapshot recSnapshot : dataSnapshot.getChildren()) {
                    Iklandetil iklandetil = recSnapshot.getValue(Iklandetil.class);
                    list.add(iklandetil);
                }
                adapter = new Rviklan(Iklankabupaten.this, list);
                rsaya.setAdapter(adapter);
            }
            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
    }
}
