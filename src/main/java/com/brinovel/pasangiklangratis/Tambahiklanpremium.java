/*
 * Lets a signed-in user compose a premium ad, save it in the Realtime Database and then attach a
 * photo stored in Cloud Storage. onCreate fills the contact fields from the saved session and
 * reserves one push key, IDGrup, that every later write uses. Tapping the post button checks the
 * form, and pasangiklan then writes the ad to both the iklanpremium and iklanpremiumdraft nodes
 * and opens the image picker. The picked image returns through onActivityResult to uploadImage,
 * which stores a compressed JPEG, sets the foto child of both records and returns to Menuutama. A
 * second button opens a prefilled WhatsApp message about the payment transfer.
 */
package com.brinovel.pasangiklangratis;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.firebase.client.Firebase;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.OnProgressListener;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.UUID;

public class Tambahiklanpremium extends AppCompatActivity {
    EditText enama,ejudul,eisi,ehp,ekecamatan,ekabupaten,ealamat,eharga,ekatakunci,ely;
    ImageView ifotobarang;
    Button tpasangiklan,twa;

    /**
     * These defaults are replaced by session values in onCreate, and pasangiklan replaces them
     * again with the edited form values.
     */
    String hp="",nama="",email="",kecamatan="",kabupaten="",alamat="",idbase="",foto="",status="1";
    /**
     * Request code that onActivityResult checks to recognise the image picker's result.
     */
    private final int PICK_IMAGE_REQUEST = 71;
    private Uri filePath;

    FirebaseStorage storage;
    StorageReference storageReference;
    /**
     * urlfoto stays empty until an upload succeeds, so the record that pasangiklan writes holds an
     * empty photo link until uploadImage sets it.
     */
    String urlfoto="",judul="",harga="",isi="",ly="",IDGrup="",tanggalsekarang="",katakunci="",emails="";
    Long waktuhabis=0L;
    int jumlahkarakter = 0;
    Integer jumlahiklan = 0;

    UserSessionManager session;
    public static final String Firebase_Server_URL = "https://adsapp-db.example/";
    Firebase firebase;

