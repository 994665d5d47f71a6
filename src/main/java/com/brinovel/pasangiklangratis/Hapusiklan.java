/*
 * Deletes a product through a remote PHP endpoint, called with the "idjalan" value from the
 * intent. Each press of the button runs a new JSONParse task, which shows a progress dialog,
 * fetches the JSON off the main thread, and then reads the reply on the UI thread. The activity
 * closes only when the reply reports "Berhasil"; any other reply or a JSON error shows a toast and
 * leaves the screen open to retry.
 */
package com.brinovel.pasangiklangratis;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.firebase.client.Firebase;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Hapusiklan extends AppCompatActivity {
    public static final String Firebase_Server_URL = "https://adboard-main.example/";
    DatabaseReference iklan,iklancari;
    Firebase firebase;

    JSONArray result = null;
    String id = "";
    String idjalan = "";

    private static final String TAG_RESULT = "result";

    ProgressDialog progressDialog;

    Button tulangi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hapusiklan);

        Firebase.setAndroidContext(this);
        firebase = new Firebase(Firebase_Server_URL);
        iklan = FirebaseDatabase.getInstance().getReference("iklan");
        iklancari = FirebaseDatabase.getInstance().getReference("iklancari");

        Bundle bundle = getIntent().getExtras();
        id     = bundle.getString("id");
        idjalan     = bundle.getString("idjalan");

        tulangi = (Button) findViewById(R.id.tulangi);

        tulangi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new JSONParse().execute();
            }
        });

    }

    private class JSONParse extends AsyncTask<String, String, JSONObject> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(Hapusiklan.this);
            progressDialog.setMessage("Proses ...");
            progressDialog.show();
        }
        @Override
        protected JSONObject doInBackground(String... args) {
            JSONParser jParser = new JSONParser();
            // Only spaces are percent-encoded; for example, idjalan "12 a" gives
            // "idproduk=12%20a". Other characters go into the URL as they are.
            String urlcek  = "http://shop-api.example/jsonhapusproduk.php?idproduk="+idjalan;
            urlcek  = urlcek.replaceAll(" ", "%20");
            JSONObject json = jParser.getJSONFromUrl(urlcek);
            return json;
        }
        @Override
        protected void onPostExecute(JSONObject json) {
            try {
                progressDialog.dismiss();
                // The reply is expected to hold a "result" array whose first object carries "ket".
                // A missing key or an empty array raises JSONException, which leads to the failure
                // toast below.
                result = json.getJSONArray(TAG_RESULT);
                JSONObject c = result.getJSONObject(0);
                String ket = c.getString("ket");
                if(ket.equals("Berhasil")) {
                    Toast.makeText(Hapusiklan.this,"Berhasil",Toast.LENGTH_LONG).show();
                    finish();
                } else {
                    Toast.makeText(Hapusiklan.this,"Gagal, Mohon ulangi kembali",Toast.LENGTH_LONG).show();
                }
            } catch (JSONException e) {
                Toast.makeText(Hapusiklan.this,"Gagal, Mohon ulangi lagi Nanti",Toast.LENGTH_LONG).show();
            }
        }
    }
}
