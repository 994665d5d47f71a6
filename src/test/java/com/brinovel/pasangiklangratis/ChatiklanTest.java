/*
 * Drives the ad chat from the ad page. Six messages are stored under iklan/ad1/chat, and the chat
 * button on Viewiklan must start Chatiklan. Chatiklan must show the ad title, the formatted price
 * and only the last five messages, in order. A send must add to both the stored chat and the
 * on-screen list under the session user's name. The later message ok must be refused with the
 * empty-chat toast and must not be stored.
 */
package com.brinovel.pasangiklangratis;

import static com.brinovel.pasangiklangratis.Bantuan.*;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ChatiklanTest {

    @Test
    public void chatFromViewiklanShowsTheLastFiveOnceAndSends() {
        kosongkan();
        sesi("081299998888", "Sari", "1");
        Iklandetil ad = pasang("iklan", iklan("ad1", "Sepeda Gunung", "081211112222"));
        List<String> ids = new ArrayList<>();
        for (int i = 1; i <= 6; i++) {
            // Push keys sort by creation time, so message 6 is the newest; the stored times run
            // from 10:01 to 10:06.
            String gid = db("iklan/ad1/chat").push().getKey();
            ids.add(gid);
            db("iklan/ad1/chat").child(gid).setValue(new Chatdetil(gid, "x", "Budi", "", "pesan " + i, "01-12-2026 10:0" + i));
        }

        // Viewiklan receives the ad id in the id extra.
        Viewiklan view = buka(Viewiklan.class, dengan(Viewiklan.class, "id", "ad1"));
        view.findViewById(R.id.tchat).performClick();
        Intent keChat = berikutnya();
        assertEquals(Chatiklan.class.getName(), keChat.getComponent().getClassName());

        Chatiklan chat = buka(Chatiklan.class, keChat);
        assertEquals("Sepeda Gunung", ((TextView) chat.findViewById(R.id.bjudul)).getText().toString());
        // The stored price 1500000 must appear with Rp and dot thousands separators.
        assertEquals("Rp 1.500.000", ((TextView) chat.findViewById(R.id.bharga)).getText().toString());
        RecyclerView daftar = (RecyclerView) chat.findViewById(R.id.recyclerView);
        // Six messages are stored but five are shown: pesan 1 drops off, so row 0 is pesan 2 and
        // row 4 is pesan 6.
        assertEquals(5, daftar.getAdapter().getItemCount());
        assertEquals("pesan 2", ((TextView) baris(daftar, 0).findViewById(R.id.bisichat)).getText().toString());
        assertEquals("pesan 6", ((TextView) baris(daftar, 4).findViewById(R.id.bisichat)).getText().toString());

        ((EditText) chat.findViewById(R.id.echat)).setText("Masih ada?");
        chat.findViewById(R.id.tkirim).performClick();
        idle();
        // After the send seven messages are stored, and the list grows to six rather than staying
        // at five, with the new message last under the name Sari.
        assertEquals(7, baca("iklan/ad1/chat").getChildrenCount());
        assertEquals(6, daftar.getAdapter().getItemCount());
        assertEquals("Masih ada?", ((TextView) baris(daftar, 5).findViewById(R.id.bisichat)).getText().toString());
        assertEquals("Sari", ((TextView) baris(daftar, 5).findViewById(R.id.bnama)).getText().toString());

        ((EditText) chat.findViewById(R.id.echat)).setText("ok");
        chat.findViewById(R.id.tkirim).performClick();
        idle();
        // ok is refused with the empty-chat toast, and the stored count stays at 7.
        assertEquals("Isi Chat Tidak Boleh Kosong", ShadowToast.getTextOfLatestToast());
        assertEquals(7, baca("iklan/ad1/chat").getChildrenCount());
    }
}
