/*
 * Drives the word-suggestion flow on an activity inflated from the editor layout. Text goes into
 * the editor, suggestions appear in the two lists, and taps, long presses and shortcuts change the
 * editor, the word database and Firestore. setUp seeds the database and wires a
 * SuggestionController to the views. Each test types through type(), which waits on settle() until
 * the wanted suggestion row is laid out. Database reads go through onDbThread and remote reads
 * through Firestore listeners, and settle polls both because they finish off the main thread.
 */
package com.brisalix.harakatpad.db_room;

import static com.brisalix.harakatpad.db_room.WordsDataBaseUpdaterTest.onDbThread;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.brisalix.harakatpad.R;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.provider.FirebaseInitProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import app.arabic.WordDao;
import app.arabic.WordItem;
import app.dialog.AppDialogHelper;
import app.prefs.PreferenceStore;

@RunWith(RobolectricTestRunner.class)
public class SuggestionControllerTest {
    /**
     * Seeded in setUp; the first and deletion tests expect it at row 1 after their typed text.
     */
    static final String KITAB = "\u0643\u0650\u062a\u064e\u0627\u0628\u064c";
    /**
     * A second seeded word: the retype test must not show it, and the deletion test must still
     * find it.
     */
    static final String QALAM = "\u0642\u064e\u0644\u064e\u0645\u064c";
    private AppCompatActivity act;
    private EditTSelectionChange editor;
    private RecyclerView words;
    private RecyclerView exts;
    private WordDao dao;

    @Before
    public void setUp() throws Exception {
        // Initialises Firebase, which FirebaseFirestore.getInstance in the tests relies on.
        Robolectric.setupContentProvider(FirebaseInitProvider.class, "com.brisalix.harakatpad.firebaseinitprovider");
        act = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        new PreferenceStore(act).setMagicUsedUpdate(true);
        dao = WordsDb.getInstance(act).getWordDao();
        // Seeds the row the updater test finds after a dictionary build, so the controller starts
        // from a built dictionary rather than an empty one.
        onDbThread(() -> dao.insertIgnore(WordItem.fromString(WordsDataBaseUpdater.DICTIONARY_KEY)));
        onDbThread(() -> dao.insertIgnore(WordItem.fromString(KITAB)));
        onDbThread(() -> dao.insertIgnore(WordItem.fromString(QALAM)));
        // The content is set before the lookups below; findViewById would return null without it.
        act.setContentView(R.layout.act_editor_words);
        editor = act.findViewById(R.id.editText);
        words = act.findViewById(R.id.rvWords);
        exts = act.findViewById(R.id.rvWordsExtra);
        // The controller is not kept in a field, so the tests reach it only through the views
        // passed in. The listener methods do nothing, so usage callbacks have no effect here.
        new SuggestionController(act, new AppDialogHelper(act), new PreferenceStore(act), editor, exts, words,
                new SuggestionController.SuggestionListener() {
                    public void onEvenUse() { }
                    public void onInterval() { }
                    public void onFifthUse() { }
                });
    }

    @After
    public void closeDb() throws Exception {
        WordsDataBaseUpdaterTest.closeWordsDb();
    }

