/*
 * Robolectric tests of the first screens and local stores. They cover the CekInternet splash when
 * online, offline and on a wifi-only device, and the one-row login rule of DatabaseHandler with
 * UserFunctions. They also cover the Koneksigagal buttons, Google sign-in through Logingoogle, the
 * phone export of Eksportdata and the Dbiklanserver table. Each test first empties the in-memory
 * Firebase data. Screens are opened through Bantuan, and each call to berikutnya takes the next
 * started intent from the application's queue, so checks on where a screen went depend on reading
 * that queue in order.
 */
package com.brinovel.pasangiklangratis;

import static com.brinovel.pasangiklangratis.Bantuan.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInApi;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class AlurAwalTest {
    /**
     * The application for the current test, used as the Context for the stores and services below.
     */
    Application app = RuntimeEnvironment.getApplication();

    @Before
    public void siapkan() {
        // Clears Firebase data left by an earlier test, because the in-memory database outlives a
        // single test.
        kosongkan();
    }

    /**
     * Polls through tunggu because the splash may start the next screen after setup returns; the
     * one-slot array lets the lambda hand the intent back.
     */
    private Intent layarBerikutnya() throws Exception {
        final Intent[] buka = new Intent[1];
        tunggu(() -> (buka[0] = berikutnya()) != null);
        return buka[0];
    }

    @Test
    public void splashMakesThePlaceholderSessionOnceThenOpensTheMenu() throws Exception {
        Robolectric.buildActivity(CekInternet.class).setup();
        // On the first run the splash writes one login row and a session whose email is 14 digits
        // and whose status is 1.
        assertEquals(Menuutama.class.getName(), layarBerikutnya().getComponent().getClassName());
        assertEquals(1, new DatabaseHandler(app).getRowCount());
        Map<String, String> user = new UserSessionManager(app).getUserDetails();
        assertTrue(user.get("email").matches("\\d{14}"));
        assertEquals("1", user.get("status"));

        // On the second run, with status set to 12 by hand, the splash must not rewrite the
        // session or add a row, so status stays 12 and the count stays 1.
        new UserSessionManager(app).updatestatus("12");
        Robolectric.buildActivity(CekInternet.class).setup();
        assertEquals(Menuutama.class.getName(), layarBerikutnya().getComponent().getClassName());
        assertEquals("12", new UserSessionManager(app).getUserDetails().get("status"));
        assertEquals(1, new DatabaseHandler(app).getRowCount());
    }

    @Test
    public void splashOfflineSaysSoAndCloses() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Marks network types 0 and 1, mobile and wifi, as disconnected, so the splash finds no
        // network of either kind.
        for (int jenis = 0; jenis < 2; jenis++) {
            shadowOf(cm).setNetworkInfo(jenis, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                    jenis, 0, true, NetworkInfo.State.DISCONNECTED));
        }
        CekInternet splash = Robolectric.buildActivity(CekInternet.class).setup().get();
        assertEquals(" Anda Tidak Terhubung dengan Internet ", ShadowToast.getTextOfLatestToast());
        assertTrue(splash.isFinishing());
        // Waits past any delayed start and drains the looper, then checks that nothing was opened
        // and no login row was written.
        Thread.sleep(200);
        idle();
        assertNull(berikutnya());
        assertEquals(0, new DatabaseHandler(app).getRowCount());
    }

    @Test
    public void splashOnAWifiOnlyDeviceGoesOnline() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null entry for type 0 models a device with no mobile network; the splash must still
        // reach the menu through wifi.
        shadowOf(cm).setNetworkInfo(0, null);
        shadowOf(cm).setNetworkInfo(1, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                1, 0, true, NetworkInfo.State.CONNECTED));
        Robolectric.buildActivity(CekInternet.class).setup();
        assertEquals(Menuutama.class.getName(), layarBerikutnya().getComponent().getClassName());
    }

    @Test
    public void loggedInOnlyWithExactlyOneLocalUser() {
        UserFunctions userFunctions = new UserFunctions();
        DatabaseHandler db = new DatabaseHandler(app);
        // With no row the check is false, with one row it is true, and a second row makes it false
        // again, so exactly one row counts as logged in.
        assertFalse(userFunctions.isUserLoggedIn(app));
        db.addUser("e", "e", "");
        assertTrue(userFunctions.isUserLoggedIn(app));
        db.addUser("f", "f", "");
        assertFalse(userFunctions.isUserLoggedIn(app));
        // logoutUser must return true and leave the table empty.
        assertTrue(userFunctions.logoutUser(app));
        assertEquals(0, db.getRowCount());
    }

    @Test
    public void koneksigagalClosesOrReturnsToTheMenu() {
        // btutup closes the screen without starting anything; bulang starts the menu and also
        // closes.
        Koneksigagal gagal = buka(Koneksigagal.class, null);
        gagal.findViewById(R.id.btutup).performClick();
        assertTrue(gagal.isFinishing());
        assertNull(berikutnya());

        gagal = buka(Koneksigagal.class, null);
        gagal.findViewById(R.id.bulang).performClick();
        assertEquals(Menuutama.class.getName(), berikutnya().getComponent().getClassName());
        assertTrue(gagal.isFinishing());
    }

    @Test
    public void signInKeepsTheChosenAccountInTheSession() {
        // A session with status 1 exists before sign-in, and opening Logingoogle must start the
        // Google account picker at once.
        sesi("081211112222", "Budi", "1");
        Logingoogle login = buka(Logingoogle.class, null);
        ShadowActivity.IntentForResult pilih = shadowOf(login).getNextStartedActivityForResult();
        assertEquals(GoogleSignInApi.ACTION_SIGN_IN, pilih.intent.getAction());

        // A successful result with an email and photo must replace those two values, raise status
        // to 2, keep the phone and name, and close the screen.
        shadowOf(login).receiveResult(pilih.intent, Activity.RESULT_OK, new Intent()
                .putExtra(GoogleSignInAccount.EXTRA_EMAIL, "budi@gmail.com")
                .putExtra(GoogleSignInAccount.EXTRA_PHOTO_URL, "https://foto.example/budi.png"));
        Map<String, String> user = new UserSessionManager(app).getUserDetails();
        assertEquals("budi@gmail.com", user.get("email"));
        assertEquals("https://foto.example/budi.png", user.get("foto"));
        assertEquals("2", user.get("status"));
        assertEquals("081211112222", user.get("hp"));
        assertEquals("Budi", user.get("nama"));
        assertTrue(login.isFinishing());
    }

    @Test
    public void signInCancelledKeepsTheButtonAndBackOpensTheMenu() {
        sesi("081211112222", "Budi", "1");
        Logingoogle login = buka(Logingoogle.class, null);
        ShadowActivity.IntentForResult pilih = shadowOf(login).getNextStartedActivityForResult();
        // Cancelling keeps the screen open with the sign-in button visible and leaves the session
        // email as the helper set it.
        shadowOf(login).receiveResult(pilih.intent, Activity.RESULT_CANCELED, null);
        idle();
        assertEquals(View.VISIBLE, login.findViewById(R.id.btn_sign_in).getVisibility());
        assertFalse(login.isFinishing());
        assertEquals("budi@example.com", new UserSessionManager(app).getUserDetails().get("email"));

        // Pressing back on the sign-in screen must open the menu.
        login.onBackPressed();
        assertEquals(Menuutama.class.getName(), berikutnya().getComponent().getClassName());
    }

    @Test
    public void exportWritesEachUsablePhoneNumber() {
        // 0812-3456-7890 must be stored as 081234567890 and +62 812 3456 7891 as 6281234567891,
        // while the 5-digit and 21-digit numbers are not written, so the toast counts 2.
        pasang("iklancari", iklan("a1", "Sepeda", "0812-3456-7890"));
        pasang("iklancari", iklan("a2", "Motor", "+62 812 3456 7891"));
        pasang("iklancari", iklan("a3", "Meja", "12345"));
        pasang("iklancari", iklan("a4", "Kursi", "081234567890123456789"));
        buka(Eksportdata.class, null);

        assertEquals("Jumlah data 2", ShadowToast.getTextOfLatestToast());
        assertEquals(2, baca("hpiklan").getChildrenCount());
        // Each record is keyed by the cleaned number and carries the ad's seller name, that number
        // and the note PIG Baru.
        Datawadetil data = baca("hpiklan/081234567890").getValue(Datawadetil.class);
        assertEquals("Budi", data.getNama());
        assertEquals("081234567890", data.getHp());
        assertEquals("PIG Baru", data.getKeterangan());
        assertTrue(baca("hpiklan/6281234567891").exists());
    }

    @Test
    public void serverAdStoreAddsRemovesOneAndEmpties() {
        Dbiklanserver db = new Dbiklanserver(app);
        // Rows get ids 1 and 2 in insert order, so hapusid(1) removes Sepeda, and hapusAll then
        // empties the table.
        db.addRecord(new Iklanserverdetil("Sepeda", "1500000", "f1.png", "31-12-2026", "http://shop.example/1", "1"));
        db.addRecord(new Iklanserverdetil("Motor", "9000000", "f2.png", "31-12-2026", "http://shop.example/2", "1"));
        assertEquals("[Sepeda, Motor]", judul(db).toString());
        db.hapusid(1);
        assertEquals("[Motor]", judul(db).toString());
        db.hapusAll();
        assertEquals("[]", judul(db).toString());
    }

    /**
     * Reads the titles straight from the iklanserver table in id order, so the check does not
     * depend on Dbiklanserver's own readers.
     */
    private List<String> judul(Dbiklanserver db) {
        List<String> hasil = new ArrayList<>();
        Cursor c = db.getReadableDatabase().rawQuery("SELECT judul FROM iklanserver ORDER BY id", null);
        while (c.moveToNext()) hasil.add(c.getString(0));
        c.close();
        return hasil;
    }
}
