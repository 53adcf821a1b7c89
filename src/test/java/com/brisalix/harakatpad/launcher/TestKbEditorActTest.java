/*
 * Robolectric test of the keyboard test editor. A stored last text is restored into the editor,
 * copied to the system clipboard, shared through a chooser with a signature line appended, and the
 * shortcut helper opens a dialog. After each test, the words database is closed through the helper
 * in WordsDataBaseUpdaterTest.
 */
package com.brisalix.harakatpad.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import com.brisalix.harakatpad.R;
import com.brisalix.harakatpad.db_room.WordsDataBaseUpdaterTest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;


import app.prefs.PreferenceStore;

@RunWith(RobolectricTestRunner.class)
public class TestKbEditorActTest {
    /**
     * Closes the words database after every test, so the next test does not start with it still
     * open.
     */
    @After
    public void closeWordsDb() throws Exception {
        WordsDataBaseUpdaterTest.closeWordsDb();
    }


    @Test
    public void restoresTextCopiesSharesAndShowsShortcuts() {
        // The last text must be stored before the activity is built, because the editor is
        // expected to show it right after setup.
        new PreferenceStore(org.robolectric.RuntimeEnvironment.getApplication()).setLastText("سلام");
        TestKbEditorAct activity = Robolectric.buildActivity(TestKbEditorAct.class).setup().get();
        assertEquals("سلام", ((EditText) activity.findViewById(R.id.editText)).getText().toString());

        // copy2Clipboard is passed the shortcut helper view only as its View argument. What
        // reaches the clipboard is the editor text.
        activity.copy2Clipboard(activity.findViewById(R.id.tvShortcutHelper));
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("سلام", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        activity.findViewById(R.id.tvShare).performClick();
        // The share click starts a chooser. The real send intent is the EXTRA_INTENT inside it,
        // and its EXTRA_TEXT is the editor text followed by the signature line.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        String shared = send.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(shared.startsWith("سلام") && shared.endsWith("\n\n-Made by Harakat Keyboard"));

        activity.findViewById(R.id.tvShortcutHelper).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
