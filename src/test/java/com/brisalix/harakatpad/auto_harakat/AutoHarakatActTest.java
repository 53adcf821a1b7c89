/*
 * Tests automatic vocalisation end to end. Words go into the Room word table, text is typed into
 * the editor, and the convert button is tapped. The test then waits for either a result dialog or
 * a toast. closeWordsDb runs after each test.
 */
package com.brisalix.harakatpad.auto_harakat;

import static com.brisalix.harakatpad.db_room.WordsDataBaseUpdaterTest.onDbThread;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.brisalix.harakatpad.R;
import com.brisalix.harakatpad.db_room.EditTSelectionChange;
import com.brisalix.harakatpad.db_room.WordsDataBaseUpdater;
import com.brisalix.harakatpad.db_room.WordsDataBaseUpdaterTest;
import com.brisalix.harakatpad.db_room.WordsDb;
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

import app.arabic.WordDao;
import app.arabic.WordItem;

@RunWith(RobolectricTestRunner.class)
public class AutoHarakatActTest {
    private AutoHarakatAct act;
    private EditTSelectionChange editor;

    @Before
    public void setUp() {
        // The Firebase provider is registered under the app's authority before the activity is
        // built, as the platform would at app start.
        Robolectric.setupContentProvider(FirebaseInitProvider.class, "com.brisalix.harakatpad.firebaseinitprovider");
        act = Robolectric.buildActivity(AutoHarakatAct.class).setup().get();
        editor = act.findViewById(R.id.editText);
    }

    @After
    public void closeDb() throws Exception {
        WordsDataBaseUpdaterTest.closeWordsDb();
    }

    private String title(Dialog d) {
        return ((TextView) d.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString();
    }

    /** Taps the button and waits for the result dialog or the failure toast. */
    private AlertDialog convert() throws InterruptedException {
        act.findViewById(R.id.tvAutoHarakat).performClick();
        for (int i = 0; i < 500 && ShadowToast.getLatestToast() == null
                && !title(ShadowDialog.getLatestDialog()).startsWith("Result"); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(5);
        }
        return title(ShadowDialog.getLatestDialog()).startsWith("Result") ? (AlertDialog) ShadowDialog.getLatestDialog() : null;
    }

    @Test
    public void applyVocalisesEachKnownWord() throws Exception {
        WordDao dao = WordsDb.getInstance(act).getWordDao();
        // The DICTIONARY_KEY row goes in with the words. The second test inserts nothing and gets
        // the "Dictionary Not Created !!" toast instead of a result.
        onDbThread(() -> dao.insertIgnore(WordItem.fromString(WordsDataBaseUpdater.DICTIONARY_KEY)));
        onDbThread(() -> dao.insertIgnore(WordItem.fromString("\u0643\u0650\u062a\u064e\u0627\u0628\u064c")));
        onDbThread(() -> dao.insertIgnore(WordItem.fromString("\u0642\u064e\u0644\u064e\u0645\u064c")));
        editor.setText("\u0643\u062a\u0627\u0628 \u0648\u0642\u0644\u0645 \u062f\u0641\u062a\u0631");

        AlertDialog result = convert();
        // The counts in the title are the activity's own: 2 converted out of 5 it counted.
        assertEquals("Result:(2 words of 5 Converted", title(result));
        result.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The expected text swaps in both stored vocalised forms, placing the second after its
        // word's unchanged first letter, and leaves the third word as typed.
        assertEquals("\u0643\u0650\u062a\u064e\u0627\u0628\u064c \u0648\u0642\u064e\u0644\u064e\u0645\u064c \u062f\u0641\u062a\u0631", editor.getText().toString());
        // Applying the result leaves a policy dialog as the latest one.
        assertEquals("Auto Harakat Policy", title(ShadowDialog.getLatestDialog()));
    }

    @Test
    public void withoutADictionaryItSaysSoAndKeepsTheText() throws Exception {
        editor.setText("\u0643\u062a\u0627\u0628");
        assertNull(convert());
        assertEquals("Dictionary Not Created !!", ShadowToast.getTextOfLatestToast());
        assertEquals("\u0643\u062a\u0627\u0628", editor.getText().toString());
    }
}
