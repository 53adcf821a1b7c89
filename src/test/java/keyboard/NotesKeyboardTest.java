/*
 * Tests the keyboard's cloud notes panel and holds helpers that ImageKeyboardWindowTest also uses.
 * online switches the shadowed network between Wi-Fi and none. note and chip build the public
 * notes and category chips that are serialised into the Firestore json document, and count reads a
 * panel list's adapter size. The first test seeds two notes in different categories and walks
 * through filtering, committing, liking and the three states of the favourites button; the second
 * opens the panel offline with nothing cached.
 */
package keyboard;

import static com.brisalix.harakatpad.ImeHarness.field;
import static com.brisalix.harakatpad.ImeHarness.idle;
import static com.brisalix.harakatpad.ImeHarness.keys;
import static com.brisalix.harakatpad.ImeHarness.row;
import static com.brisalix.harakatpad.ImeHarness.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brisalix.harakatpad.AAAKeyboard1;
import com.brisalix.harakatpad.R;
import com.brisalix.harakatpad.fast.Note;
import com.brisalix.harakatpad.fast.NoteF;
import com.google.firebase.firestore.FirebaseFirestore;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.util.ReflectionHelpers;

import app.prefs.PreferenceStore;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "nokeys")
public class NotesKeyboardTest {

    /**
     * With false, the active network's capabilities are set to null, so no transport is reported;
     * with true they carry TRANSPORT_WIFI.
     */
    static void online(boolean online) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities caps = ShadowNetworkCapabilities.newInstance();
        shadowOf(caps).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), online ? caps : null);
    }

    /**
     * Every note is public, by admin, of type text, with time 1, and has one tag whose text
     * matches one of the chips built below.
     */
    static NoteF note(String id, String content, String tag) {
        NoteF note = new NoteF(id, id, content, "admin", "text", "public", 1L);
        note.tags = new ArrayList<>(Arrays.asList(tag));
        return note;
    }

    static Note chip(String content) {
        Note note = new Note();
        note.content = content;
        return note;
    }

    /**
     * Counts adapter items rather than laid-out rows, so the panel never needs to be measured.
     */
    static int count(View panel, int listId) {
        return ((RecyclerView) panel.findViewById(listId)).getAdapter().getItemCount();
    }

    @Test
    public void cloudNotesShowFilterCommitIntoHistoryFavouriteAndCycle() {
        online(true);
        Map<String, Object> info = new HashMap<>();
        info.put("updated", "u1");
        Map<String, Object> json = new HashMap<>();
        json.put("updated", "u1");
        // all holds n1 then n2; cats holds the escaped chip first and then one chip per note tag,
        // so chip index 2 matches n2's tag.
        json.put("all", new NoteF().convertArrayToJsonString(new ArrayList<>(Arrays.asList(
                note("n1", "السَّلَامُ", "تحية"), note("n2", "شُكْرًا", "شكر")))));
        json.put("cats", new Note().convertArrayToJsonString(new ArrayList<>(Arrays.asList(
                chip("\u0643\u064f\u0644\u0651\u064c"), chip("تحية"), chip("شكر")))));
        EditText field = field();
        AAAKeyboard1 ime = start(AAAKeyboard1.class, field);
        FirebaseFirestore.getInstance().collection("hrk_data3").document("update_info").set(info);
        FirebaseFirestore.getInstance().collection("hrk_data3").document("json").set(json);
        idle();
        // Key code that opens the notes panel, which is kept in the private notesPopup field.
        keys(ime, -23444446);
        View panel = ((NotesKeyboard) ReflectionHelpers.getField(ime, "notesPopup")).getContentView();
        assertEquals(2, count(panel, R.id.rvMainCloud));

        // Filtering by n2's tag leaves a single row.
        row(panel, R.id.rvCatag, 2).findViewById(R.id.tvContent).performClick();
        assertEquals(1, count(panel, R.id.rvMainCloud));
        // Tapping the filtered row commits n2. Chip 0 then brings both notes back, and a long
        // press on the first row commits n1. The expected text shows that each commit ends with a
        // newline and that the long press commits n1's text without its diacritic marks.
        row(panel, R.id.rvMainCloud, 0).findViewById(R.id.tvContent).performClick();
        row(panel, R.id.rvCatag, 0).findViewById(R.id.tvContent).performClick();
        row(panel, R.id.rvMainCloud, 0).findViewById(R.id.tvContent).performLongClick();
        assertEquals("شُكْرًا\nالسلام\n", field.getText().toString());
        // Likes the first row, n1, so the favourites view below holds one note.
        row(panel, R.id.rvMainCloud, 0).findViewById(R.id.ivLike).performClick();

        // The favourites button cycles through three states: first only the liked note (1 row),
        // then a view of 2 rows with n1 on top, then back to the all-notes title with 2 rows.
        panel.findViewById(R.id.bt_load_fav).performClick();
        assertEquals(1, count(panel, R.id.rvMainCloud));
        panel.findViewById(R.id.bt_load_fav).performClick();
        assertEquals(2, count(panel, R.id.rvMainCloud));
        assertEquals("السَّلَامُ", ((TextView) row(panel, R.id.rvMainCloud, 0).findViewById(R.id.tvContent)).getText().toString());
        panel.findViewById(R.id.bt_load_fav).performClick();
        assertEquals(panel.getContext().getString(R.string.all_notes), ((TextView) panel.findViewById(R.id.tvTitleRl)).getText().toString());
        assertEquals(2, count(panel, R.id.rvMainCloud));
    }

    @Test
    public void offlineWithoutCacheShowsTheNoInternetCard() {
        // Offline with no cached JSON, the list holds one placeholder row whose text mentions
        // internet, and nothing is stored as the last JSON.
        online(false);
        AAAKeyboard1 ime = start(AAAKeyboard1.class, field());
        keys(ime, -23444446);
        View panel = ((NotesKeyboard) ReflectionHelpers.getField(ime, "notesPopup")).getContentView();
        assertEquals(1, count(panel, R.id.rvMainCloud));
        assertTrue(((TextView) row(panel, R.id.rvMainCloud, 0).findViewById(R.id.tvContent)).getText().toString().contains("internet"));
        assertTrue(new PreferenceStore(ime).getLastJson().isEmpty());
    }
}
