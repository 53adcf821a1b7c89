/*
 * Opens NoteShowerAct with text in the "note" extra and checks that the editor shows it with the
 * caret after the last character. The Firebase provider is set up before each test, and the words
 * database is closed after it.
 */
package com.brisalix.harakatpad.db_room;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.brisalix.harakatpad.R;
import com.google.firebase.provider.FirebaseInitProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NoteShowerActTest {

    @Before
    public void setUp() {
        Robolectric.setupContentProvider(FirebaseInitProvider.class, "com.brisalix.harakatpad.firebaseinitprovider");
    }

    @After
    public void closeDb() throws Exception {
        WordsDataBaseUpdaterTest.closeWordsDb();
    }

    @Test
    public void opensTheNoteWithTheCaretAtTheEnd() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NoteShowerAct.class).putExtra("note", "\u0646\u064e\u0635\u0651");
        NoteShowerAct act = Robolectric.buildActivity(NoteShowerAct.class, intent).setup().get();
        EditTSelectionChange editor = act.findViewById(R.id.editText);
        assertEquals("\u0646\u064e\u0635\u0651", editor.getText().toString());
        // The note is four UTF-16 code units long, so 4 is the offset just past its end.
        assertEquals(4, editor.getSelectionStart());
    }
}
