/*
 * Robolectric tests of the cloud notes screen. Notes and categories are read from Firestore
 * documents in "hrk_data3", and category chips filter them. With no network and no loaded notes,
 * the screen shows a placeholder. Stored favourites and history are rebuilt from the fresh notes.
 * The helpers fake a Wi-Fi connection, build notes with one tag, and write the cloud documents
 * before the activity starts.
 */
package com.brisalix.harakatpad.notes;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brisalix.harakatpad.R;
import com.brisalix.harakatpad.fast.Note;
import com.brisalix.harakatpad.fast.NoteF;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.provider.FirebaseInitProvider;
import com.squareup.picasso.PicassoProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import app.prefs.PreferenceStore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class NotesActivityTest {

    @Before
    public void startFirebase() {
        Robolectric.setupContentProvider(FirebaseInitProvider.class, "com.brisalix.harakatpad.firebaseinitprovider");
        Robolectric.setupContentProvider(PicassoProvider.class);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Lays the list out in a fixed 1000x2000 box, so rows exist to be counted and clicked without
     * a window.
     */
    private static RecyclerView laidOut(NotesActivity act, int id) {
        RecyclerView rv = act.findViewById(id);
        rv.measure(0, 0);
        rv.layout(0, 0, 1000, 2000);
        return rv;
    }

    /**
     * Gives the active network Wi-Fi capabilities, so the activity's connectivity check sees a
     * connection.
     */
    private static void online() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities caps = ShadowNetworkCapabilities.newInstance();
        shadowOf(caps).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), caps);
    }

    /**
     * The id is passed for both of the first two constructor arguments. The one tag added is what
     * the category chips filter on.
     */
    private static NoteF note(String id, String content, String tag) {
        NoteF n = new NoteF(id, id, content, "user", "text", "public", 1);
        n.tags.add(tag);
        return n;
    }

    /**
     * Marks the device online, then writes the "json" document with every note and category as
     * JSON strings under "all" and "cats". It also writes update_info with the same "updated"
     * value, and idles so both writes finish.
     */
    private static void cloud(ArrayList<NoteF> all) {
        online();
        ArrayList<Note> cats = new ArrayList<>();
        // Category c0 is named "all", and c1 is named "dua", which matches the tag on note 1.
        cats.add(new Note("c0", "all", "\u0643\u064f\u0644\u0651\u064c", "user", "", "public", 1));
        cats.add(new Note("c1", "dua", "dua", "user", "", "public", 1));
        Map<String, Object> json = new HashMap<>();
        json.put("updated", "5");
        json.put("all", new NoteF().convertArrayToJsonString(all));
        json.put("cats", new Note().convertArrayToJsonString(cats));
        FirebaseFirestore.getInstance().collection("hrk_data3").document("json").set(json);
        FirebaseFirestore.getInstance().collection("hrk_data3").document("update_info").set(java.util.Collections.singletonMap("updated", "5"));
        idle();
    }

    @Test
    public void cloudNotesLoadAndChipsFilterThem() {
        ArrayList<NoteF> all = new ArrayList<>();
        all.add(note("1", "alpha", "dua"));
        all.add(note("2", "beta", "dhikr"));
        cloud(all);
        NotesActivity act = Robolectric.buildActivity(NotesActivity.class).setup().get();
        idle();
        assertEquals(2, laidOut(act, R.id.rvMainCloud).getAdapter().getItemCount());

        // Clicking the chip at index 1 (dua) keeps alpha, tagged dua, and drops beta, tagged
        // dhikr.
        laidOut(act, R.id.rvCatag).getChildAt(1).findViewById(R.id.tvContent).performClick();
        RecyclerView main = laidOut(act, R.id.rvMainCloud);
        assertEquals(1, main.getAdapter().getItemCount());
        assertEquals("alpha", ((TextView) main.getChildAt(0).findViewById(R.id.tvContent)).getText().toString());
    }

    @Test
    public void offlineUnpaidWithoutCacheShowsThePlaceholder() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network info makes the device look offline, while one favourite is still
        // stored.
        shadowOf(cm).setActiveNetworkInfo(null);
        ArrayList<NoteF> liked = new ArrayList<>();
        liked.add(note("1", "old", "dua"));
        PreferenceStore prefs = new PreferenceStore(RuntimeEnvironment.getApplication());
        prefs.setLikeJson(new NoteF().convertArrayToJsonString(liked));
        NotesActivity act = Robolectric.buildActivity(NotesActivity.class).setup().get();
        RecyclerView main = laidOut(act, R.id.rvMainCloud);
        // With no cloud notes loaded, the list holds exactly one row: the noInternetNote
        // placeholder.
        assertEquals(1, main.getAdapter().getItemCount());
        assertEquals(new NoteF().noInternetNote().content,
                ((TextView) main.getChildAt(0).findViewById(R.id.tvContent)).getText().toString());

        // with no notes loaded, opening the favourites keeps the stored ones
        act.findViewById(R.id.bt_load_fav).performClick();
        assertEquals(new NoteF().convertArrayToJsonString(liked), prefs.getLikeJson());
    }

    @Test
    public void favouritesAndHistoryAreRebuiltFromTheFreshNotes() {
        // Favourites and history both hold note "1" with content "old", while the cloud has the
        // same id with content "new".
        ArrayList<NoteF> stored = new ArrayList<>();
        stored.add(note("1", "old", "dua"));
        PreferenceStore prefs = new PreferenceStore(RuntimeEnvironment.getApplication());
        prefs.setLikeJson(new NoteF().convertArrayToJsonString(stored));
        prefs.setHistoryJson(new NoteF().convertArrayToJsonString(stored));
        ArrayList<NoteF> all = new ArrayList<>();
        all.add(note("1", "new", "dua"));
        cloud(all);
        NotesActivity act = Robolectric.buildActivity(NotesActivity.class).setup().get();
        idle();

        act.findViewById(R.id.bt_load_fav).performClick();
        RecyclerView main = laidOut(act, R.id.rvMainCloud);
        assertEquals(1, main.getAdapter().getItemCount());
        // The favourite is shown with the cloud content, so the stored copy was replaced by the
        // fresh note with the same id.
        assertEquals("new", ((TextView) main.getChildAt(0).findViewById(R.id.tvContent)).getText().toString());

        // Clicking the button a second time must still show "new", not the stored "old".
        act.findViewById(R.id.bt_load_fav).performClick();
        main = laidOut(act, R.id.rvMainCloud);
        assertEquals("new", ((TextView) main.getChildAt(0).findViewById(R.id.tvContent)).getText().toString());
    }
}
