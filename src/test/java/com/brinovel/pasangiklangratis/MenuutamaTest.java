/*
 * Tests the main menu Menuutama. Before each test, two ads are seeded in iklan under push keys and
 * the menu is opened. Firebase push keys grow in creation order, so "Motor Baru", added second, is
 * expected to be the first row. The other tests check that the toolbar search, the ecari field
 * buttons and six menu buttons each start the expected screen with the expected extras.
 */
package com.brinovel.pasangiklangratis;

import static com.brinovel.pasangiklangratis.Bantuan.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MenuutamaTest {
    /**
     * Opened fresh by siapkan before every test.
     */
    Menuutama menu;

    @Before
    public void siapkan() {
        kosongkan();
        pasang("iklan", iklan(db("iklan").push().getKey(), "Sepeda Lama", "081211112222"));
        pasang("iklan", iklan(db("iklan").push().getKey(), "Motor Baru", "081233334444"));
        menu = buka(Menuutama.class, null);
    }

    @Test
    public void listsNewestAdsFirstAndARowOpensViewiklan() {
        RecyclerView daftar = (RecyclerView) menu.findViewById(R.id.recyclerView);
        assertEquals(2, daftar.getAdapter().getItemCount());
        android.view.View baris = baris(daftar, 0);
        assertEquals("Motor Baru", ((TextView) baris.findViewById(R.id.bjudul)).getText().toString());
        // List rows show the price with thousands dots, unlike the detail screen.
        assertEquals("Rp 1.500.000", ((TextView) baris.findViewById(R.id.bharga)).getText().toString());
        String id = ((TextView) baris.findViewById(R.id.bid)).getText().toString();

        // The row's own id, read from bid, must be passed to Viewiklan as "id".
        baris.performClick();
        Intent buka = berikutnya();
        assertEquals(Viewiklan.class.getName(), buka.getComponent().getClassName());
        assertEquals(id, buka.getStringExtra("id"));
    }

    @Test
    public void toolbarSearchOpensMenucariWithTheText() {
        Toolbar toolbar = (Toolbar) menu.findViewById(R.id.toolbar);
        SearchView cari = (SearchView) toolbar.getMenu().findItem(R.id.search).getActionView();
        // Submitting the query must open Menucari with the text as its "cari" extra.
        cari.setQuery("sepeda", true);
        Intent buka = berikutnya();
        assertEquals(Menucari.class.getName(), buka.getComponent().getClassName());
        assertEquals("sepeda", buka.getStringExtra("cari"));
    }

    @Test
    public void searchButtonsPassTheFieldAndAnEmptyFieldOpensNothing() {
        // An empty ecari must give a toast and start no screen.
        menu.findViewById(R.id.tcari).performClick();
        assertEquals("Kata Pencarian Tidak Boleh Kosong", ShadowToast.getTextOfLatestToast());
        assertNull(berikutnya());

        ((EditText) menu.findViewById(R.id.ecari)).setText("Sleman");
        // The same field text is passed as "kabupaten" by tkabupaten and as "cari" by tcari.
        menu.findViewById(R.id.tkabupaten).performClick();
        Intent buka = berikutnya();
        assertEquals(Iklankabupaten.class.getName(), buka.getComponent().getClassName());
        assertEquals("Sleman", buka.getStringExtra("kabupaten"));
        menu.findViewById(R.id.tcari).performClick();
        buka = berikutnya();
        assertEquals(Daftariklancari.class.getName(), buka.getComponent().getClassName());
        assertEquals("Sleman", buka.getStringExtra("cari"));
    }

    @Test
    public void eachButtonOpensItsScreen() {
        // tombol and layar are paired by index and must keep the same length, six each.
        int[] tombol = {R.id.tpasangiklan, R.id.tpasangpremium, R.id.tiklanpremium, R.id.tiklansaya, R.id.tlogin, R.id.teksport};
        Class<?>[] layar = {Tambahiklan.class, Tambahiklanpremium.class, Iklanbayardaftar.class, Iklansaya.class, Logingoogle.class, Eksportdata.class};
        for (int i = 0; i < tombol.length; i++) {
            menu.findViewById(tombol[i]).performClick();
            // Each click's started screen is checked before the next button is clicked.
            assertEquals(layar[i].getName(), berikutnya().getComponent().getClassName());
        }
    }
}
