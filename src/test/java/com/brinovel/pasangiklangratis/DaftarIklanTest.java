/*
 * Robolectric tests for the listing screens (Menucari, Daftariklancari, Iklankabupaten,
 * Iklanbayardaftar, Iklansaya) and for four RecyclerView adapters. Each test calls kosongkan(),
 * usually sets a session with sesi(phone, name, status), and seeds nodes with pasang before
 * opening a screen with buka. The list is then read back through daftar, jumlah, baris and teks.
 * The session status decides what the tests expect: with BASI the screen must load a fresh copy
 * and store BULAN, and with BULAN it must work from what it already holds. Row clicks are checked
 * on the next started intent, through assertBuka or berikutnya().
 */
package com.brinovel.pasangiklangratis;

import static com.brinovel.pasangiklangratis.Bantuan.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.database.DatabaseUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.firebase.database.FirebaseDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DaftarIklanTest {
    private static final String HP = "081299998888";
    /**
     * Current month as two digits, e.g. "07" in July; after a load the tests expect the session
     * status to equal it.
     */
    private static final String BULAN = new SimpleDateFormat("MM").format(new Date());
    /**
     * SimpleDateFormat "MM" only yields 01 to 12, so a session holding this value always looks
     * stale and forces a load.
     */
    private static final String BASI = "00"; // never this month

    /**
     * Three ads are seeded but only a1 has "Sepeda" in its title, so exactly one row is expected.
     */
    @Test
    public void menucariLoadsAStaleCopyAndListsMatchesThatOpenViewiklancari() {
        kosongkan();
        sesi(HP, "Sari", BASI);
        pasang("iklancari", iklan("a1", "Sepeda Gunung", "081211112222"));
        pasang("iklancari", iklan("a2", "Motor Baru", "081233334444"));
        // a3 has the search word only in its body and an empty title, and the test expects it to
        // stay out of the results.
        Iklandetil tanpaJudul = iklan("a3", "", "081255556666");
        tanpaJudul.isi = "Sepeda tanpa judul";
        pasang("iklancari", tanpaJudul);

        Menucari cari = buka(Menucari.class, dengan(Menucari.class, "cari", "Sepeda"));
        // The status moving from BASI to BULAN is the proof that the stale copy was reloaded.
        assertEquals(BULAN, status());
        // bhabis is the not-found view; it must be hidden once any row is listed.
        assertEquals(View.GONE, cari.findViewById(R.id.bhabis).getVisibility());
        RecyclerView daftar = daftar(cari, R.id.recyclerView);
        assertEquals(1, jumlah(daftar));
        View baris = baris(daftar, 0);
        assertEquals("Sepeda Gunung", teks(baris, R.id.bjudul));
        // Clicking the row must start Viewiklancari with the row's id "a1" as the "id" extra.
        baris.performClick();
        assertBuka(Viewiklancari.class, "a1");
    }

    /**
     * The toolbar search must only look through the copy loaded when the screen opened, and must
     * report an empty result with both the view and a toast.
     */
    @Test
    public void menucariToolbarSearchesOnlyTheLocalCopyAndNoMatchSaysSo() {
        kosongkan();
        sesi(HP, "Sari", BASI);
        pasang("iklancari", iklan("a1", "Motor Baru", "081211112222"));
        Menucari cari = buka(Menucari.class, dengan(Menucari.class, "cari", "Sepeda"));
        // The only local ad is "Motor Baru", so the opening search for "Sepeda" finds nothing.
        assertEquals(View.VISIBLE, cari.findViewById(R.id.bhabis).getVisibility());
        assertEquals("Produk Tidak Ditemukan", ShadowToast.getTextOfLatestToast());
        // a2 is written after the load, so searching "Motor" must still give one row, a1, because
        // a2 is not in the local copy.
        pasang("iklancari", iklan("a2", "Motor Lama", "081211112222")); // not in the local copy

        cariLewatToolbar(cari, "Motor");
        RecyclerView daftar = daftar(cari, R.id.recyclerView);
        assertEquals(1, jumlah(daftar));
        assertEquals("Motor Baru", teks(baris(daftar, 0), R.id.bjudul));
        assertEquals(View.GONE, cari.findViewById(R.id.bhabis).getVisibility());

        // Without the reset, the toast from the opening search would already satisfy the next
        // toast check.
        ShadowToast.reset();
        cariLewatToolbar(cari, "Kapal");
        // Zero rows here means the adapter was emptied, not just left on the earlier results.
        assertEquals(0, jumlah(daftar));
        assertEquals(View.VISIBLE, cari.findViewById(R.id.bhabis).getVisibility());
        assertEquals("Produk Tidak Ditemukan", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void menucariWhoseReadIsRefusedClosesTheDialogAndSaysSo() {
        kosongkan();
        sesi(HP, "Sari", BASI);
        // Reads of iklancari are refused so that opening the screen fails; the finally block makes
        // the node readable again even if buka throws, so later tests are not affected.
        FirebaseDatabase.getInstance().setReadable("iklancari", false);
        try {
            buka(Menucari.class, dengan(Menucari.class, "cari", "Sepeda"));
        } finally {
            FirebaseDatabase.getInstance().setReadable("iklancari", true);
        }
        // The loading dialog has to be dismissed on failure, not left showing.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("Gagal, Mohon ulangi lagi Nanti", ShadowToast.getTextOfLatestToast());
        // The failed load must not mark the copy as current, so the status stays BASI.
        assertEquals(BASI, status());
    }

    /**
     * The status is already BULAN, so no load is expected; the seeded a1 belongs to HP, yet
     * neither Menucari nor Iklansaya shows it, which proves both read only the local copy.
     */
    @Test
    public void thisMonthsCopyIsNotLoadedAgain() {
        kosongkan();
        sesi(HP, "Sari", BULAN);
        pasang("iklancari", iklan("a1", "Sepeda Gunung", HP));

        Menucari cari = buka(Menucari.class, dengan(Menucari.class, "cari", "Sepeda"));
        assertEquals(View.VISIBLE, cari.findViewById(R.id.bhabis).getVisibility());
        assertEquals("Produk Tidak Ditemukan", ShadowToast.getTextOfLatestToast());
        // Cleared so that the toast check for Iklansaya cannot pass on the one from Menucari.
        ShadowToast.reset();
        Iklansaya saya = buka(Iklansaya.class, null);
        assertEquals(0, jumlah(daftar(saya, R.id.recyclerView)));
        assertEquals("Produk Tidak Ditemukan", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void searchesStopAtTheirLimits() {
        kosongkan();
        sesi(HP, "Sari", BASI);
        // i runs 10 to 60, which seeds 51 ads (a10 to a60); that is one more than Menucari's cap
        // of 50 and more than Daftariklancari's cap of 30.
        for (int i = 10; i < 61; i++) {
            pasang("iklancari", iklan("a" + i, "Sepeda " + i, HP));
        }
        Menucari cari = buka(Menucari.class, dengan(Menucari.class, "cari", "Sepeda"));
        assertEquals(50, jumlah(daftar(cari, R.id.recyclerView)));
        // Daftariklancari is opened with lower-case "sepeda", the form its keyword matching is
        // tested with below.
        Daftariklancari kunci = buka(Daftariklancari.class, dengan(Daftariklancari.class, "cari", "sepeda"));
        assertEquals(30, jumlah(daftar(kunci, R.id.rsaya)));
    }

    /**
     * The match is on the start of the keyword: "Motor Sepeda" and "Truk Sepeda" contain the word
     * but do not start with it, so only a1 is listed.
     */
    @Test
    public void daftariklancariListsAdsWhoseKeywordStartsWithTheWords() {
        kosongkan();
        pasang("iklancari", iklan("a1", "Sepeda Gunung", "081211112222"));
        pasang("iklancari", iklan("a2", "Motor Sepeda", "081211112222"));
        pasang("iklancari", iklan("a3", "Truk Sepeda", "081211112222"));
        Daftariklancari layar = buka(Daftariklancari.class, dengan(Daftariklancari.class, "cari", "sepeda"));
        // The screen's title view has to show the search text unchanged.
        assertEquals("sepeda", teks(layar.getWindow().getDecorView(), R.id.bjudul));
        RecyclerView daftar = daftar(layar, R.id.rsaya);
        assertEquals(1, jumlah(daftar));
        assertEquals("a1", teks(baris(daftar, 0), R.id.bid));
    }

    /**
     * a1 keeps the kabupaten that iklan() gives it, which the "Sleman" query is expected to match;
     * a2 is moved to Bantul and must be left out.
     */
    @Test
    public void iklankabupatenListsTheAdsOfThatKabupaten() {
        kosongkan();
        pasang("iklancari", iklan("a1", "Sepeda Gunung", "081211112222"));
        Iklandetil lain = iklan("a2", "Motor Baru", "081211112222");
        lain.kabupaten = "Bantul";
        pasang("iklancari", lain);
        Iklankabupaten layar = buka(Iklankabupaten.class, dengan(Iklankabupaten.class, "kabupaten", "Sleman"));
        RecyclerView daftar = daftar(layar, R.id.rsaya);
        assertEquals(1, jumlah(daftar));
        assertEquals("a1", teks(baris(daftar, 0), R.id.bid));
    }

    /**
     * The stored price "1500000" must show with thousands dots as "Rp 1.500.000". In the WhatsApp
     * link, the leading 0 of 081211112222 becomes 62 (6281211112222), and the text is URL-encoded
     * with the title between asterisks.
     */
    @Test
    public void iklanbayardaftarListsPremiumAdsThatOpenTheirPageAndWhatsApp() {
        kosongkan();
        premium("p1", "081211112222");
        RecyclerView daftar = daftar(buka(Iklanbayardaftar.class, null), R.id.rsaya);
        assertEquals(1, jumlah(daftar));
        View baris = baris(daftar, 0);
        assertEquals("Rp 1.500.000", teks(baris, R.id.bharga));
        baris.performClick();
        assertBuka(Viewiklanpremium.class, "p1");
        baris.findViewById(R.id.twa).performClick();
        Intent wa = berikutnya();
        assertEquals(Intent.ACTION_VIEW, wa.getAction());
        assertTrue(wa.getDataString(), wa.getDataString().startsWith(
                "https://api.whatsapp.com/send?phone=6281211112222&text=Saya%20Tertarik%20dengan%20*Sepeda%20Gunung*"));
    }

    /**
     * A number that already starts with 62 is passed through unchanged. "0812" is too short, so
     * its button starts nothing and berikutnya() returns null.
     */
    @Test
    public void whatsAppKeepsOtherNumbersAndIgnoresShortOnes() {
        kosongkan();
        premium("p1", "6281211112222");
        premium("p2", "0812");
        RecyclerView daftar = daftar(buka(Iklanbayardaftar.class, null), R.id.rsaya);
        baris(daftar, 0).findViewById(R.id.twa).performClick();
        assertTrue(berikutnya().getDataString().contains("phone=6281211112222&"));
        baris(daftar, 1).findViewById(R.id.twa).performClick();
        assertNull(berikutnya());
    }

    /**
     * A stale session makes Iklansaya reload. Only ads whose hp equals the session phone are
     * listed, and the loading dialog must be closed afterwards.
     */
    @Test
    public void iklansayaLoadsAStaleCopyAndListsMyAds() {
        kosongkan();
        sesi(HP, "Sari", BASI);
        pasang("iklancari", iklan("a1", "Sepeda Gunung", HP));
        pasang("iklancari", iklan("a2", "Motor Baru", "081211112222"));
        Iklansaya saya = buka(Iklansaya.class, null);
        assertEquals(BULAN, status());
        RecyclerView daftar = daftar(saya, R.id.recyclerView);
        assertEquals(1, jumlah(daftar));
        assertEquals("a1", teks(baris(daftar, 0), R.id.bid));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /**
     * An empty session phone must give a toast and finish the screen straight away.
     */
    @Test
    public void iklansayaWithoutAPhoneSaysSoAndCloses() {
        kosongkan();
        sesi("", "Sari", BASI);
        Iklansaya saya = buka(Iklansaya.class, null);
        assertEquals("Anda belum menambahkan Iklan", ShadowToast.getTextOfLatestToast());
        assertTrue(saya.isFinishing());
    }

    /**
     * When none of the loaded ads belong to the user, the update button tupdate is shown. After a2
     * is seeded and the button is clicked, it hides and the reload lists a2. The local table
     * iklandata then holds 2 rows, so the whole iklancari node is stored, not only the user's own
     * ads.
     */
    @Test
    public void iklansayaWithNoAdsOffersAnUpdateThatLoadsAgain() {
        kosongkan();
        sesi(HP, "Sari", BASI);
        pasang("iklancari", iklan("a1", "Motor Baru", "081211112222"));
        Iklansaya saya = buka(Iklansaya.class, null);
        assertEquals("Produk Tidak Ditemukan", ShadowToast.getTextOfLatestToast());
        View update = saya.findViewById(R.id.tupdate);
        assertEquals(View.VISIBLE, update.getVisibility());

        pasang("iklancari", iklan("a2", "Sepeda Gunung", HP));
        update.performClick();
        assertEquals(View.GONE, update.getVisibility());
        // Lets the reload started by the click finish before the list is read.
        idle();
        RecyclerView daftar = daftar(saya, R.id.recyclerView);
        assertEquals(1, jumlah(daftar));
        assertEquals("a2", teks(baris(daftar, 0), R.id.bid));
        assertEquals(2, DatabaseUtils.queryNumEntries(new Dbiklan(saya).getReadableDatabase(), "iklandata"));
    }

    /**
     * Each adapter binds the same holder first to a priced ad and then to one with an empty price;
     * the price view must end up as just "Rp ", with nothing left over from the first bind.
     */
    @Test
    public void aRowReboundToAnAdWithoutAPriceDropsTheOldPrice() {
        Activity layar = Robolectric.buildActivity(Activity.class).setup().get();
        Iklandetil berharga = iklan("a1", "Sepeda Gunung", HP), tanpaHarga = iklan("a2", "Motor Baru", HP);
        tanpaHarga.harga = "";
        List<Iklanbayardetil> premium = Arrays.asList(bayar(berharga), bayar(tanpaHarga));
        List<Iklandetil> biasa = Arrays.asList(berharga, tanpaHarga);
        for (RecyclerView.Adapter<?> adapter : Arrays.asList(new Rviklan(layar, biasa), new Rvdiiklan(layar, biasa),
                new Rvprodukbagidua(layar, biasa), new Rviklanpremium(layar, premium))) {
            // The cast lets one loop call createViewHolder and bindViewHolder on adapters whose
            // holder types differ.
            @SuppressWarnings("unchecked")
            RecyclerView.Adapter<RecyclerView.ViewHolder> rv = (RecyclerView.Adapter<RecyclerView.ViewHolder>) adapter;
            // A bare FrameLayout serves as parent, and view type 0 is passed to get a holder
            // without attaching it to a list.
            RecyclerView.ViewHolder holder = rv.createViewHolder(new FrameLayout(layar), 0);
            rv.bindViewHolder(holder, 0);
            rv.bindViewHolder(holder, 1);
            assertEquals("Rp ", teks(holder.itemView, R.id.bharga));
        }
    }

    /**
     * Copies every field of an Iklandetil into an Iklanbayardetil, adding the same fixed final
     * long that premium() uses.
     */
    private static Iklanbayardetil bayar(Iklandetil i) {
        return new Iklanbayardetil(i.id, i.tanggal, i.judul, i.isi, i.harga, i.nama, i.kecamatan, i.kabupaten,
                i.alamat, i.hp, i.email, i.jumlahklik, i.foto, i.status, i.ly, i.saldo, i.katakunci, i.idbase, 1796000000000L);
    }

    /**
     * Writes one premium ad to iklanpremium/id with price "1500000" and title "Sepeda Gunung";
     * only the phone varies, which the WhatsApp tests rely on.
     */
    private static void premium(String id, String hp) {
        db("iklanpremium").child(id).setValue(new Iklanbayardetil(id, "01-12-2026 10:00:00", "Sepeda Gunung",
                "mulus", "1500000", "Budi", "Depok", "Sleman", "Jl. Mawar 1", hp, "", "4", "", "0", "", "10",
                "sepeda gunung", "", 1796000000000L));
    }

    /**
     * setQuery with submit true fires the SearchView's submit handling, as if the user pressed
     * search.
     */
    private static void cariLewatToolbar(Activity layar, String kata) {
        Toolbar toolbar = (Toolbar) layar.findViewById(R.id.toolbar);
        ((SearchView) toolbar.getMenu().findItem(R.id.search).getActionView()).setQuery(kata, true);
    }

    /**
     * Reads the next started intent and checks both its target class and its "id" extra.
     */
    private static void assertBuka(Class<?> layar, String id) {
        Intent buka = berikutnya();
        assertEquals(layar.getName(), buka.getComponent().getClassName());
        assertEquals(id, buka.getStringExtra("id"));
    }

    /**
     * Reads "status" back from the session, which the screens are expected to update after a
     * successful load.
     */
    private static String status() {
        return new UserSessionManager(RuntimeEnvironment.getApplication()).getUserDetails().get("status");
    }

    private static RecyclerView daftar(Activity layar, int id) {
        return (RecyclerView) layar.findViewById(id);
    }

    /**
     * A screen that never sets an adapter counts as 0 rows instead of throwing.
     */
    private static int jumlah(RecyclerView daftar) {
        return daftar.getAdapter() == null ? 0 : daftar.getAdapter().getItemCount();
    }

    /**
     * Takes any View as parent, so it works both on a list row and on a window's decor view.
     */
    private static String teks(View induk, int id) {
        return ((TextView) induk.findViewById(id)).getText().toString();
    }
}