    DatabaseReference iklanpremium;
    DatabaseReference iklanpremiumdraft;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tambahiklanpremium);

        // Pattern letter k is the 1-24 hour field, so midnight formats as 24, not 00.
        tanggalsekarang = new SimpleDateFormat("dd-MM-yyyy kk:mm:ss").format(new Date());
        // A compact 14-digit timestamp that fills the record's email slot and stands in for a
        // missing session email.
        emails = new SimpleDateFormat("yyyyMMddkkmmss").format(new Date());

        Firebase.setAndroidContext(this);
        firebase = new Firebase(Firebase_Server_URL);

        storage = FirebaseStorage.getInstance();
        storageReference = storage.getReference();

        tpasangiklan = (Button) findViewById(R.id.tpasangiklan);

        // The button stays hidden while the form and session data are set up, and is shown again
        // just before its listener is attached.
        tpasangiklan.setVisibility(View.GONE);


        enama = (EditText) findViewById(R.id.enama);
        ejudul = (EditText) findViewById(R.id.ejudul);
        eisi = (EditText) findViewById(R.id.eisi);
        ekecamatan = (EditText) findViewById(R.id.ekecamatan);
        ekabupaten = (EditText) findViewById(R.id.ekabupaten);
        ealamat = (EditText) findViewById(R.id.ealamat);
        ehp = (EditText) findViewById(R.id.ehp);
        ely = (EditText) findViewById(R.id.ely);
        eharga = (EditText) findViewById(R.id.eharga);
        ekatakunci = (EditText) findViewById(R.id.ekatakunci);
        ifotobarang = (ImageView) findViewById(R.id.ifotobarang);
        twa = (Button) findViewById(R.id.twa);

        session = new UserSessionManager(getApplicationContext());

        // getUserDetails returns null for any value that was never saved, so these fields can be
        // null until pasangiklan reads them from the form.
        HashMap<String, String> user = session.getUserDetails();
        hp = user.get(UserSessionManager.KEY_HP);
        nama = user.get(UserSessionManager.KEY_NAMA);
        email = user.get(UserSessionManager.KEY_EMAIL);
        kecamatan = user.get(UserSessionManager.KEY_KECAMATAN);
        kabupaten = user.get(UserSessionManager.KEY_KABUPATEN);
        alamat = user.get(UserSessionManager.KEY_ALAMAT);
        idbase = user.get(UserSessionManager.KEY_IDBASE);
        foto = user.get(UserSessionManager.KEY_FOTO);
        status = user.get(UserSessionManager.KEY_STATUS);

        iklanpremium = FirebaseDatabase.getInstance().getReference("iklanpremium");
        iklanpremiumdraft = FirebaseDatabase.getInstance().getReference("iklanpremiumdraft");
        // push().getKey() creates a unique key without writing anything, and the ad, its draft
        // copy and the later photo link all go under this one key.
        IDGrup = iklanpremium.push().getKey();
        // The added span is 1000*60*60*24*2 = 172,800,000 ms, which fits in int arithmetic before
        // it is added to the current epoch milliseconds.
        Date waktuskarang = new Date();
        // ad expires two days from now
        waktuhabis = waktuskarang.getTime() + (1000*60*60*24*2);

        enama.setText(nama);
        ehp.setText(hp);
        ekecamatan.setText(kecamatan);
        ekabupaten.setText(kabupaten);
        ealamat.setText(alamat);

        tpasangiklan.setVisibility(View.VISIBLE);
        tpasangiklan.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A bare "&" is removed; entities such as "&amp;" stay.
                        judul = ejudul.getText().toString().replaceAll("&(?!#?[a-z0-9]+;)","");
                        // For example, "Sale & more" becomes "Sale  more" while "&amp;" is kept;
                        // the lookahead allows only lowercase letters and digits, so "&AMP;" loses
                        // its ampersand.
                        harga = eharga.getText().toString().replaceAll("&(?!#?[a-z0-9]+;)","");
                        isi = eisi.getText().toString().replaceAll("&(?!#?[a-z0-9]+;)","");
                        // This check covers only empty fields; pasangiklan reads the fields again
                        // and applies its two-character minimum.
                        if(judul.equals("")||harga.equals("")||isi.equals("")) {
                            Toast.makeText(Tambahiklanpremium.this, "Judul, Harga, dan Isi Iklan Tidak Boleh Kosong", Toast.LENGTH_LONG).show();
                        } else{
                            pasangiklan();
                        }
                    }
                }
        );

        twa.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // The link opens only when the phone number is longer than five
                        // characters; otherwise the tap does nothing.
                        if(hp.length()>5) {

                            String url = "https://api.whatsapp.com/send?phone=620000000000&text=Saya " + Uri.encode(nama) +
                                    ", HP " + Uri.encode(hp) + " telah melakukan Transfer sebesar ... untuk Pemasangan Iklan Premium yang berjudul ..." +
                                    " berikut Lampiran Bukti Transfernya ...,";


                            // The name and number are encoded; the spaces of the fixed text become %20.
                            url = url.replaceAll(" ", "%20");
                            // ACTION_VIEW passes the link to whichever app can handle it, such as
                            // a browser or the messaging app.
                            Intent i = new Intent(Intent.ACTION_VIEW);
                            i.setData(Uri.parse(url));
                            startActivity(i);
                        }
                    }
                }
        );


    }
    /**
     * Opens a chooser for any image type, and the result returns to onActivityResult tagged with
     * PICK_IMAGE_REQUEST.
     */
    private void chooseImage() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(intent, "Select Picture"),PICK_IMAGE_REQUEST);

    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or a result without a Uri is ignored, and the ad record keeps its empty
        // photo link.
        if (requestCode == PICK_IMAGE_REQUEST && resultCode == RESULT_OK
                && data != null && data.getData() != null )
        {
            filePath = data.getData();
            try {
                // The bitmap is decoded here only for display; uploadImage then reads it back from
                // the ImageView.
                Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), filePath);
                ifotobarang.setImageBitmap(bitmap);
                uploadImage();

            } catch (IOException e) {
                e.printStackTrace();
                Toast.makeText(Tambahiklanpremium.this, "Failed "+e.getMessage(), Toast.LENGTH_SHORT).show();
                // When decoding fails, the picker opens again so the user can choose another
                // image.
                chooseImage();
            }
        }
    }
    private void uploadImage() {

        if(filePath != null)
        {
            final ProgressDialog progressDialog = new ProgressDialog(this);
            progressDialog.setTitle("Uploading...");
            progressDialog.show();

            // Each upload gets its own random object name under images/, so a new upload does not
            // replace an earlier file.
            String imageUid = UUID.randomUUID().toString();
            StorageReference ref = storageReference.child("images/"+imageUid);
            ifotobarang.setDrawingCacheEnabled(true);
            ifotobarang.buildDrawingCache();
            // The cast works because onActivityResult set the image with setImageBitmap, which
            // installs a BitmapDrawable.
            Bitmap bitmap=((BitmapDrawable) ifotobarang.getDrawable()).getBitmap();
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // Quality 10 out of 100 gives up image detail in exchange for a much smaller upload.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 10, baos);

            ref.putBytes(baos.toByteArray())
                    .addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
                        @Override
                        public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {
                            progressDialog.dismiss();
                            Toast.makeText(Tambahiklanpremium.this, "Uploaded", Toast.LENGTH_SHORT).show();
                            Uri downloadUri = taskSnapshot.getMetadata().getDownloadUrl();
                            urlfoto = downloadUri.toString();
                            // Only the foto child is written, so the rest of the record stored by
                            // pasangiklan under the same key is kept.
                            iklanpremium.child(IDGrup).child("foto").setValue(urlfoto);
                            iklanpremiumdraft.child(IDGrup).child("foto").setValue(urlfoto);

                            Intent intent = new Intent(Tambahiklanpremium.this, Menuutama.class);
                            startActivity(intent);
                            finish();

                        }
                    })
                    .addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(@NonNull Exception e) {
                            // After a failure the user stays on this screen, and the record keeps
                            // its empty photo link.
                            progressDialog.dismiss();
                            Toast.makeText(Tambahiklanpremium.this, "Failed "+e.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    })
                    .addOnProgressListener(new OnProgressListener<UploadTask.TaskSnapshot>() {
                        @Override
                        public void onProgress(UploadTask.TaskSnapshot taskSnapshot) {
                            // For example, 512 of 2048 bytes gives 25.0 and shows "Uploaded 25%";
                            // the int cast drops the fraction, so 99.9 shows as 99.
                            double progress = (100.0 * taskSnapshot.getBytesTransferred()/taskSnapshot.getTotalByteCount());
                            progressDialog.setMessage("Uploaded "+(int)progress+"%");
                        }
                    });
        }
    }



    /**
     * Reads every form field, validates it, trims the video link, saves the session and the ad
     * record, and then starts the photo step.
     */
    public void pasangiklan(){
        nama = enama.getText().toString().replaceAll("&(?!#?[a-z0-9]+;)","");
        judul = ejudul.getText().toString().replaceAll("&(?!#?[a-z0-9]+;)","");
        harga = eharga.getText().toString().replaceAll("&(?!#?[a-z0-9]+;)","");
        isi = eisi.getText().toString().replaceAll("&(?!#?[a-z0-9]+;)","");
        kecamatan = ekecamatan.getText().toString().replaceAll("&(?!#?[a-z0-9]+;)","");
        kabupaten = ekabupaten.getText().toString().replaceAll("&(?!#?[a-z0-9]+;)","");
        alamat = ealamat.getText().toString().replaceAll("&(?!#?[a-z0-9]+;)","");
        hp = ehp.getText().toString().replaceAll("&(?!#?[a-z0-9]+;)","");
        katakunci = ekatakunci.getText().toString().replaceAll("&(?!#?[a-z0-9]+;)","");
        // The link field keeps its ampersands, and its length decides which YouTube prefix can be
        // removed.
        ly = ely.getText().toString();
        jumlahkarakter = ly.length();

        // Title, price, description and phone each need at least two characters; the other fields
        // may be empty.
        if(judul.length()<2||harga.length()<2||isi.length()<2||hp.length()<2){
            Toast.makeText(Tambahiklanpremium.this, "Judul, Harga, HP, dan Isi Iklan Minimal 5 karakter", Toast.LENGTH_LONG).show();
        } else {
            // reduce a YouTube link to its video id
            if(!TextUtils.isEmpty(ly)){
                // A short link with an 11-character id is 28 characters long, passes the >20 test,
                // and has its 17-character prefix removed, leaving the 11-character id.
                if(jumlahkarakter>20) {
                    if(ly.substring(0, 17).equals("https://youtu.be/")) {

                        ly = ly.substring(17);
                    }
                }
                // A watch link must be longer than 35 characters, so the 32-character prefix plus
                // at least four more; an 11-character id gives 43 characters, which is cut to 11.
                if(ly.length()>35) {
                    if(ly.substring(0,32).equals("https://www.youtube.com/watch?v=")) {

                        ly = ly.substring(32);
                    }
                }
            }




            // TextUtils.isEmpty treats null as empty, so a session without an email gets the
            // timestamp instead.
            if (TextUtils.isEmpty(email)) { email = emails; }


            // An empty link passes; anything still 15 or more characters long, such as another
            // host or an id followed by extra parameters, is rejected.
            if (ly.length()<15) {

                // Saving the session first makes the edited contact details the defaults the next
                // time this form opens.
                session = new UserSessionManager(getApplicationContext());
                session.createUserLoginSession(hp, nama, email, kecamatan, kabupaten,
                        alamat, idbase, foto, status);


                // The record's email slot gets emails, the timestamp, and its photo slot gets
                // urlfoto, which is still empty unless an earlier upload in this activity
                // succeeded.
                Iklanbayardetil iklanbayari = new Iklanbayardetil(IDGrup, tanggalsekarang, judul, isi, harga,
                        nama, kecamatan, kabupaten, alamat, hp, emails, "0", urlfoto, "0",
                        ly, "-9", katakunci, idbase,waktuhabis);
                // setValue replaces the whole node, so a second valid tap overwrites the same ad
                // under IDGrup instead of creating another one.
                iklanpremium.child(IDGrup).setValue(iklanbayari);
                iklanpremiumdraft.child(IDGrup).setValue(iklanbayari);
                // The photo step comes after the write because uploadImage updates a child of this
                // record.
                chooseImage();
            } else {
                Toast.makeText(Tambahiklanpremium.this, "Link Youtube Salah", Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back goes to Menuutama and finishes this screen instead of returning to whatever screen
        // came before.
        Intent i = new Intent(Tambahiklanpremium.this, Menuutama.class);
        startActivity(i);
        finish();
    }
}
