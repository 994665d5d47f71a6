/*
 * Chat screen for one ad. onCreate reads the ad's id, title, price and photo from the intent
 * extras and the sender's details from the session, shows the ad header, then loads up to the last
 * five messages stored under iklan/<id>/chat into a RecyclerView. A second, live listener on the
 * newest message appends new arrivals to the same list and scrolls to the end. The send button
 * writes a new Chatdetil under a pushed key, which the live listener then delivers back; onDestroy
 * detaches that listener.
 */
package com.brinovel.pasangiklangratis;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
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

import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class Chatiklan extends AppCompatActivity {
	Button tkirim;
	EditText echat;

	UserSessionManager session;
	ProgressDialog progressDialog;
	DatabaseReference iklan;
	Firebase firebase;

	RecyclerView recyclerView;
	/**
	 * Shared by both listeners and handed to each Rvchat built, so messages appear in the order
	 * they are appended.
	 */
	List<Chatdetil> list = new ArrayList<>();
	RecyclerView.Adapter adapter;
	ImageView ifoto;

	String hp = "";
	String nama = "";
	String email = "";
	String kecamatan = "";
	String kabupaten = "";
	String alamat = "";
	String idbase = "";
	String foto = "";
	String status ="1";
	String idiklan="";
	String juduliklan="";
	String hargaiklan="";
	String fotoiklan = "";
	String notifikasi = "1";
	String idbaseiklan = "i";
	String tanggalsekarang;
	ValueEventListener kabarbaru;
	TextView bjudul;
	TextView bharga;
	private LinearLayoutManager linearLayoutManager;
	/**
	 * Used only to build the firebase client; chat reads and writes go through the iklan reference
	 * from FirebaseDatabase.
	 */
	public static final String Firebase_Server_URL = "https://chat-db.example/";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chatiklan);

		// Send time: stamped when the screen opens and again at each send.
		SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy kk:mm:ss");
		Date date = new Date();
		tanggalsekarang = dateFormat.format(date);

		// The launching intent must carry these extras; hargaiklan and fotoiklan are later
		// compared with equals, so a missing one throws.
		Bundle extras = getIntent().getExtras();

		idiklan = extras.getString("id");
		juduliklan = extras.getString("juduliklan");
		hargaiklan = extras.getString("hargaiklan");
		fotoiklan = extras.getString("fotoiklan");
		idbaseiklan = extras.getString("idbaseiklan");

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
		iklan = FirebaseDatabase.getInstance().getReference("iklan");
		ifoto = (ImageView) findViewById(R.id.ifoto);
		bjudul  = (TextView) findViewById(R.id.bjudul);
		bharga  = (TextView) findViewById(R.id.bharga);
		echat = (EditText) findViewById(R.id.echat);
		tkirim = (Button) findViewById(R.id.tkirim);
		bjudul.setText(juduliklan);
		if (hargaiklan.equals("")) {
			bharga.setText("Rp ");
		} else {
			// Germany's locale groups thousands with dots and uses a comma for decimals: "150000"
			// shows as "Rp 150.000", "1500.5" as "Rp 1.500,5". A price that is not a number throws
			// NumberFormatException.
			String currency = NumberFormat.getInstance(Locale.GERMANY).format(Double.parseDouble(hargaiklan));
			bharga.setText("Rp " + currency);

		}
		//Load foto iklan
		if (!fotoiklan.equals("")) {
			ifoto = (ImageView) findViewById(R.id.ifoto);
			// Glide Image manager disini
			Glide.with(this).load(fotoiklan).thumbnail(0.5f).crossFade().diskCacheStrategy(DiskCacheStrategy.ALL).into(ifoto);
		}
		recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
		recyclerView.setHasFixedSize(true);
		recyclerView.setLayoutManager(new LinearLayoutManager(this));
		progressDialog= new ProgressDialog(this);
		progressDialog.setMessage("Loading ...");
		progressDialog.show();
		// Replaces the manager set above; the live listener scrolls through this one.
		linearLayoutManager = new LinearLayoutManager(this,
				LinearLayout.VERTICAL, false);
		recyclerView.setLayoutManager(linearLayoutManager);

		// One-off read of the last five messages in key order; its callback dismisses the progress
		// dialog on success and on cancel.
		iklan.child(idiklan).child("chat").limitToLast(5).addListenerForSingleValueEvent(new ValueEventListener() {
			@Override
			public void onDataChange(DataSnapshot dataSnapshot) {
				for (DataSnapshot snapshot: dataSnapshot.getChildren()) {
					Chatdetil chat = snapshot.getValue(Chatdetil.class);
					list.add(chat);

				}
				adapter = new Rvchat(Chatiklan.this, list);
				recyclerView.setAdapter(adapter);

				progressDialog.dismiss();
			}

			@Override
			public void onCancelled(DatabaseError databaseError) {
				progressDialog.dismiss();
			}
		});

		// Live listener on the newest message; a message the list already ends with is not added
		// again. It is registered after the initial load; until that load has made the adapter,
		// a message only joins the list. It is removed when the screen is destroyed.
		kabarbaru = iklan.child(idiklan).child("chat").limitToLast(1).addValueEventListener(new ValueEventListener() {
			@Override
			public void onDataChange(DataSnapshot dataSnapshot) {
				for (DataSnapshot snapshot: dataSnapshot.getChildren()) {
					Chatdetil kabar = snapshot.getValue(Chatdetil.class);
					// Skips a message whose id equals the list's last id, so the newest message
					// seen by both queries is shown once.
					if (!list.isEmpty() && kabar.getId().equals(list.get(list.size() - 1).getId())) continue;
					list.add(kabar);
					if (adapter != null) adapter.notifyDataSetChanged();
					linearLayoutManager.scrollToPosition(list.size() - 1);
				}

				// A new Rvchat over the same list is set on every event, even when the message was
				// skipped.
				adapter = new Rvchat(Chatiklan.this, list);
				recyclerView.setAdapter(adapter);
				progressDialog.dismiss();
			}

			@Override
			public void onCancelled(DatabaseError databaseError) {
				progressDialog.dismiss();
			}
		});

		tkirim.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				String isi = echat.getText().toString();
				// Removes any & that does not begin an entity written in lowercase: "a & b"
				// becomes "a  b", "&amp;" stays, "&AMP;" becomes "AMP;".
				isi = isi.replaceAll("&(?!#?[a-z0-9]+;)", "");
				// The text after stripping must be longer than two characters, spaces included:
				// "ok" is rejected with a toast, "oke" is sent.
				if (isi.length() >2) {
					// push() makes the key locally; it becomes both the child name and the message
					// id that the live listener compares.
					String gid = iklan.child(idiklan).child("chat").push().getKey();
					tanggalsekarang = dateFormat.format(new Date());
					Chatdetil chat = new Chatdetil(gid, email, nama, foto, isi, tanggalsekarang);
					iklan.child(idiklan).child("chat").child(gid).setValue(chat);
					echat.setText("");
				} else {

					Toast.makeText(Chatiklan.this, "Isi Chat Tidak Boleh Kosong", Toast.LENGTH_LONG).show();

				}
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Builds the same path and limit again so the query matches the one kabarbaru was added
		// to.
		iklan.child(idiklan).child("chat").limitToLast(1).removeEventListener(kabarbaru);
	}
}
