/*
 * Robolectric tests drive the quick editor activity through share intents and suggestion taps,
 * then check what it leaves in preferences, the clipboard and dialogs. Before each test, content
 * providers for Firebase and Picasso are registered, and each activity is then taken through its
 * full lifecycle with setup(). Results survive between activity instances only through
 * PreferenceStore, the words database and the shadow clipboard, so the restart and shared-image
 * tests read their outcome from there. The suggestion test seeds the database on its own thread,
 * polls the main looper until the list fills, and closes the database in a finally block.
 */
package com.brisalix.harakatpad.notes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.brisalix.harakatpad.R;
import com.brisalix.harakatpad.db_room.WordsDataBaseUpdater;
import com.brisalix.harakatpad.db_room.WordsDataBaseUpdaterTest;
import com.brisalix.harakatpad.db_room.WordsDb;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import com.google.firebase.provider.FirebaseInitProvider;
import com.squareup.picasso.PicassoProvider;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import app.arabic.WordDao;
import app.arabic.WordItem;

import app.prefs.PreferenceStore;

@RunWith(RobolectricTestRunner.class)
public class QuickEditorActTest {

    /**
     * Registers both providers before every test, so their initialisation has already run when the
     * activity is created.
     */
    @org.junit.Before
    public void startFirebase() {
        Robolectric.setupContentProvider(FirebaseInitProvider.class, "com.brisalix.harakatpad.firebaseinitprovider");
        Robolectric.setupContentProvider(PicassoProvider.class);
    }

    /**
     * Builds an explicit ACTION_SEND intent to the editor with the given MIME type; callers add
     * EXTRA_TEXT or EXTRA_STREAM themselves.
     */
    private static Intent send(String type) {
        return new Intent(RuntimeEnvironment.getApplication(), QuickEditorAct.class)
                .setAction(Intent.ACTION_SEND).setType(type);
    }

    @Test
    public void sharedTextIsKeptAcrossRestartsAndCopiedOnClose() {
        ActivityController<QuickEditorAct> first = Robolectric.buildActivity(QuickEditorAct.class,
                send("text/plain").putExtra(Intent.EXTRA_TEXT, "salam")).setup();
        assertEquals("salam", ((EditText) first.get().findViewById(R.id.editText)).getText().toString());
        // The first instance is torn down completely, so the second one can only get the text from
        // what the first one persisted, not from saved view state.
        first.pause().stop().destroy();

        // Built without an intent, so the text it shows must be restored from storage.
        QuickEditorAct again = Robolectric.buildActivity(QuickEditorAct.class).setup().get();
        EditText editText = again.findViewById(R.id.editText);
        assertEquals("salam", editText.getText().toString());

        editText.setText("salam 2");
        // Back opens a confirmation dialog whose positive button copies the text and finishes. The
        // looper is then idled so that work posted by the click runs before the clipboard is read.
        again.onBackPressed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ClipboardManager cm = (ClipboardManager) again.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("salam 2", cm.getPrimaryClip().getItemAt(0).getText().toString());
        assertTrue(again.isFinishing());
    }

    @Test
    public void sharedImageBecomesTheReferenceImage() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // An 8x8 JPEG written to the app's files directory gives a real file URI for EXTRA_STREAM.
        // The activity is expected to store that same URI string as the quick image URI.
        File picture = new File(RuntimeEnvironment.getApplication().getFilesDir(), "shared.jpg");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        Robolectric.buildActivity(QuickEditorAct.class,
                send("image/jpeg").putExtra(Intent.EXTRA_STREAM, Uri.fromFile(picture))).setup();
        assertEquals(Uri.fromFile(picture).toString(), new PreferenceStore(RuntimeEnvironment.getApplication()).getQuickUri());
    }

    @Test
    public void suggestionTapsSaveOnEvenUsesAndOfferTheUpgradeOnTheFifth() throws Exception {
        String kitab = "\u0643\u0650\u062a\u064e\u0627\u0628\u064c";
        WordDao dao = WordsDb.getInstance(RuntimeEnvironment.getApplication()).getWordDao();
        // Both inserts run through the test helper's database thread, because Room rejects queries
        // on the main thread by default.
        WordsDataBaseUpdaterTest.onDbThread(() -> dao.insertIgnore(WordItem.fromString(WordsDataBaseUpdater.DICTIONARY_KEY)));
        WordsDataBaseUpdaterTest.onDbThread(() -> dao.insertIgnore(WordItem.fromString(kitab)));
        QuickEditorAct act = Robolectric.buildActivity(QuickEditorAct.class).setup().get();
        EditText editText = act.findViewById(R.id.editText);
        RecyclerView words = act.findViewById(R.id.rvWords);
        try {
            // Each round retypes the text, puts the cursor at the end, waits for suggestions and
            // taps one. The stored quick text is checked after the second tap, and the upgrade
            // dialog after the fifth.
            for (int use = 1; use <= 5; use++) {
                editText.setText("\u0643\u062a\u0627\u0628");
                editText.setSelection(editText.length());
                // Polls up to 500 times, advancing the main looper by 20 ms and sleeping 5 ms of
                // real time, until adapter position 1 has a bound view holder. The real sleep
                // gives background work time to post its results.
                for (int i = 0; i < 500 && words.findViewHolderForAdapterPosition(1) == null; i++) {
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
                    Thread.sleep(5);
                }
                words.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tvContent).performClick();
                if (use == 2) assertEquals("\u0643\u062a\u0627\u0628", new PreferenceStore(act).getQuickText());
            }
            assertEquals("Remove Ads - Upgrade", shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getTitle().toString());
        } finally {
            // Runs even when an assertion fails, so the database is always closed before the next
            // test.
            WordsDataBaseUpdaterTest.closeWordsDb();
        }
    }
}
