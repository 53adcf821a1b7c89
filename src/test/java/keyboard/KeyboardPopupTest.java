/*
 * Checks the my-notes popup against notes stored in the local database. Two notes with times 100
 * and 200 are inserted, the sort preference is set to added-ascending, and a key code opens the
 * popup. Tapping the first row must paste the older note, and the second row's edit button must
 * start the note editor with the newer note. The new-note area must start the notes list activity.
 */
package keyboard;

import static com.brisalix.harakatpad.ImeHarness.field;
import static com.brisalix.harakatpad.ImeHarness.keys;
import static com.brisalix.harakatpad.ImeHarness.row;
import static com.brisalix.harakatpad.ImeHarness.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.brisalix.harakatpad.AAAKeyboard1;
import com.brisalix.harakatpad.R;
import com.brisalix.harakatpad.fast.NoteF;
import com.brisalix.harakatpad.notes.DbNotesAct;
import com.brisalix.harakatpad.notes.NoteEditorAct;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import app.data.NotesDatabaseHelper;
import app.prefs.PreferenceStore;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "nokeys")
public class KeyboardPopupTest {

    @Test
    public void myNotesInTheChosenSortTapPastesEditOpensTheEditorNewNoteOpensNotes() {
        Application app = RuntimeEnvironment.getApplication();
        NotesDatabaseHelper db = new NotesDatabaseHelper(app);
        db.insertNote(new NoteF("zeta", "older text", "user", "private", 100L));
        db.insertNote(new NoteF("alpha", "newer text", "user", "private", 200L));
        // Ascending by added time puts zeta (100) before alpha (200); an alphabetical sort would
        // give the opposite order, so the first row's name shows which sort was used.
        new PreferenceStore(app).setSortModeDbNoteF(app.getString(R.string.action_sort_by_added_asc));
        EditText field = field();
        AAAKeyboard1 ime = start(AAAKeyboard1.class, field);
        keys(ime, -4683546);
        View panel = ((KeyboardPopup) ReflectionHelpers.getField(ime, "myNotesPopup")).getContentView();

        assertEquals("zeta", ((TextView) row(panel, R.id.rvSymbols, 0).findViewById(R.id.tvName)).getText().toString());
        row(panel, R.id.rvSymbols, 0).performClick();
        assertEquals("older text", field.getText().toString());

        row(panel, R.id.rvSymbols, 1).findViewById(R.id.tvEdit).performClick();
        // The edit click starts two activities, read back in order: the editor first, then the
        // notes list.
        Intent editor = shadowOf(app).getNextStartedActivity();
        assertEquals(NoteEditorAct.class.getName(), editor.getComponent().getClassName());
        assertEquals(DbNotesAct.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // Starting an activity from a context that is not an activity needs
        // FLAG_ACTIVITY_NEW_TASK.
        assertTrue((editor.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        // The editor receives the second row's note, wrapped in a serializable Note2 under the
        // dbNote extra.
        assertEquals("newer text", ((app.data.Note2) editor.getSerializableExtra("dbNote")).getNoteF().content);

        panel.findViewById(R.id.llNewNote).performClick();
        assertEquals(DbNotesAct.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
