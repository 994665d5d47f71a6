/*
 * Static helpers for the Robolectric tests, built around the main looper: Firebase callbacks and
 * started activities show up only after it is drained. The database helpers go through
 * FirebaseDatabase.getInstance and then drain the looper, so their effect is in place when they
 * return. tunggu instead polls for work that arrives from other threads. The remaining helpers
 * build a fixed sample ad, write a local session and open screens, and each call to berikutnya
 * takes the next started intent.
 */
package com.brinovel.pasangiklangratis;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.concurrent.Callable;

/** Helpers the tests share: the database, the looper, sample ads and started screens. */
final class Bantuan {
    private Bantuan() {
    }

    static DatabaseReference db(String path) {
        return FirebaseDatabase.getInstance().getReference(path);
    }

    /** Empties the in-memory database, which lives as long as the test process. */
    static void kosongkan() {
        FirebaseDatabase.getInstance().getReference().removeValue();
        idle();
    }

    static void idle() {
        // Runs every task queued on the main looper now, including Firebase listener callbacks
        // posted there.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds (work from other threads may come later). */
    static void tunggu(Callable<Boolean> kondisi) throws Exception {
        // Makes up to 500 tries with 20 ms sleeps, about 10 seconds in all, before failing.
        for (int i = 0; i < 500; i++) {
            idle();
            if (kondisi.call()) return;
            Thread.sleep(20);
        }
        fail("condition not reached");
    }

    static DataSnapshot baca(String path) {
        // The one-slot array lets the anonymous listener hand the snapshot back; it stays null if
        // the callback has not run by the idle below.
        final DataSnapshot[] hasil = new DataSnapshot[1];
        db(path).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                hasil[0] = dataSnapshot;
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
        idle();
        return hasil[0];
    }

    static String nilai(String path) {
        // A path with nothing stored reads as null.
        return baca(path).getValue(String.class);
    }

    static Iklandetil iklan(String id, String judul, String hp) {
        // Only the id, title and phone vary; the description is the title plus mulus, and
        // katakunci is the lowercased title, so Sepeda gives sepeda.
        return new Iklandetil(id, "01-12-2026 10:00:00", judul, judul + " mulus", "1500000", "Budi",
                "Depok", "Sleman", "Jl. Mawar 1", hp, "20261201100000", "4", "", "0", "", "10",
                judul.toLowerCase(), "");
    }

    static Iklandetil pasang(String node, Iklandetil iklan) {
        // The write is not waited for here; the next buka or baca drains the looper before
        // anything is checked.
        db(node).child(iklan.getId()).setValue(iklan);
        return iklan;
    }

    static void sesi(String hp, String nama, String status) {
        new UserSessionManager(RuntimeEnvironment.getApplication())
                .createUserLoginSession(hp, nama, "budi@example.com", "Depok", "Sleman", "Jl. Mawar 1", "tok0", "", status);
    }

    static <T extends Activity> T buka(Class<T> layar, Intent intent) {
        // setup runs create, start and resume, and the idle after it lets reads started in
        // onCreate deliver their results.
        T activity = Robolectric.buildActivity(layar, intent).setup().get();
        idle();
        return activity;
    }

    static Intent dengan(Class<?> layar, String nama, String nilai) {
        return new Intent(RuntimeEnvironment.getApplication(), layar).putExtra(nama, nilai);
    }

    static Intent berikutnya() {
        // Takes the oldest started intent off the queue and gives null when none is left, so each
        // call sees the next one.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Binds one row of a list as the RecyclerView would and gives its view. */
    @SuppressWarnings("unchecked")
    static View baris(RecyclerView daftar, int posisi) {
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = daftar.getAdapter();
        // Passing viewType 0 suits adapters with a single row type.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(daftar, 0);
        adapter.bindViewHolder(holder, posisi);
        return holder.itemView;
    }

    /** A small real PNG that the content resolver serves, as a picker's answer would be. */
    static Uri gambar() {
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF3366CC);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        // The URI is only a key for the shadow content resolver, which serves the registered PNG
        // bytes when the app opens it.
        Uri uri = Uri.parse("content://media/external/images/media/7");
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver())
                .registerInputStream(uri, new ByteArrayInputStream(png.toByteArray()));
        return uri;
    }
}
