/*
 * Loads one ad from the "iklancari" database node, using the id passed in the intent, fills the
 * edit form with it, and writes the edited ad back under that id. The single-value query in
 * onCreate copies the stored photo URL, click count, status and balance into fields, so the save
 * carries them over unchanged. Picking an image goes through chooseImage and onActivityResult,
 * which show the upload button. uploadImage then stores a compressed copy and updates urlfoto, so
 * a photo uploaded before saving is part of the saved record. Saving also rewrites the stored
 * login session with the edited contact fields.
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

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.firebase.client.Firebase;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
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

public class Editiklan extends AppCompatActivity {
    public static final String Firebase_Server_URL = "https://adboard-main.example/";
    Button tpasangiklan,tpilih,tupload;
    EditText enama,ejudul,eisi,eharga,ekecamatan,ekabupaten,ealamat,ehp,ekatakunci,ely;
    DatabaseReference iklan;
    UserSessionManager session;
    /**
     * Request code that onActivityResult matches to recognise the result of the image picker
     * started by chooseImage.
     */
    private final int PICK_IMAGE_REQUEST = 71;
    private Uri filePath;
    StorageReference storageReference;
    FirebaseStorage storage;
    ProgressDialog progressDialog;
    ImageView ifotobarang;
    Firebase firebase;

    String hp = "";
    String nama = "";
    String email = "";
    String kecamatan = "";
    String kabupaten = "";
    String alamat = "";
    String idbase = "";
    String foto = "";
    String status = "1";
    String urlfoto = "";

    String judul = "";
    String harga = "";
    String isi = "";
    String ly = "";

    String tanggalsekarang = "";

    String id     = "";
    String katakunci = "";
    /**
     * Defaults for click count, ad status and balance. They reach the saved record only when the
     * load query finds no match, because onDataChange overwrites them with the stored values.
     */
    String jumlahklik = "0", statusiklan = "0", saldo = "100";
    int jumlahkarakter = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_editiklan);

        // The pattern letters kk give hours 01-24. The timestamp is taken once, when the screen
        // opens, and every save from this screen stores that value as the ad's date.
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy kk:mm:ss");
        tanggalsekarang = sdf.format(new Date());

        Firebase.setAndroidContext(this);
        firebase = new Firebase(Firebase_Server_URL);
        iklan = FirebaseDatabase.getInstance().getReference("iklancari");

        storage = FirebaseStorage.getInstance();
        storageReference = storage.getReference();

        Bundle bundle = getIntent().getExtras();
        id        = bundle.getString("id");

        tpasangiklan = (Button) findViewById(R.id.tpasangiklan);
        tpilih = (Button) findViewById(R.id.tpilih);
        tupload = (Button) findViewById(R.id.tupload);

        enama        = (EditText) findViewById(R.id.enama);
        ejudul       = (EditText) findViewById(R.id.ejudul);
        eisi         = (EditText) findViewById(R.id.eisi);
        ekecamatan   = (EditText) findViewById(R.id.ekecamatan);
        ekabupaten   = (EditText) findViewById(R.id.ekabupaten);
        ealamat      = (EditText) findViewById(R.id.ealamat);
        ehp          = (EditText) findViewById(R.id.ehp);
        ely          = (EditText) findViewById(R.id.ely);
        eharga       = (EditText) findViewById(R.id.eharga);
        ekatakunci   = (EditText) findViewById(R.id.ekatakunci);
        ifotobarang  = (ImageView) findViewById(R.id.ifotobarang);

        // The session supplies email, idbase, foto and status, which the form cannot edit. The
        // save handler writes them back into the session unchanged, next to the edited fields.
        session = new UserSessionManager(getApplicationContext());
        HashMap<String, String> user = session.getUserDetails();
        hp = user.get("hp");
        nama =  user.get("nama");
        email = user.get("email");
        kecamatan = user.get("kecamatan");
        kabupaten = user.get("kabupaten");
        alamat = user.get("alamat");
        idbase = user.get("idbase");
        foto = user.get("foto");
        status = user.get("status");

        // Matches on the child field "id", not on the node key. Each match is copied into the form
        // in turn, so if there are several matches the last one's values remain.
        iklan.orderByChild("id").equalTo(id).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if (dataSnapshot.exists()) {
                    for (DataSnapshot recSnapshot : dataSnapshot.getChildren()) {
                        Iklandetil iklandetil = recSnapshot.getValue(Iklandetil.class);

                        ejudul.setText(iklandetil.getJudul());
                        eharga.setText(iklandetil.getHarga());
                        eisi.setText(iklandetil.getIsi());
                        ely.setText(iklandetil.getLy());
                        enama.setText(iklandetil.getNama());
                        ehp.setText(iklandetil.getHp());
                        ekecamatan.setText(iklandetil.getKecamatan());
                        ekabupaten.setText(iklandetil.getKabupaten());
                        ealamat.setText(iklandetil.getAlamat());
                        ekatakunci.setText(iklandetil.getKatakunci());
                        urlfoto = iklandetil.getFoto();
                        jumlahklik = iklandetil.getJumlahklik();
                        statusiklan = iklandetil.getStatus();
                        saldo = iklandetil.getSaldo();

                        // The remote image is loaded only when the stored photo URL is non-empty;
                        // otherwise the ImageView keeps whatever the layout gives it.
                        if(!iklandetil.getFoto().equals("")) {
                            ifotobarang = (ImageView) findViewById(R.id.ifotobarang);
                            Glide.with(Editiklan.this)
                                    .load(iklandetil.getFoto())
                                    .thumbnail(0.1f)
                                    .crossFade()
                                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                                    .into(ifotobarang);
                        }
                    }
                }
            }
            @Override
            public void onCancelled(DatabaseError databaseError) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
            }
        });

        tpasangiklan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The regex removes each ampersand that does not begin an entity-like sequence, so
                // "Tas & Sepatu" becomes "Tas  Sepatu" while "&amp;" is kept. The video link field
                // is not filtered.
                nama = enama.getText().toString().replaceAll("&(?!#?[a-z0-9]+;)", "");
                judul = ejudul.getText().toString().replaceAll("&(?!#?[a-z0-9]+;)", "");
                harga = eharga.getText().toString().replaceAll("&(?!#?[a-z0-9]+;)", "");
                isi = eisi.getText().toString().replaceAll("&(?!#?[a-z0-9]+;)", "");
                kecamatan = ekecamatan.getText().toString().replaceAll("&(?!#?[a-z0-9]+;)", "");
                kabupaten = ekabupaten.getText().toString().replaceAll("&(?!#?[a-z0-9]+;)", "");
                alamat = ealamat.getText().toString().replaceAll("&(?!#?[a-z0-9]+;)", "");
                hp = ehp.getText().toString().replaceAll("&(?!#?[a-z0-9]+;)", "");
                katakunci = ekatakunci.getText().toString().replaceAll("&(?!#?[a-z0-9]+;)", "");
                ly =  ely.getText().toString();
                jumlahkarakter = ly.length();

                // A phone value shorter than five characters is rejected just like an empty title,
                // price or content. The toast keeps the user on this screen with nothing written.
                if(judul.equals("") || harga.equals("") || isi.equals("") || hp.length() < 5) {
                    Toast.makeText(Editiklan.this,"Judul, Harga, dan Isi Iklan Tidak Boleh Kosong",Toast.LENGTH_LONG).show();
                } else {

                    if (!TextUtils.isEmpty(ly)) {
                        // Short youtu.be link: keep only the video id
                        if (jumlahkarakter > 20 && ly.substring(0, 17).equals("https://youtu.be/")) {
                            ly = ly.substring(17);
                        }
                        // Full youtube.com watch link: keep only the video id
                        if (ly.length() > 35 && ly.substring(0, 32).equals("https://www.youtube.com/watch?v=")) {
                            ly = ly.substring(32);
                        }
                    }

                    session = new UserSessionManager(getApplicationContext());
                    // Replaces the stored login session with the edited phone, name and address
                    // values, so later screens that read the session see them.
                    session.createUserLoginSession(hp, nama, email, kecamatan, kabupaten, alamat, idbase, foto, status);
                    Iklandetil iklandetil = new Iklandetil(id, tanggalsekarang, judul, isi, harga, nama, kecamatan, kabupaten, alamat, hp, email, jumlahklik, urlfoto, statusiklan, ly, saldo, katakunci, idbase);
                    // setValue replaces the whole node at key id, including the photo URL, click
                    // count, status and balance taken from the loaded record. finish runs at once,
                    // without waiting for the write to complete.
                    iklan.child(id).setValue(iklandetil);
                    finish();
                }
            }
        });

        // The upload button stays hidden until onActivityResult shows a picked image, because
        // uploadImage reads its bitmap from the ImageView.
        tupload.setVisibility(View.GONE);
        tpilih.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                chooseImage();
            }
        });

        tupload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                uploadImage();
            }
        });
    }

    private void chooseImage() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(intent,"Select Picture"),PICK_IMAGE_REQUEST);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or an empty result leaves filePath, the preview and the hidden upload
        // button as they were.
        if (requestCode == PICK_IMAGE_REQUEST && resultCode == RESULT_OK && data != null && data.getData() != null) {
            filePath = data.getData();
            try {
                // The decoded bitmap becomes the preview, and that displayed bitmap, not the file,
                // is what uploadImage sends. On IOException the preview and the button stay
                // unchanged.
                Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), filePath);
                ifotobarang.setImageBitmap(bitmap);
                tupload.setVisibility(View.VISIBLE);
                ifotobarang = (ImageView) findViewById(R.id.ifotobarang);
                ifotobarang.setVisibility(View.VISIBLE);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private void uploadImage() {
        // filePath only gates the upload: nothing happens until an image has been picked.
        if(filePath != null) {
            final ProgressDialog progressDialog = new ProgressDialog(this);
            progressDialog.setTitle("Uploading...");
            progressDialog.show();

            // A random UUID name gives each upload a new object under "images/" instead of
            // replacing an earlier photo.
            String imageId = UUID.randomUUID().toString();
            StorageReference ref = storageReference.child("images/"+imageId);
            ifotobarang.setDrawingCacheEnabled(true);
            ifotobarang.buildDrawingCache();
            // The cast relies on the ImageView still holding the bitmap set in onActivityResult.
            // JPEG quality 25 trades detail for a smaller upload.
            Bitmap bitmap = ((BitmapDrawable) ifotobarang.getDrawable()).getBitmap();
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 25, baos);
            byte[] data = baos.toByteArray();

            ref.putBytes(data)
                    .addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
                        @Override
                        public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {
                            progressDialog.dismiss();
                            Toast.makeText(Editiklan.this,"Uploaded",Toast.LENGTH_SHORT).show();
                            // Only the "foto" child is written here, so the new photo reaches the
                            // stored ad even if save is never pressed. urlfoto also goes into the
                            // next full save. Ids of three characters or fewer skip this write and
                            // the preview reload.
                            Uri downloadUri = taskSnapshot.getMetadata().getDownloadUrl();
                            urlfoto = downloadUri.toString();
                            if(id.length() > 3) {
                                iklan.child(id).child("foto").setValue(urlfoto);
                                Glide.with(Editiklan.this)
                                        .load(urlfoto)
                                        .thumbnail(0.5f)
                                        .crossFade()
                                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                                        .into(ifotobarang);
                            }
                        }
                    })
                    .addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(@NonNull Exception e) {
                            progressDialog.dismiss();
                            Toast.makeText(Editiklan.this,"Failed "+e.getMessage(),Toast.LENGTH_SHORT).show();
                        }
                    })
                    .addOnProgressListener(new OnProgressListener<UploadTask.TaskSnapshot>() {
                        @Override
                        public void onProgress(UploadTask.TaskSnapshot taskSnapshot) {
                            // For example, 30,000 of 120,000 bytes gives 25.0, shown as "Uploaded
                            // 25%"; the int cast truncates rather than rounds.
                            double progress = (100.0 * taskSnapshot.getBytesTransferred()/taskSnapshot.getTotalByteCount());
                            progressDialog.setMessage("Uploaded "+(int)progress+"%");
                        }
                    });
        }
    }
}
