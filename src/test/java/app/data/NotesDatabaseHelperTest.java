package app.data;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.brisalix.harakatpad.R;
import com.brisalix.harakatpad.fast.NoteF;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class NotesDatabaseHelperTest {

    @Test
    public void sortByNameOrdersByName() {
        Context ctx = RuntimeEnvironment.getApplication();
        NotesDatabaseHelper db = new NotesDatabaseHelper(ctx);
        db.insertNote(new NoteF("b", "user", 3));
        db.insertNote(new NoteF("c", "user", 1));
        db.insertNote(new NoteF("a", "user", 2));

        ArrayList<Note2> notes = db.getNotesSorted(ctx.getString(R.string.action_sort_by_name));
        assertEquals("a", notes.get(0).getName());
        assertEquals("c", notes.get(2).getName());
        assertEquals("b", db.getNotesSorted(ctx.getString(R.string.action_sort_by_added_dsc)).get(0).getName());
    }
}
