/*
 * Exercises the phrase list screen against a cached JSON list in PreferenceStore and, in one test,
 * a newer Firestore document. setUp seeds the cache with one phrase at version 1. When the
 * Firestore document carries version 2, the activity shows that list and stores the new version.
 * Rows offer play, copy, share and open actions, and a menu item drives sorting. Audio goes
 * through ShadowMediaPlayer, which needs media info registered for the exact URL before a player
 * can prepare it.
 */
package com.brisalix.harakatpad.phrases;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brisalix.harakatpad.R;
import com.brisalix.harakatpad.sub.PurchaseAct;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.provider.FirebaseInitProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import app.prefs.PreferenceStore;

@RunWith(RobolectricTestRunner.class)
public class PhrasesActTest {
    private PreferenceStore prefs;

    /**
     * Builds a sample phrase whose id and audio file number come from order, so order 1 gives id1
     * and a URL ending in 1.mp3. The used value sets the usage count that sorting by use reads.
     */
    static Phrase phrase(long order, String en, long used) {
        Phrase p = new Phrase("id" + order, en, "\u0645\u064e\u0631\u0652\u062d\u064e\u0628\u064b\u0627", "marhaban", "greet", "user", order, order);
        p.used = used;
        p.audio_url = "https://audio.example/" + order + ".mp3";
        return p;
    }

    /**
     * Serialises the phrases with the app's own converter, which is the format stored in
     * preferences and in the Firestore document.
     */
    static String json(Phrase... phrases) {
        ArrayList<Phrase> list = new ArrayList<>();
        for (Phrase p : phrases) list.add(p);
        return Phrase.convertArrayToJsonString(list);
    }

    @Before
    public void setUp() {
        Robolectric.setupContentProvider(FirebaseInitProvider.class, "com.brisalix.harakatpad.firebaseinitprovider");
        prefs = new PreferenceStore(RuntimeEnvironment.getApplication());
        prefs.setPhraseJson(json(phrase(1, "Hello", 3)));
        // Version 1 differs from the version 2 written to Firestore in the first test, so that
        // test sees an update.
        prefs.setLastPhraseJsonUpdate("1");
    }

    /**
     * Advances the main looper by 100 ms so the adapter and layout settle before view holders are
     * looked up.
     */
    private RecyclerView list(PhrasesAct act) {
        RecyclerView rv = act.findViewById(R.id.rvPhrases);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return rv;
    }

    private String sentence(RecyclerView rv, int position) {
        return ((TextView) rv.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.tvSentence)).getText().toString();
    }

    @Test
    public void showsTheCacheThenTheNewerFirestoreListAndSortsIt() {
        Map<String, Object> doc = new HashMap<>();
        doc.put("updated", "2");
        doc.put("json", json(phrase(1, "Hello", 3), phrase(2, "Thanks", 9)));
        // The document is written before the activity starts, so the item count goes from 1 cached
        // phrase to the 2 in Firestore.
        FirebaseFirestore.getInstance().collection("phrases_data").document("phrases_json").set(doc);
        PhrasesAct act = Robolectric.buildActivity(PhrasesAct.class).setup().get();
        RecyclerView rv = list(act);
        assertEquals(2, rv.getAdapter().getItemCount());
        assertEquals("2", prefs.getLastPhraseJsonUpdate());

        // The PopupMenu serves only to inflate the activity's menu and obtain the real sort
        // MenuItem to pass to onOptionsItemSelected.
        PopupMenu menu = new PopupMenu(act, rv);
        menu.inflate(R.menu.menu_db_notef);
        act.onOptionsItemSelected(menu.getMenu().findItem(R.id.action_sort_by_used_dsc));
        rv = list(act);
        // Sorting by use, descending, puts the phrase with used 9 above the one with used 3.
        assertEquals("Thanks", sentence(rv, 0));
        // The sort mode is saved as its label string, and the same string becomes the action bar
        // subtitle.
        assertEquals(act.getString(R.string.action_sort_by_used_dsc), prefs.getSortModeDbNoteF());
        assertEquals(prefs.getSortModeDbNoteF(), act.getSupportActionBar().getSubtitle());
    }

    @Test
    public void playsAPhraseAndRefusesOffline() {
        MediaPlayer[] players = new MediaPlayer[1];
        // The create listener captures the player the activity builds. The media info gives that
        // URL a 1000 ms duration with no preparation delay, so preparing it can succeed.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players[0] = player);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(), Uri.parse("https://audio.example/1.mp3")),
                new ShadowMediaPlayer.MediaInfo(1000, 0));
        PhrasesAct act = Robolectric.buildActivity(PhrasesAct.class).setup().get();
        RecyclerView rv = list(act);
        rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ivView).performClick();
        // Polls up to 1000 rounds of 20 ms looper time plus a 5 ms sleep until the player exists
        // and is playing; an interrupt only ends that sleep early.
        for (int i = 0; i < 1000 && (players[0] == null || !players[0].isPlaying()); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try { Thread.sleep(5); } catch (InterruptedException e) { }
        }
        assertTrue(players[0].isPlaying());

        // Removing every network sends the second tap down the offline path, which shows an alert
        // instead of playing.
        shadowOf((ConnectivityManager) act.getSystemService(Context.CONNECTIVITY_SERVICE)).clearAllNetworks();
        rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ivView).performClick();
        assertEquals("Please Connect to Internet, and try again..", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void copiesSharesOpensAPhraseAndThePurchaseScreen() {
        PhrasesAct act = Robolectric.buildActivity(PhrasesAct.class).setup().get();
        RecyclerView.ViewHolder row = list(act).findViewHolderForAdapterPosition(0);
        row.itemView.findViewById(R.id.ivCopy).performClick();
        ClipboardManager cm = (ClipboardManager) act.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copied block is the English text, a dashed line, the second text field, a dashed
        // line and the transliteration.
        assertEquals("Hello\n-----\n\u0645\u064e\u0631\u0652\u062d\u064e\u0628\u064b\u0627\n-----\nmarhaban", cm.getPrimaryClip().getItemAt(0).getText().toString());
        row.itemView.findViewById(R.id.ivShare).performClick();
        // Each getNextStartedActivity call consumes one recorded intent, so the share, open and
        // purchase checks must follow the order of the clicks.
        Intent share = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        row.itemView.findViewById(R.id.rlMain).performClick();
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("Hello", ((Phrase) open.getSerializableExtra("phrase")).en);
        act.openPurchase(null);
        assertEquals(PurchaseAct.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }
}
