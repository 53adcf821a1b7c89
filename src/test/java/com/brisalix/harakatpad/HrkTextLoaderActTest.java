/*
 * Drives the share and process-text entry activity under Robolectric. Each test builds it from an
 * incoming intent, picks a row in the list dialog it shows on start, and checks which screen the
 * next started intent targets and what text it carries.
 */
package com.brisalix.harakatpad;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.appcompat.app.AlertDialog;

import com.brisalix.harakatpad.notes.DbNotesAct;
import com.brisalix.harakatpad.notes.QuickEditorAct;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class HrkTextLoaderActTest {

    /**
     * Sets up the activity with the given intent and clicks the list row at position option in the
     * latest dialog. It returns the intent the activity then started, or null if it started none.
     */
    private Intent choose(Intent shared, int option) {
        HrkTextLoaderAct act = Robolectric.buildActivity(HrkTextLoaderAct.class, shared).setup().get();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getListView().performItemClick(null, option, option);
        return shadowOf(act).getNextStartedActivity();
    }

    @Test
    public void sharedTextOpensTheNoteCreator() {
        Intent next = choose(new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "سَلَامٌ"), 0);
        assertEquals(DbNotesAct.class.getName(), next.getComponent().getClassName());
        assertEquals("سَلَامٌ", next.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("file", next.getStringExtra("type"));
    }

    @Test
    public void processedTextOpensTheQuickEditor() {
        // The text arrives as EXTRA_PROCESS_TEXT, but the editor is expected to receive it under
        // EXTRA_TEXT.
        Intent next = choose(new Intent(Intent.ACTION_PROCESS_TEXT).setType("text/plain").putExtra(Intent.EXTRA_PROCESS_TEXT, "كِتَابٌ"), 1);
        assertEquals(QuickEditorAct.class.getName(), next.getComponent().getClassName());
        assertEquals("كِتَابٌ", next.getStringExtra(Intent.EXTRA_TEXT));
    }
}
