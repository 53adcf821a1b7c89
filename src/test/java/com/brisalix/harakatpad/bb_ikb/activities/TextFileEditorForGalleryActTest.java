/*
 * Covers the gallery caption editor and the plain text viewer. The editor loads the file named by
 * the filePath extra, saves edits back and returns them. The viewer shows the text it is started
 * with and can copy and share it.
 */
package com.brisalix.harakatpad.bb_ikb.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import com.brisalix.harakatpad.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class TextFileEditorForGalleryActTest {
    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void editsSavesAndReturnsTheText() throws Exception {
        // The caption file exists with known content before the activity opens, so the first
        // assertion shows it was read on create.
        File caption = new File(app.getFilesDir(), "a.jpg_caption.txt");
        Files.write(caption.toPath(), "old".getBytes());
        Intent intent = new Intent(app, TextFileEditorForGalleryAct.class).putExtra("filePath", caption.getAbsolutePath());
        TextFileEditorForGalleryAct act = Robolectric.buildActivity(TextFileEditorForGalleryAct.class, intent).setup().get();
        EditText editor = act.findViewById(R.id.editText);
        assertEquals("old", editor.getText().toString());

        editor.setText("new caption");
        // Saving writes the file and sets the result: text1 holds the new text and text2 the file
        // path.
        act.onOptionsItemSelected(new RoboMenuItem(app).setTitle(R.string.action_save));
        assertEquals("new caption", new String(Files.readAllBytes(caption.toPath())));
        assertEquals(Activity.RESULT_OK, shadowOf(act).getResultCode());
        assertEquals("new caption", shadowOf(act).getResultIntent().getStringExtra("text1"));
        assertEquals(caption.getAbsolutePath(), shadowOf(act).getResultIntent().getStringExtra("text2"));
    }

    @Test
    public void leavingAfterAMissingFileWritesNothing() {
        File missing = new File(app.getFilesDir(), "gone_caption.txt");
        Intent intent = new Intent(app, TextFileEditorForGalleryAct.class).putExtra("filePath", missing.getAbsolutePath());
        // Runs the whole lifecycle on a path that does not exist, without touching the editor. The
        // file must still not exist afterwards.
        Robolectric.buildActivity(TextFileEditorForGalleryAct.class, intent).setup().pause().stop().destroy();
        assertFalse(missing.exists());
    }

    @Test
    public void textViewerShowsCopiesAndShares() {
        // start is called on the application context. The intent it started is read from the
        // application's shadow and used to build the activity.
        TextViewActivity.start(app, "note.txt", "بسم الله");
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        TextViewActivity act = Robolectric.buildActivity(TextViewActivity.class, started).setup().get();
        assertEquals("بسم الله", ((android.widget.TextView) act.findViewById(R.id.the_text)).getText().toString());

        act.findViewById(R.id.tvCopy).performClick();
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        // Copy puts the text as the first item of the primary clip.
        assertEquals("بسم الله", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        act.findViewById(R.id.tvShare).performClick();
        // Share starts a chooser whose EXTRA_INTENT is the ACTION_SEND.
        Intent chooser = shadowOf(act).getNextStartedActivity();
        Intent shared = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, shared.getAction());
    }
}
