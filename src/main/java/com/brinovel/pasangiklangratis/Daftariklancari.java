/*
 * Search results screen: takes the term from the "cari" extra, shows it as the title and reads
 * once from the iklancari node the entries whose katakunci begins with that term. Up to 30 matches
 * become Iklandetil objects shown through Rviklan; the list is not refreshed afterwards.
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

public class Daftariklancari extends AppCompatActivity {
	RecyclerView rsaya;
	TextView bjudul;
	List<Iklandetil> list = new ArrayList<>();
	RecyclerView.Adapter adapter;
	DatabaseReference iklan;
	String cari = "";
	Firebase firebase;
	/**
	 * Only builds the firebase client; the search itself uses the default FirebaseDatabase
	 * instance.
	 */
	public static final String Firebase_Server_URL = "https://search-db.example/";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_daftariklancari);

		Bundle extras = getIntent().getExtras();
		// A launching intent without extras makes this line throw.
		cari = extras.getString("cari");
		Firebase.setAndroidContext(this);
		firebase = new Firebase(Firebase_Server_URL);
		iklan = FirebaseDatabase.getInstance().getReference("iklancari");
		bjudul = (TextView) findViewById(R.id.bjudul);

		bjudul.setText(cari);
		Iklan();
	}

	public void Iklan() {
		rsaya = (RecyclerView) findViewById(R.id.rsaya);
		rsaya.setHasFixedSize(true);
		rsaya.setLayoutManager(new LinearLayoutManager(this));

		// prefix search on katakunci
		iklan.orderByChild("katakunci").startAt(cari).endAt(cari+"\uf8ff").limitToLast(30).addListenerForSingleValueEvent(new ValueEventListener() {

			@Override
			public void onDataChange(DataSnapshot dataSnapshot) {

				// Cleared before filling so a repeated callback does not double the list.
				list.clear();
				for (DataSnapshot snapshot: dataSnapshot.getChildren()) {
					Iklandetil iklanx = snapshot.getValue(Iklandetil.class);
					list.add(iklanx);
				}
				adapter = new Rviklan(Daftariklancari.this, list);
				rsaya.setAdapter(adapter);

			}

			@Override
			public void onCancelled(DatabaseError databaseError) {

			}
		});

	}

}
