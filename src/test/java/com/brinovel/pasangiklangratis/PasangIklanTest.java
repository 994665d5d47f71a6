/*
 * Tests the ad forms Tambahiklan, Tambahiklanpremium and Editiklan: the fields filled from the
 * session or the stored ad, the validation toasts, the records written, and the photo chosen after
 * saving. A photo is supplied by answering the screen's image chooser in pilihGambar, and cekFoto
 * checks that the stored foto is a file: URI pointing at an existing file. Robolectric's native
 * graphics mode is on for the whole class.
 */
package com.brinovel.pasangiklangratis;

import static com.brinovel.pasangiklangratis.Bantuan.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PasangIklanTest {

    /**
     * Fifty older ads are seeded. Saving a new one and then its photo must trim the node back to
     * 50 by removing the oldest key. The phone typed into the form must replace the session phone.
     */
    @Test
    public void freeAdIsSavedInBothNodesThenItsPhotoAndTheOldestOfTooManyGoes() {
        kosongkan();
        sesi("081299998888", "Sari", "1");
        String tertua = db("iklan").push().getKey();
        pasang("iklan", iklan(tertua, "Iklan Lama", "081211112222"));
        // 49 more ads on top of tertua make 50, all with later push keys than tertua.
        for (int i = 1; i < 50; i++) pasang("iklan", iklan(db("iklan").push().getKey(), "Iklan " + i, "081211112222"));

        Tambahiklan layar = buka(Tambahiklan.class, null);
        assertEquals("Sari", teks(layar, R.id.enama));
        assertEquals("081299998888", teks(layar, R.id.ehp));
        assertEquals("Jl. Mawar 1", teks(layar, R.id.ealamat));
        isiForm(layar, "Sepeda Gunung", "1500000", "Sepeda mulus", "");
        ketik(layar, R.id.ehp, "081277776666");
        layar.findViewById(R.id.tpasangiklan).performClick();
        idle();

        // iklancari was not seeded, so its single child is the new ad's key.
        String id = satuKunci("iklancari");
        // Comparing as untyped Objects checks that the two nodes hold identical data.
        assertEquals(baca("iklancari/" + id).getValue(Object.class), baca("iklan/" + id).getValue(Object.class));
        cekRekaman(rekaman("iklan/" + id), id, "081277776666", "-9");
        assertTrue(rekaman("iklan/" + id).email.matches("\\d{14}"));
        assertEquals("081277776666", new UserSessionManager(RuntimeEnvironment.getApplication()).getUserDetails().get("hp"));

        // The image chooser is only started after the ad is saved; answering it uploads the photo
        // onto both nodes.
        pilihGambar(layar);
        cekFoto("iklan/" + id);
        cekFoto("iklancari/" + id);
        assertFalse(baca("iklan/" + tertua).exists());
        // 50 seeded + 1 new − the oldest = 50.
        assertEquals(50, baca("iklan").getChildrenCount());
        assertEquals(Menuutama.class.getName(), berikutnya().getComponent().getClassName());
        assertTrue(layar.isFinishing());
    }

    /**
     * Each required field is emptied in turn and must be refused. A price of "9" is under the
     * 5-character minimum, and a non-YouTube link is refused. Both youtu.be and watch?v= links
     * keep only the video id.
     */
    @Test
    public void freeAdFormRejectsEmptyShortAndForeignLinksAndKeepsYoutubeIds() {
        kosongkan();
        sesi("081299998888", "Sari", "1");
        Tambahiklan layar = buka(Tambahiklan.class, null);
        int[] wajib = {R.id.ejudul, R.id.eharga, R.id.eisi};
        for (int kosong : wajib) {
            isiForm(layar, "Sepeda Gunung", "1500000", "Sepeda mulus", "");
            ketik(layar, kosong, "");
            pasangDitolak(layar, "Judul, Harga, dan Isi Iklan Tidak Boleh Kosong");
        }
        isiForm(layar, "Sepeda Gunung", "9", "Sepeda mulus", "");
        pasangDitolak(layar, "Judul, Harga, HP, dan Isi Iklan Minimal 5 karakter");
        isiForm(layar, "Sepeda Gunung", "1500000", "Sepeda mulus", "https://vimeo.com/123456789");
        pasangDitolak(layar, "Link Youtube Salah");

        isiForm(layar, "Sepeda Gunung", "1500000", "Sepeda mulus", "https://youtu.be/dQw4w9WgXcQ");
        layar.findViewById(R.id.tpasangiklan).performClick();
        idle();
        assertEquals("dQw4w9WgXcQ", rekaman("iklan/" + satuKunci("iklan")).ly);
        // Cleared between the two saves, so that satuKunci again finds exactly one ad.
        kosongkan();
        isiForm(layar, "Sepeda Gunung", "1500000", "Sepeda mulus", "https://www.youtube.com/watch?v=abcdEFGH123");
        layar.findViewById(R.id.tpasangiklan).performClick();
        idle();
        assertEquals("abcdEFGH123", rekaman("iklan/" + satuKunci("iklan")).ly);
    }

    /**
     * The WhatsApp text must open with the session name and phone. The saved premium ad must be
     * identical in iklanpremium and iklanpremiumdraft, and it expires about 2 days after saving.
     */
    @Test
    public void premiumAdIsSavedWithItsExpiryThenItsPhotoAndWhatsappNamesTheUser() {
        kosongkan();
        sesi("081299998888", "Sari", "1");
        Tambahiklanpremium layar = buka(Tambahiklanpremium.class, null);
        assertEquals("Sari", teks(layar, R.id.enama));
        assertEquals("081299998888", teks(layar, R.id.ehp));

        layar.findViewById(R.id.twa).performClick();
        Intent wa = berikutnya();
        assertEquals(Intent.ACTION_VIEW, wa.getAction());
        assertEquals("api.whatsapp.com", wa.getData().getHost());
        assertTrue(wa.getData().getQueryParameter("text").startsWith("Saya Sari, HP 081299998888 "));

        isiForm(layar, "Sepeda Gunung", "1500000", "Sepeda mulus", "");
        layar.findViewById(R.id.tpasangiklan).performClick();
        idle();
        String id = satuKunci("iklanpremium");
        assertEquals(baca("iklanpremiumdraft/" + id).getValue(Object.class), baca("iklanpremium/" + id).getValue(Object.class));
        Iklanbayardetil ad = baca("iklanpremium/" + id).getValue(Iklanbayardetil.class);
        cekRekaman(ad, id, "081299998888", "-9");
        assertTrue(ad.email.matches("\\d{14}"));
        // 2 × 24 × 60 × 60 × 1000 = 172800000 ms ahead, with one minute of tolerance for the time
        // the test takes.
        assertEquals(System.currentTimeMillis() + 2L * 24 * 60 * 60 * 1000, ad.waktuhabis, 60_000);

        pilihGambar(layar);
        cekFoto("iklanpremium/" + id);
        cekFoto("iklanpremiumdraft/" + id);
        assertEquals(Menuutama.class.getName(), berikutnya().getComponent().getClassName());
    }

    /**
     * The edit form is filled from iklancari. A 4-digit phone is refused with the same
     * empty-fields toast, and nothing is written. After a valid save, the youtu.be link keeps
     * everything after the slash, including the query, and the counters are kept from the stored
     * ad.
     */
    @Test
    public void editFillsFromIklancariRejectsAShortPhoneAndSavesTheEditedAd() {
        kosongkan();
        sesi("081299998888", "Sari", "1");
        Iklandetil asal = iklan(db("iklancari").push().getKey(), "Sepeda Gunung", "081211112222");
        asal.status = "2";
        String id = pasang("iklancari", asal).getId();
        Editiklan layar = buka(Editiklan.class, dengan(Editiklan.class, "id", id));
        assertEquals("Sepeda Gunung", teks(layar, R.id.ejudul));
        assertEquals("081211112222", teks(layar, R.id.ehp));

        ketik(layar, R.id.ejudul, "Sepeda Gunung Baru");
        ketik(layar, R.id.ehp, "0812");
        layar.findViewById(R.id.tpasangiklan).performClick();
        idle();
        assertEquals("Judul, Harga, dan Isi Iklan Tidak Boleh Kosong", ShadowToast.getTextOfLatestToast());
        assertEquals("Sepeda Gunung", nilai("iklancari/" + id + "/judul"));
        assertFalse(layar.isFinishing());

        ketik(layar, R.id.ehp, "081277776666");
        ketik(layar, R.id.ely, "https://youtu.be/abcdEFGH123?si=AAAAAAAAAAAA");
        layar.findViewById(R.id.tpasangiklan).performClick();
        idle();
        Iklandetil ad = rekaman("iklancari/" + id);
        assertEquals("Sepeda Gunung Baru", ad.judul);
        assertEquals("abcdEFGH123?si=AAAAAAAAAAAA", ad.ly);
        assertEquals("081277776666", ad.hp);
        assertEquals("4 2 10", ad.jumlahklik + " " + ad.status + " " + ad.saldo); // kept from the ad
        assertTrue(layar.isFinishing());
    }

    /**
     * tupload stays hidden until a picture has been chosen; clicking it then uploads the picture
     * to the ad's foto.
     */
    @Test
    public void editUploadsAChosenPhotoOntoTheAd() {
        kosongkan();
        String id = pasang("iklancari", iklan(db("iklancari").push().getKey(), "Sepeda Gunung", "081211112222")).getId();
        Editiklan layar = buka(Editiklan.class, dengan(Editiklan.class, "id", id));
        assertEquals(View.GONE, layar.findViewById(R.id.tupload).getVisibility());
        layar.findViewById(R.id.tpilih).performClick();
        pilihGambar(layar);
        assertEquals(View.VISIBLE, layar.findViewById(R.id.tupload).getVisibility());
        layar.findViewById(R.id.tupload).performClick();
        idle();
        cekFoto("iklancari/" + id);
    }

    private static String teks(Activity layar, int id) {
        return ((EditText) layar.findViewById(id)).getText().toString();
    }

    private static void ketik(Activity layar, int id, String isi) {
        ((EditText) layar.findViewById(id)).setText(isi);
    }

    private static void isiForm(Activity layar, String judul, String harga, String isi, String ly) {
        ketik(layar, R.id.ejudul, judul);
        ketik(layar, R.id.eharga, harga);
        ketik(layar, R.id.eisi, isi);
        ketik(layar, R.id.ely, ly);
    }

    /**
     * A refused save must show the given toast, write nothing to iklan and start no screen.
     */
    private static void pasangDitolak(Activity layar, String pesan) {
        layar.findViewById(R.id.tpasangiklan).performClick();
        idle();
        assertEquals(pesan, ShadowToast.getTextOfLatestToast());
        assertFalse(baca("iklan").exists());
        assertNull(berikutnya());
    }

    private static Iklandetil rekaman(String path) {
        return baca(path).getValue(Iklandetil.class);
    }

    /**
     * Fails unless the node has exactly one child, and returns that child's key.
     */
    private static String satuKunci(String node) {
        assertEquals(1, baca(node).getChildrenCount());
        return baca(node).getChildren().iterator().next().getKey();
    }

    /**
     * A new ad starts with jumlahklik and status at "0", plus the expected phone and saldo.
     */
    private static void cekRekaman(Iklandetil ad, String id, String hp, String saldo) {
        assertEquals(id, ad.id);
        assertEquals(hp, ad.hp);
        assertEquals("0", ad.jumlahklik);
        assertEquals("0", ad.status);
        assertEquals(saldo, ad.saldo);
    }

    /** Answers the image chooser the screen started for a result, as Android's picker would. */
    private static void pilihGambar(Activity layar) {
        ShadowActivity.IntentForResult pilih = shadowOf(layar).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, pilih.intent.getAction());
        // The chooser wraps the real GET_CONTENT request for images in EXTRA_INTENT.
        Intent isi = pilih.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, isi.getAction());
        assertEquals("image/*", isi.getType());
        // The result is delivered against the chooser intent, with the Uri from gambar() as data,
        // and idle() lets the upload finish.
        shadowOf(layar).receiveResult(pilih.intent, Activity.RESULT_OK, new Intent().setData(gambar()));
        idle();
    }

    /**
     * The stored foto must be a file: URI whose path exists as a file.
     */
    private static void cekFoto(String path) {
        Uri foto = Uri.parse(nilai(path + "/foto"));
        assertEquals("file", foto.getScheme());
        assertTrue(new File(foto.getPath()).isFile());
    }
}
