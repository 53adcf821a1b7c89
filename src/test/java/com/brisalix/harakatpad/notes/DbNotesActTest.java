/*
 * Robolectric tests of the local notes list backed by NotesDatabaseHelper. They cover creating a
 * named note through a dialog, sorting by name, deleting with a long press and confirm, and hiding
 * the purchase prompt for paid users. Notes are inserted before the activity is built, so they are
 * in the database when setup runs. The helpers idle the main looper and lay the list out, so rows
 * exist to click and read.
 */
package com.brisalix.harakatpad.notes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.brisalix.harakatpad.R;
import com.brisalix.harakatpad.fast.NoteF;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;

import app.data.Note2;
import app.data.NotesDatabaseHelper;
import app.prefs.PreferenceStore;

@RunWith(RobolectricTestRunner.class)
public class DbNotesActTest {

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * A fixed 1000x2000 layout makes the RecyclerView create its rows without a window. Without
     * it, there are no child views to read.
     */
    private static RecyclerView list(DbNotesAct act) {
        RecyclerView rv = act.findViewById(R.id.rvCsDikrs);
        rv.measure(0, 0);
        rv.layout(0, 0, 1000, 2000);
        return rv;
    }

    @Test
    public void newNoteRefusesAnEmptyNameThenOpensTheEditor() {
        DbNotesAct act = Robolectric.buildActivity(DbNotesAct.class).setup().get();
        // action_new opens a dialog. The first child of its custom area is the name field.
        shadowOf(act).clickMenuItem(R.id.action_new);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        android.widget.AutoCompleteTextView field = (android.widget.AutoCompleteTextView) ((android.view.ViewGroup) dialog.findViewById(androidx.appcompat.R.id.custom)).getChildAt(0);

        // With an empty name, the positive button starts nothing, so getNextStartedActivity
        // returns null.
        field.setText("");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertNull(shadowOf(act).getNextStartedActivity());

        field.setText("Shopping");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        // With "Shopping", the editor is started with the new Note2 as the serializable "dbNote"
        // extra, and the list now has one row.
        Intent next = shadowOf(act).getNextStartedActivity();
        assertEquals(NoteEditorAct.class.getName(), next.getComponent().getClassName());
        assertEquals("Shopping", ((Note2) next.getSerializableExtra("dbNote")).getName());
        assertEquals(1, list(act).getAdapter().getItemCount());
    }

    @Test
    public void sortByNameReordersTheList() {
        NotesDatabaseHelper db = new NotesDatabaseHelper(RuntimeEnvironment.getApplication());
        // "b" is inserted before "a", so only sorting by name puts "a" in the first row.
        db.insertNote(new NoteF("b", "user", 2));
        db.insertNote(new NoteF("a", "user", 1));
        DbNotesAct act = Robolectric.buildActivity(DbNotesAct.class).setup().get();
        Menu menu = new RoboMenu(act);
        act.onCreateOptionsMenu(menu);
        act.onOptionsItemSelected(menu.findItem(R.id.action_sort_by_name));
        RecyclerView rv = list(act);
        assertEquals("a", ((android.widget.TextView) rv.getChildAt(0).findViewById(R.id.tvName)).getText().toString());
        // The chosen sort mode is stored as the action_sort_by_name string itself.
        assertEquals(act.getString(R.string.action_sort_by_name), new PreferenceStore(act).getSortModeDbNoteF());
    }

    @Test
    public void longPressDeletesAfterConfirm() {
        NotesDatabaseHelper db = new NotesDatabaseHelper(RuntimeEnvironment.getApplication());
        db.insertNote(new NoteF("gone", "user", 1));
        DbNotesAct act = Robolectric.buildActivity(DbNotesAct.class).setup().get();
        list(act).getChildAt(0).findViewById(R.id.rlMain).performLongClick();
        ListView items = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // Item 5 of the long-press menu is expected to be delete, which asks for confirmation. The
        // positive button confirms it.
        shadowOf(items).performItemClick(5);
        idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(db.getNotesSorted("").isEmpty());
    }

    @Test
    public void purchasePromptHiddenForPaidUsers() {
        // The purchased flag is set before the build, because the prompt's visibility is checked
        // right after setup.
        new PreferenceStore(RuntimeEnvironment.getApplication()).setPurchased(true);
        DbNotesAct act = Robolectric.buildActivity(DbNotesAct.class).setup().get();
        assertEquals(View.GONE, act.findViewById(R.id.tvPurchase).getVisibility());
    }
}