    /**
     * Polls up to 1000 times. Each pass advances the main looper's clock by 20 ms, so delayed
     * main-thread posts run, and sleeps 5 ms so the database and network threads can progress. It
     * fails with "timed out" if the condition is still false at the end.
     */
    private void settle(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(5);
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    private void type(String text, int rows) throws InterruptedException {
        editor.setText(text);
        editor.setSelection(text.length());
        // Ready only when the adapter holds at least `rows` items and the last wanted one is bound
        // to a view holder, so row(rows - 1) is non-null afterwards; rows 2 waits for row(1).
        settle(() -> words.getAdapter().getItemCount() >= rows && words.findViewHolderForAdapterPosition(rows - 1) != null);
    }

    /**
     * Null for a position that is not laid out.
     */
    private RecyclerView.ViewHolder row(int position) {
        return words.findViewHolderForAdapterPosition(position);
    }

    @Test
    public void typingSuggestsStoredFormsAndTappingOneReplacesTheWordAndCountsIt() throws Exception {
        // Row 0 holds the typed text itself, as the retype test reads it there, so the first
        // stored form shows at row 1.
        type("\u0643\u062a\u0627\u0628", 2);
        assertEquals(KITAB, ((android.widget.TextView) row(1).itemView.findViewById(R.id.tvContent)).getText().toString());
        assertTrue(exts.getAdapter().getItemCount() > 0);

        // The tap writes the stored form into the editor at once, but the use count changes on the
        // database thread, hence the settle.
        row(1).itemView.findViewById(R.id.tvContent).performClick();
        assertEquals(KITAB, editor.getText().toString());
        settle(() -> {
            try {
                return onDbThread(() -> dao.findWord(KITAB)).used == 1;
            } catch (Exception e) {
                return false;
            }
        });
        // The one-slot array lets the listener lambda hand the snapshot out; settle waits because
        // the listener runs on the main looper.
        DocumentSnapshot[] upload = new DocumentSnapshot[1];
        FirebaseFirestore.getInstance().collection("words").document(KITAB).get().addOnSuccessListener(d -> upload[0] = d);
        settle(() -> upload[0] != null);
        assertEquals(Long.valueOf(1), upload[0].getLong("used"));
    }

    @Test
    public void aWordRetypedAfterOneLetterGetsItsOwnMatchesNotTheWholeList() throws Exception {
        // Each call waits for its own row count: two letters need at least one row, one letter at
        // least four.
        type("\u0643\u062a", 1);
        type("\u0643", 4);
        type("\u0643\u062a", 1);
        // The list can hold a row before it is refreshed for the new text, so this waits until row
        // 0 shows the retyped two letters.
        settle(() -> row(0) != null && "\u0643\u062a".equals(((android.widget.TextView) row(0).itemView.findViewById(R.id.tvContent)).getText().toString()));
        // Only rows that are laid out can be checked, and none of them may show QALAM.
        for (int i = 0; i < words.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder r = row(i);
            if (r != null) assertNotEquals(QALAM, ((android.widget.TextView) r.itemView.findViewById(R.id.tvContent)).getText().toString());
        }
    }

    @Test
    public void aNewWordIsSaved() throws Exception {
        // Not seeded, so the only row is the typed text itself.
        String typed = "\u0642\u064e\u0645\u064e\u0631\u064c";
        type(typed, 1);
        row(0).itemView.findViewById(R.id.tvContent).performClick();
        assertEquals("\u2714 Saved in Dictionary", ShadowToast.getTextOfLatestToast());
        settle(() -> {
            try {
                // A newly saved word starts with a use count of 5, unlike the 1 a tapped stored
                // form reaches.
                return onDbThread(() -> dao.findWord(typed)).used == 5;
            } catch (Exception e) {
                return false;
            }
        });
    }

    @Test
    public void aWordWithoutHarakatIsNotUploaded() throws Exception {
        type("\u0642\u0645\u0631", 1);
        row(0).itemView.findViewById(R.id.tvContent).performClick();
        DocumentSnapshot[] upload = new DocumentSnapshot[1];
        // The get succeeds even when nothing was written, and exists() then reports the absence.
        FirebaseFirestore.getInstance().collection("words").document("\u0642\u0645\u0631").get().addOnSuccessListener(d -> upload[0] = d);
        settle(() -> upload[0] != null);
        assertFalse(upload[0].exists());
    }

    @Test
    public void longPressDeletesJustThatWordAfterConfirm() throws Exception {
        type("\u0643\u062a\u0627\u0628", 2);
        // The long press only opens a confirm dialog; nothing is deleted until its positive button
        // is clicked.
        row(1).itemView.findViewById(R.id.tvContent).performLongClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle(() -> {
            try {
                return onDbThread(() -> dao.findWord(KITAB)) == null;
            } catch (Exception e) {
                return false;
            }
        });
        // Only the pressed word goes; the other seeded word stays.
        assertNotNull(onDbThread(() -> dao.findWord(QALAM)));
    }

    @Test
    public void aDotShortcutExpands() {
        // The expansion happens on the main thread during these two calls, so no settle is needed
        // before the check.
        editor.setText(".bsm");
        editor.setSelection(4);
        assertTrue(editor.getText().toString().startsWith("\u0628\u0650\u0633\u0652\u0645\u0650 "));
    }
}
