/*
 * Tests for the ad detail screens Viewiklan, Viewiklancari and Viewiklanpremium, and for
 * Hapusiklan. The session phone decides which buttons are visible: owner, visitor or admin.
 * Viewiklan is opened through lihat(), which writes the same ad under PEMILIK to both iklan and
 * iklancari, so removals can be checked on both nodes. Tests that reach the web shop start a
 * ShopServer on a free port and point http.proxyHost and http.proxyPort at it, so the screens'
 * plain HTTP requests go there. tutupToko stops the server and restores both properties after
 * every test. Asynchronous work is awaited with idle() or with tunggu and a condition.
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
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.firebase.database.DataSnapshot;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;
import java.net.URL;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import webshop.ShopServer;

@RunWith(RobolectricTestRunner.class)
public class LihatIklanTest {
    /**
     * PEMILIK owns every ad made by lihat() and premium(); TAMU is a visitor's phone.
     */
    private static final String PEMILIK = "081211112222", TAMU = "081299998888";
    /**
     * Captured when the test instance is created, before bukaToko changes them, so tutupToko can
     * restore the old values.
     */
    private final String proxyHost = System.getProperty("http.proxyHost"), proxyPort = System.getProperty("http.proxyPort");
    private ShopServer toko;

    @After
    public void tutupToko() {
        // toko is only set in tests that called bukaToko.
        if (toko != null) toko.stop();
        pulihkan("http.proxyHost", proxyHost);
        pulihkan("http.proxyPort", proxyPort);
    }

    /**
     * A visitor's view must show the count from before the visit ("Dilihat 4 kali") while the
     * stored jumlahklik goes 4 to 5 and saldo 10 to 11. The price shows without thousands dots,
     * and the body is joined with "Alamat : " and the address, kecamatan and kabupaten.
     */
    @Test
    public void visitorSeesTheAdItsCountGoesUpAndWhatsAppOpens() {
        kosongkan();
        sesi(TAMU, "Sari", "1");
        Viewiklan view = lihat("ad1");
        assertEquals("Sepeda Gunung", teks(view, R.id.bjudul));
        assertEquals("Rp 1500000", teks(view, R.id.bharga));
        assertEquals("Sepeda Gunung mulus\n\nAlamat : Jl. Mawar 1, Depok, Sleman", teks(view, R.id.buraian));
        assertEquals("Dilihat 4 kali", teks(view, R.id.bjumlahklik));
        assertEquals("5", nilai("iklan/ad1/jumlahklik"));
        assertEquals("11", nilai("iklan/ad1/saldo"));
        assertTrue(tampak(view, R.id.klapor));
        // The owner's and the admin's buttons stay hidden for a visitor.
        for (int tombol : new int[]{R.id.tedit, R.id.thapus, R.id.tweb, R.id.tkirimnotif}) assertFalse(tampak(view, tombol));

        view.findViewById(R.id.twa).performClick();
        assertTrue(berikutnya().getDataString().startsWith("https://api.whatsapp.com/send?phone=6281211112222&"));
    }

    /**
     * tlapor only reveals the confirm button tlaporkan; confirming it must delete the ad from both
     * nodes, finish the screen and start nothing else.
     */
    @Test
    public void reportRemovesTheAdFromBothNodesAndCloses() {
        kosongkan();
        sesi(TAMU, "Sari", "1");
        Viewiklan view = lihat("ad1");
        view.findViewById(R.id.tlapor).performClick();
        assertTrue(tampak(view, R.id.tlaporkan));
        view.findViewById(R.id.tlaporkan).performClick();
        assertTerhapus(view, "ad1");
        assertNull(berikutnya());
    }

    /**
     * The session phone in its 62 form equals the ad's hp, so the owner's buttons show and the
     * report box does not. Unlike the published ad in the next test, deleting here opens no
     * further screen.
     */
    @Test
    public void ownerSeesOwnButtonsAndDeleteRemovesTheAd() {
        kosongkan();
        sesi("6281211112222", "Budi", "1");
        pasang("iklan", iklan("ad2", "Kulkas", "6281211112222"));
        Viewiklan view = buka(Viewiklan.class, dengan(Viewiklan.class, "id", "ad2"));
        for (int tombol : new int[]{R.id.tedit, R.id.thapus, R.id.tweb}) assertTrue(tampak(view, tombol));
        assertFalse(tampak(view, R.id.klapor));
        assertEquals("Pasang Iklan di Web", teks(view, R.id.tweb));

        view.findViewById(R.id.twa).performClick();
        assertTrue(berikutnya().getDataString().startsWith("https://api.whatsapp.com/send?phone=6281211112222&"));
        view.findViewById(R.id.thapus).performClick();
        assertTerhapus(view, "ad2");
        assertNull(berikutnya());
    }

    /**
     * The first web click uploads the ad to the shop: the status becomes "2", the label changes
     * and the product appears under its code. The second click opens that code as kode in the shop
     * link. Delete then goes to Hapusiklan, passing the same code as idjalan.
     */
    @Test
    public void webButtonPublishesToTheShopThenOpensItAndDeleteGoesToHapusiklan() throws Exception {
        kosongkan();
        sesi(PEMILIK, "Budi", "1");
        bukaToko();
        Viewiklan view = lihat("ad1");
        view.findViewById(R.id.tweb).performClick();
        // The upload reply comes back asynchronously, so the test polls until a toast appears.
        tunggu(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Berhasil di Upload", ShadowToast.getTextOfLatestToast());
        assertEquals("2", nilai("iklan/ad1/status"));
        assertEquals("Lihat Iklan Anda di Web", teks(view, R.id.tweb));
        assertEquals("Sepeda Gunung", toko.getProducts().get("20261201100000").get("judul"));

        view.findViewById(R.id.tweb).performClick();
        Intent web = berikutnya();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals("http://shop.example/index.php?kode=20261201100000", web.getDataString());

        view.findViewById(R.id.thapus).performClick();
        assertTerhapus(view, "ad1");
        Intent hapus = berikutnya();
        assertEquals(Hapusiklan.class.getName(), hapus.getComponent().getClassName());
        assertEquals("ad1", hapus.getStringExtra("id"));
        assertEquals("20261201100000", hapus.getStringExtra("idjalan"));
    }

    /**
     * Only users with an idbase get a notification: u1 and u2 do and u3 does not, so exactly 2
     * notif entries are expected, each carrying the ad title as isi.
     */
    @Test
    public void adminSendsOneNotificationPerUserWithAnIdbase() {
        kosongkan();
        sesi("081200000000", "Admin", "1");
        db("pengguna/u1/idbase").setValue("tokA");
        db("pengguna/u2/idbase").setValue("tokB");
        db("pengguna/u3/nama").setValue("Tanpa Token");
        Viewiklan view = lihat("ad1");
        assertTrue(tampak(view, R.id.tkirimnotif));
        view.findViewById(R.id.tkirimnotif).performClick();
        idle();
        Set<String> penerima = new HashSet<>();
        for (DataSnapshot n : baca("notif").getChildren()) {
            Notifikasidetil notif = n.getValue(Notifikasidetil.class);
            assertEquals("Sepeda Gunung", notif.getIsi());
            penerima.add(notif.getIdbase());
        }
        assertEquals(new HashSet<>(Arrays.asList("tokA", "tokB")), penerima);
        assertEquals(2, baca("notif").getChildrenCount());
    }

    /**
     * Related ads come from the local Dbiklan table: x1's title shares the keyword with ad1 and
     * x2's does not, so 1 row is expected. p1's draft expires in a day and stays listed; p2
     * expired a second ago and must be deleted from iklanpremiumdraft.
     */
    @Test
    public void relatedAdsMatchTheKeywordAndExpiredPremiumDraftsAreRemoved() {
        kosongkan();
        Dbiklan lokal = new Dbiklan(RuntimeEnvironment.getApplication());
        lokal.addRecord(iklan("x1", "Sepeda Gunung Bekas", TAMU));
        lokal.addRecord(iklan("x2", "Motor Baru", TAMU));
        premium("p1", "Mobil Sewa", System.currentTimeMillis() + 86400000L);
        premium("p2", "Rumah Kontrak", System.currentTimeMillis() - 1000L);
        Viewiklan view = lihat("ad1");
        RecyclerView terkait = (RecyclerView) view.findViewById(R.id.recyclerView);
        assertEquals(1, terkait.getAdapter().getItemCount());
        assertEquals("Sepeda Gunung Bekas", ((TextView) baris(terkait, 0).findViewById(R.id.bjudul)).getText().toString());
        RecyclerView premium = (RecyclerView) view.findViewById(R.id.rpremium);
        assertEquals("Mobil Sewa", ((TextView) baris(premium, 0).findViewById(R.id.bjudul)).getText().toString());
        assertTrue(baca("iklanpremiumdraft/p1").exists());
        assertFalse(baca("iklanpremiumdraft/p2").exists());
    }

    /**
     * Viewiklancari reads from the local table; a photo click shows the klihatfoto box and ttutup
     * hides it again.
     */
    @Test
    public void localAdShowsItsDetailsAndThePhotoOpensAndCloses() {
        kosongkan();
        new Dbiklan(RuntimeEnvironment.getApplication()).addRecord(iklan("x1", "Lemari Jati", TAMU));
        Viewiklancari view = buka(Viewiklancari.class, dengan(Viewiklancari.class, "id", "x1"));
        assertEquals("Lemari Jati", teks(view, R.id.bjudul));
        assertEquals("Rp 1500000", teks(view, R.id.bharga));
        assertEquals("Lemari Jati mulus\n\nAlamat : Jl. Mawar 1, Depok, Sleman", teks(view, R.id.buraian));
        view.findViewById(R.id.ifoto).performClick();
        assertTrue(tampak(view, R.id.klihatfoto));
        view.findViewById(R.id.ttutup).performClick();
        assertFalse(tampak(view, R.id.klihatfoto));
    }

    /**
     * An id missing from the local table must give the toast "Tidak ditemukan" and finish the
     * screen.
     */
    @Test
    public void localAdMissingFromTheTableSaysNotFoundAndCloses() {
        kosongkan();
        Viewiklancari view = buka(Viewiklancari.class, dengan(Viewiklancari.class, "id", "x9"));
        assertEquals("Tidak ditemukan", ShadowToast.getTextOfLatestToast());
        assertTrue(view.isFinishing());
    }

    /**
     * Expiry is set 3 days minus one hour from now, about 2 days 23 hours, and the owner must see
     * it as "Sisa Aktif 3 hari". A visitor sees no remaining time.
     */
    @Test
    public void premiumAdShowsDaysLeftToItsOwnerOnly() {
        kosongkan();
        premium("p1", "Mobil Sewa", System.currentTimeMillis() + 3 * 86400000L - 3600000L);
        sesi(TAMU, "Sari", "1");
        Viewiklanpremium view = buka(Viewiklanpremium.class, dengan(Viewiklanpremium.class, "id", "p1"));
        assertEquals("Mobil Sewa", teks(view, R.id.bjudul));
        assertEquals("Mobil Sewa mulus\n\nAlamat : Jl. Mawar 1, Depok, Sleman", teks(view, R.id.buraian));
        assertFalse(tampak(view, R.id.bwaktuhabis));

        // The screen is reopened so that it reads the new owner session.
        sesi(PEMILIK, "Budi", "1");
        view = buka(Viewiklanpremium.class, dengan(Viewiklanpremium.class, "id", "p1"));
        assertEquals("Sisa Aktif 3 hari", teks(view, R.id.bwaktuhabis));
        assertTrue(tampak(view, R.id.bwaktuhabis));
        assertFalse(tampak(view, R.id.kwaktuhabis));
    }

    /**
     * The admin enters 7 days, which must set waktuhabis in both premium nodes to the click time
     * plus 7 × 86400000 ms; after that a screen is started with id p1.
     */
    @Test
    public void adminSetsTheDaysLeftInBothPremiumNodes() {
        kosongkan();
        premium("p1", "Mobil Sewa", System.currentTimeMillis() + 86400000L);
        // Seeds iklanpremium as well, so that both nodes exist for the update.
        pasang("iklanpremium", iklan("p1", "Mobil Sewa", PEMILIK));
        sesi("080000000000", "Admin", "1");
        Viewiklanpremium view = buka(Viewiklanpremium.class, dengan(Viewiklanpremium.class, "id", "p1"));
        assertTrue(tampak(view, R.id.kwaktuhabis));
        ((EditText) view.findViewById(R.id.ewaktuhabis)).setText("7");
        long sebelum = System.currentTimeMillis();
        view.findViewById(R.id.twaktuhabis).performClick();
        idle();
        for (String node : new String[]{"iklanpremiumdraft", "iklanpremium"}) {
            // Subtracting 7 days gives back the moment of the click, which must lie between
            // sebelum and now.
            long habis = baca(node + "/p1/waktuhabis").getValue(Long.class) - 7 * 86400000L;
            assertTrue(habis >= sebelum && habis <= System.currentTimeMillis());
        }
        assertEquals("p1", berikutnya().getStringExtra("id"));
    }

    @Test
    public void hapusiklanRemovesTheProductFromTheShopAndCloses() throws Exception {
        kosongkan();
        bukaToko();
        new URL("http://127.0.0.1:" + toko.getPort() + "/jsontambahproduk.php?idproduk=P1").openStream().close();
        Hapusiklan hapus = hapusiklan("P1");
        assertEquals("Berhasil", ShadowToast.getTextOfLatestToast());
        assertTrue(hapus.isFinishing());
        assertTrue(toko.getProducts().isEmpty());
    }

    /**
     * An unknown product (P404) gives the shop-side failure toast. Next, the proxy is pointed at a
     * closed port, so the request cannot connect, and a different toast is expected. In both cases
     * the screen stays open.
     */
    @Test
    public void hapusiklanFailuresSayWhyAndStay() throws Exception {
        kosongkan();
        bukaToko();
        Hapusiklan hapus = hapusiklan("P404");
        assertEquals("Gagal, Mohon ulangi kembali", ShadowToast.getTextOfLatestToast());
        assertFalse(hapus.isFinishing());

        // Binding port 0 and then closing the socket leaves a port number with nothing listening
        // on it.
        ServerSocket tertutup = new ServerSocket(0);
        System.setProperty("http.proxyPort", String.valueOf(tertutup.getLocalPort()));
        tertutup.close();
        // tunggu only waits for a non-null toast, so without this reset the earlier toast would
        // end the wait at once.
        ShadowToast.reset();
        hapus = hapusiklan("P1");
        assertEquals("Gagal, Mohon ulangi lagi Nanti", ShadowToast.getTextOfLatestToast());
        assertFalse(hapus.isFinishing());
    }

    /**
     * Port 0 lets ShopServer pick a free port; both proxy properties then send HTTP traffic to it.
     */
    private void bukaToko() throws Exception {
        toko = ShopServer.start(0);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(toko.getPort()));
    }

    /**
     * A null value means the property was not set before; System.setProperty rejects null, so the
     * property is cleared instead.
     */
    private static void pulihkan(String nama, String nilai) {
        if (nilai == null) System.clearProperty(nama);
        else System.setProperty(nama, nilai);
    }

    private static Viewiklan lihat(String id) {
        pasang("iklan", iklan(id, "Sepeda Gunung", PEMILIK));
        pasang("iklancari", iklan(id, "Sepeda Gunung", PEMILIK));
        return buka(Viewiklan.class, dengan(Viewiklan.class, "id", id));
    }

    /**
     * Writes the ad only to iklanpremiumdraft and then overwrites its waktuhabis with the given
     * time.
     */
    private static void premium(String id, String judul, long waktuhabis) {
        pasang("iklanpremiumdraft", iklan(id, judul, PEMILIK));
        db("iklanpremiumdraft/" + id + "/waktuhabis").setValue(waktuhabis);
    }

    /**
     * Opens Hapusiklan for ad1 with the given shop id, clicks tulangi to send the request, and
     * waits for the resulting toast.
     */
    private static Hapusiklan hapusiklan(String idjalan) throws Exception {
        Hapusiklan hapus = buka(Hapusiklan.class, dengan(Hapusiklan.class, "id", "ad1").putExtra("idjalan", idjalan));
        hapus.findViewById(R.id.tulangi).performClick();
        tunggu(() -> ShadowToast.getTextOfLatestToast() != null);
        return hapus;
    }

    /**
     * idle() first, so that the removals have reached the database before the two nodes are
     * checked.
     */
    private static void assertTerhapus(Activity view, String id) {
        idle();
        assertFalse(baca("iklan/" + id).exists());
        assertFalse(baca("iklancari/" + id).exists());
        assertTrue(view.isFinishing());
    }

    private static String teks(Activity view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /**
     * True only for VISIBLE; both INVISIBLE and GONE count as hidden.
     */
    private static boolean tampak(Activity view, int id) {
        return view.findViewById(id).getVisibility() == View.VISIBLE;
    }
}
