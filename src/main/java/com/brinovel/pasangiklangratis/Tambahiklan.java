/*
 * Lets a signed-in user post a classified ad, with an optional YouTube video and one photo, to
 * Firebase. onCreate fills the contact fields from the session and wires the post button. A valid
 * click runs pasangiklan, which writes the ad under a new push key to both the "iklan" and
 * "iklancari" nodes and then opens the image picker. onActivityResult shows the picked image and
 * uploadImage sends a compressed copy to Firebase Storage, then patches the photo URL into both
 * records. After that Cekjumlahiklan counts the "iklan" entries, Hapussatuiklan trims one when
 * there are more than 50, and the user lands on Menuutama.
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

public class Tambahiklan extends AppCompatActivity {
    UserSessionManager session;
    Button tpasangiklan;
    EditText enama,ejudul,eisi,ekecamatan,ekabupaten,ealamat,ehp,ely,eharga,ekatakunci;
    ImageView ifotobarang;
    /**
     * Defaults only; onCreate overwrites every one of these with the values from the session map.
     */
    String hp="",nama="",email="",kecamatan="",kabupaten="",alamat="",idbase="",foto="",status="1";
    public static final String Firebase_Server_URL = "https://your-firebase-project.firebaseio.com/";
    Firebase firebase;
    /**
     * Request code that onActivityResult checks to recognise the result of the picker started in
     * chooseImage.
     */
    final private int PICK_IMAGE_REQUEST = 71;
    /**
     * Stays empty when the ad is first written; uploadImage fills it after the photo upload
     * succeeds.
     */
    String urlfoto = "";
    String judul = "";
    String harga = "";
    String isi = "";
    String ly = "";
    /**
     * Push key of the ad created by the last successful pasangiklan call; it links the ad write to
     * the later photo update.
     */
    String IDGrup = "";
    String tanggalsekarang = "";
    String katakunci = "";
    String emails = "";
    int jumlahkarakter = 0;
    Integer jumlahiklan = 0;

    private Uri filePath;
    FirebaseStorage storage;
    StorageReference storageReference;
    DatabaseReference iklan;
    DatabaseReference iklancari;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tambahiklan);

        // Creation time stored in the ad record; the pattern letters kk give hours 1 to 24 rather
        // than 0 to 23.
        tanggalsekarang = new SimpleDateFormat("dd-MM-yyyy kk:mm:ss").format(new Date());
        // A 14-digit timestamp with no separators, used as the email fallback and passed to
        // Iklandetil.
        emails = new SimpleDateFormat("yyyyMMddkkmmss").format(new Date());

        Firebase.setAndroidContext(this);
        firebase = new Firebase(Firebase_Server_URL);

        //Set a Storage Reference
        storage = FirebaseStorage.getInstance();
        storageReference = storage.getReference();

        tpasangiklan = (Button)findViewById(R.id.tpasangiklan);
        // Hidden until the views and session data are loaded, then shown again below.
        tpasangiklan.setVisibility(View.GONE);


        enama = (EditText)findViewById(R.id.enama);
        ejudul = (EditText)findViewById(R.id.ejudul);
        eisi = (EditText)findViewById(R.id.eisi);
        ekecamatan = (EditText)findViewById(R.id.ekecamatan);
        ekabupaten = (EditText)findViewById(R.id.ekabupaten);
        ealamat = (EditText)findViewById(R.id.ealamat);
        ehp = (EditText)findViewById(R.id.ehp);
        ely = (EditText)findViewById(R.id.ely);
        eharga = (EditText)findViewById(R.id.eharga);
        ekatakunci = (EditText)findViewById(R.id.ekatakunci);
        ifotobarang = (ImageView)findViewById(R.id.ifotobarang);

        // Session class instance
        session = new UserSessionManager(getApplicationContext());

        // Get user data from session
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


        iklan = FirebaseDatabase.getInstance().getReference("iklan");
        iklancari = FirebaseDatabase.getInstance().getReference("iklancari");


        enama.setText(nama);
        ehp.setText(hp);
        ekecamatan.setText(kecamatan);
        ekabupaten.setText(kabupaten);
        ealamat.setText(alamat);


            tpasangiklan.setVisibility(View.VISIBLE);
            tpasangiklan.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View v) {
                   // The regex drops any ampersand that does not start an entity, so "A & B"
                   // becomes "A  B" while "&amp;" and "&#39;" are kept.
                   judul = ejudul.getText().toString().replaceAll("&(?!#?[a-z0-9]+;)","");
                   harga = eharga.getText().toString().replaceAll("&(?!#?[a-z0-9]+;)","");
                   isi = eisi.getText().toString().replaceAll("&(?!#?[a-z0-9]+;)","");
                   // Only blank fields are rejected here; pasangiklan then applies its own
                   // minimum-length check.
                   if ((judul.equals("")) || (harga.equals("")) || (isi.equals("")))
                   {
                       Toast.makeText(Tambahiklan.this,"Judul, Harga, dan Isi Iklan Tidak Boleh Kosong",Toast.LENGTH_LONG).show();
                   }
                   else
                   {
                       pasangiklan();

                   }

               }
           });


    }


    private void chooseImage()
    {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(intent, "Select Picture"), PICK_IMAGE_REQUEST);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {

        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick fails this test, so the ad stays saved without a photo and the screen
        // stays open.
        if (requestCode == PICK_IMAGE_REQUEST && resultCode == RESULT_OK && data != null && data.getData() != null )
        {
            filePath = data.getData();
            try {
                Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), filePath);
                ifotobarang.setImageBitmap(bitmap);
                // The image must be in the ImageView before uploading, because uploadImage reads
                // the bitmap back from that view.
                uploadImage();
            }
            catch (IOException e)
            {
                // Log the exception, say so and let the user pick another image
                e.printStackTrace();
                Toast.makeText(Tambahiklan.this,"Failed " + e.getMessage(),Toast.LENGTH_SHORT).show();
                // Reopens the picker so the user can choose again after a load failure.
                chooseImage();
            }
        }
    }

    private void uploadImage()
    {

        if(filePath != null)
        {
            final ProgressDialog progressDialog = new ProgressDialog(this);
            progressDialog.setTitle("Uploading...");

            progressDialog.show();

            // A random UUID gives each upload its own path under images/, so uploads never
            // overwrite each other.
            String imageId = UUID.randomUUID().toString();
            StorageReference ref = storageReference.child("images/" + imageId);



            ifotobarang.setDrawingCacheEnabled(true);
            ifotobarang.buildDrawingCache();
            // The cast holds because onActivityResult has just set a bitmap on this view with
            // setImageBitmap.
            Bitmap bitmap = ((BitmapDrawable) ifotobarang.getDrawable()).getBitmap();
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // JPEG quality 10 out of 100 keeps the upload small at the cost of image detail.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 10, baos);
            byte[] byteArray = baos.toByteArray();
            ref.putBytes(byteArray).addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
                @Override
                public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {
                    progressDialog.dismiss();
                    Toast.makeText(Tambahiklan.this,"Uploaded",Toast.LENGTH_SHORT).show();

                    Uri downloadUrl = taskSnapshot.getMetadata().getDownloadUrl();
                    urlfoto = downloadUrl.toString();

                    // Skipped when no ad key exists; in that case the photo is stored but no ad
                    // record is updated and the count check does not run.
                    if (IDGrup.length() >0)
                    {
                        iklan.child(IDGrup).child("foto").setValue(urlfoto);
                        iklancari.child(IDGrup).child("foto").setValue(urlfoto);
                        Cekjumlahiklan();
                    }




                }
            }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(@NonNull Exception e) {
                    progressDialog.dismiss();
                    Toast.makeText(Tambahiklan.this,"Failed " + e.getMessage(),Toast.LENGTH_SHORT).show();
                }
            }).addOnProgressListener(new OnProgressListener<UploadTask.TaskSnapshot>() {
                @Override
                public void onProgress(UploadTask.TaskSnapshot taskSnapshot) {
                    // Percentage of bytes sent, for example 512 of 2048 bytes gives 25.0, shown as
                    // "Uploaded 25%".
                    double progress = ((100.0 * taskSnapshot.getBytesTransferred()) / taskSnapshot.getTotalByteCount());
                    progressDialog.setMessage("Uploaded "+(int)progress+"%");
                }
            });
        }

    }



    public void pasangiklan()
    {



        // Every field is read again because the user may have edited the prefilled contact values.
        nama = enama.getText().toString().replaceAll("&(?!#?[a-z0-9]+;)", "");
        judul = ejudul.getText().toString().replaceAll("&(?!#?[a-z0-9]+;)", "");
        harga = eharga.getText().toString().replaceAll("&(?!#?[a-z0-9]+;)", "");
        isi = eisi.getText().toString().replaceAll("&(?!#?[a-z0-9]+;)", "");
        kecamatan = ekecamatan.getText().toString().replaceAll("&(?!#?[a-z0-9]+;)", "");
        kabupaten = ekabupaten.getText().toString().replaceAll("&(?!#?[a-z0-9]+;)", "");
        alamat = ealamat.getText().toString().replaceAll("&(?!#?[a-z0-9]+;)", "");
        hp = ehp.getText().toString().replaceAll("&(?!#?[a-z0-9]+;)", "");
        katakunci = ekatakunci.getText().toString().replaceAll("&(?!#?[a-z0-9]+;)", "");

        ly = ely.getText().toString();
        // Measured before any prefix is stripped, so it is the length of the raw link.
        jumlahkarakter = ly.length();


        // Each of the four fields needs at least 2 characters after the ampersands are removed.
        if (judul.length()<2 || harga.length()<2 || isi.length()<2 || hp.length()<2)
        {
            Toast.makeText(Tambahiklan.this,"Judul, Harga, HP, dan Isi Iklan Minimal 5 karakter",Toast.LENGTH_LONG).show();
        }

        else
        {

            // Reduce a YouTube link to its video id
            if (!TextUtils.isEmpty(ly))
            {
              if ((jumlahkarakter > 20) && ((ly.substring(0, 17).equals("https://youtu.be/"))))
                {
                    ly = ly.substring(17);

                }

               if ((ly.length() > 35) && (ly.substring(0, 32).equals("https://www.youtube.com/watch?v=")))
               {
                   ly = ly.substring(32);
               }
            }

            if(TextUtils.isEmpty(email))
            {
               email = emails;
            }

            // A bare 11-character id passes this check, and so does an empty link. A link that
            // neither prefix matched stays long and is rejected.
            if (ly.length() < 15) {

                session = new UserSessionManager(getApplicationContext());
                // Saves the edited contact details back to the session, so the next prefill uses
                // them.
                session.createUserLoginSession(hp,nama,email,kecamatan,kabupaten,alamat,idbase,foto,status);

                // Each accepted call creates a new key, so pressing the button again posts a
                // separate ad.
                IDGrup = iklan.push().getKey();
                Iklandetil iklandetil = new Iklandetil(IDGrup,tanggalsekarang,judul,isi,harga,nama,kecamatan,kabupaten,alamat,hp,emails,"0",urlfoto,"0",ly,"-9",katakunci,idbase);

                // The same record goes to both nodes; the photo URL is added to both later by
                // uploadImage.
                iklan.child(IDGrup).setValue(iklandetil);
                iklancari.child(IDGrup).setValue(iklandetil);
                chooseImage();
            }
            else
            {
                Toast.makeText(Tambahiklan.this,"Link Youtube Salah",Toast.LENGTH_LONG).show();
            }
        }
    }

    public void Cekjumlahiklan()
    {


        iklan.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if (dataSnapshot.exists()) {
                    jumlahiklan = (int) dataSnapshot.getChildrenCount();

                    // For example, 51 entries leads to one being deleted, while 50 leads straight
                    // to the main menu.
                    if (jumlahiklan > 50)
                    {
                        Hapussatuiklan();
                    }

                    else
                    {

                        Intent intent = new Intent(Tambahiklan.this, Menuutama.class);
                        startActivity(intent);
                        finish();
                    }
                }
            }

            // Nothing is done on cancellation, so the user stays on this screen; the same holds
            // when the snapshot is empty.
            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }

    public void Hapussatuiklan()
    {
        // Sorting by the id child and limiting to one selects the entry whose id sorts lowest.
        // Only the "iklan" node is trimmed; "iklancari" is left as it is.
        iklan.orderByChild("id").limitToFirst(1).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(final DataSnapshot dataSnapshot) {
                if (dataSnapshot.exists()) {
                    for (DataSnapshot adsnapshot : dataSnapshot.getChildren()) {
                        Iklandetil iklandetil = adsnapshot.getValue(Iklandetil.class);
                        String id = iklandetil.getId();
                        // An empty id would make child() address the wrong path, so only non-empty
                        // ids are removed.
                        if (id.length() > 0) {
                            iklan.child(id).removeValue();

                        }
                    }
                }

                // Runs whether or not an entry was found, so the user always leaves this screen
                // once the query returns.
                Intent intent = new Intent(Tambahiklan.this, Menuutama.class);
                startActivity(intent);
                finish();
            }
            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
    }



    @Override
    public void onBackPressed() {
        // Back always opens Menuutama and finishes this activity, whether or not an ad was posted.
        Intent i = new Intent(this, Menuutama.class);
        startActivity(i);
        finish();
    }




}
