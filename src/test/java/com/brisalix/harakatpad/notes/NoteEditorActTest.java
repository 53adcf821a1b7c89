/*
 * Robolectric tests of the note editor opened on a stored note. They cover saving, the
 * unsaved-changes prompt and loading the last text, the translate link, inserting marks and using
 * the fast panel, and WhatsApp bold. Before each test, open() starts the Firebase and Picasso
 * providers, stores the note "memo" with content "old", and builds the editor with it as the
 * "dbNote" extra. Menu actions are chosen by their position in the dialog lists.
 */
package com.brisalix.harakatpad.notes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.brisalix.harakatpad.R;
import com.brisalix.harakatpad.fast.NoteF;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import com.google.firebase.provider.FirebaseInitProvider;
import com.squareup.picasso.PicassoProvider;
import org.robolectric.shadows.ShadowDialog;

import app.data.NotesDatabaseHelper;

@RunWith(RobolectricTestRunner.class)
public class NoteEditorActTest {
    private NotesDatabaseHelper db;
    private NoteEditorAct act;
    private EditText editText;

    @Before
    public void open() {
        // Both providers are set up first, so Firebase and Picasso are initialised before the
        // editor is built.
        Robolectric.setupContentProvider(FirebaseInitProvider.class, "com.brisalix.harakatpad.firebaseinitprovider");
        Robolectric.setupContentProvider(PicassoProvider.class);
        db = new NotesDatabaseHelper(RuntimeEnvironment.getApplication());
        db.insertNote(new NoteF("memo", "old", "user", "private", 1));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NoteEditorAct.class)
                .putExtra("dbNote", db.getNotesSorted("").get(0));
        act = Robolectric.buildActivity(NoteEditorAct.class, intent).setup().get();
        editText = act.findViewById(R.id.editText);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void savedTextShowsInTheNotesList() {
        assertEquals("old", editText.getText().toString());
        editText.setText("new text");
        act.showFileMenu(null);
        // Item 1 of the file menu saves. The new content is then in the database, and a freshly
        // built DbNotesAct shows it.
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1);
        assertEquals("new text", db.getNotesSorted("").get(0).getNoteF().content);

        DbNotesAct list = Robolectric.buildActivity(DbNotesAct.class).setup().get();
        RecyclerView rv = list.findViewById(R.id.rvCsDikrs);
        rv.measure(0, 0);
        rv.layout(0, 0, 1000, 2000);
        assertEquals("new text", ((android.widget.TextView) rv.getChildAt(0).findViewById(R.id.tvContent)).getText().toString());
    }

    @Test
    public void backWithChangesAsksAndLoadLastBringsTheTextBack() {
        editText.setText("changed");
        // With unsaved edits, back shows a dialog instead of finishing. Dismissing it leaves the
        // editor open.
        act.onBackPressed();
        assertFalse(act.isFinishing());
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        ask.dismiss();

        editText.setText("");
        act.showTextMenu(null);
        // Item 7 of the text menu loads the last text. After the negative button, the text typed
        // before the back press returns.
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(7);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals("changed", editText.getText().toString());
    }

    @Test
    public void translateOpensTheSelectionInTheBrowser() {
        editText.setText("two words");
        act.showFileMenu(null);
        // Item 3 of the file menu opens a VIEW intent whose URL carries the text form-encoded, so
        // the space becomes "+".
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(3);
        Intent view = shadowOf(act).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertTrue(view.getDataString().contains("text=two+words"));

        // an ampersand is sent as part of the text, not as a new query field
        editText.setText("a&b");
        act.showFileMenu(null);
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(3);
        // The trailing "&" in the expected fragment shows that another query field follows the
        // text parameter.
        assertTrue(shadowOf(act).getNextStartedActivity().getDataString().contains("text=a%26b&"));
    }

    @Test
    public void marksAndFastPanelInsertAtTheCursor() {
        editText.setText("");
        act.findViewById(R.id.aa).performClick();
        assertEquals("\u064e", editText.getText().toString());

        act.findViewById(R.id.btFastHrk).performClick();
        idle();
        View panel = act.findViewById(R.id.fastContainer);
        assertEquals(View.VISIBLE, panel.getVisibility());
        RecyclerView fast = panel.findViewById(R.id.rvFast);
        fast.measure(0, 0);
        fast.layout(0, 0, 1000, 1000);
        fast.getChildAt(0).performClick();
        assertEquals("\u064e\u064f", editText.getText().toString());
        panel.findViewById(R.id.tvCloseFast).performClick();
        assertEquals(View.GONE, panel.getVisibility());
    }

    @Test
    public void whatsAppBoldWrapsTheSelection() {
        editText.setText("hi there");
        // The selection 0..2 covers "hi". The whatsAppTools dialog's negative button is expected
        // to wrap it in asterisks.
        editText.setSelection(0, 2);
        act.whatsAppTools(null);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals("*hi* there", editText.getText().toString());
    }
}
