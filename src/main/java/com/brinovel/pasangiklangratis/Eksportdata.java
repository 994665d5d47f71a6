/*
 * Reads every ad under "iklancari" once, pulls a cleaned phone number and name from each, and
 * writes them to "hpiklan", keyed by that number, with the fixed label "PIG Baru". The count of
 * numbers written is shown in a toast after the loop. Ads that share a number overwrite the same
 * node, so the count can exceed the number of nodes written.
 */
package com.brinovel.pasangiklangratis;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import com.firebase.client.Firebase;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

public class Eksportdata extends AppCompatActivity {

    public static final String Firebase_Server_URL = "https://adboard-export.example/";

    Firebase firebase;
    DatabaseReference iklan,drnomor;

    String hp = "";
    Integer jumlah = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_eksportdata);

        Firebase.setAndroidContext(this);
        firebase = new Firebase(Firebase_Server_URL);
        iklan = FirebaseDatabase.getInstance().getReference("iklancari");
        drnomor = FirebaseDatabase.getInstance().getReference("hpiklan");

        iklan.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                for (DataSnapshot recSnapshot : dataSnapshot.getChildren()) {
                    Iklandetil iklandetil = recSnapshot.getValue(Iklandetil.class);
                    hp = iklandetil.getHp();
                    // Removes everything except digits and dots, so "+62 812-3456-7890" becomes
                    // "6281234567890" (13 characters), which passes the next check. Only lengths
                    // from 8 to 17 are exported.
                    hp = hp.replaceAll("[^0-9.]", "");
                    if(hp.length() > 7 && hp.length() < 18) {
                        jumlah = jumlah +1;
                        Datawadetil datawadetil = new Datawadetil(iklandetil.getNama(),hp,"PIG Baru");
                        drnomor.child(hp).setValue(datawadetil);
                    }
                }
                Toast.makeText(Eksportdata.this,"Jumlah data "+jumlah,Toast.LENGTH_LONG).show();
            }
            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
    }
}
