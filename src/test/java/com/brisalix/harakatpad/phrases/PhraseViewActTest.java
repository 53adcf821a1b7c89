/*
 * Covers the phrase detail screen. A Phrase passed as the serializable phrase extra fills the
 * English and transliteration views, and the copy icon puts a block on the clipboard that starts
 * with the English text and a dashed separator. Without the extra, the activity finishes at once.
 * The sample phrase comes from the shared phrase() factory in PhrasesActTest, so both tests use
 * the same data.
 */
package com.brisalix.harakatpad.phrases;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.brisalix.harakatpad.R;
import com.google.firebase.provider.FirebaseInitProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PhraseViewActTest {

    @Before
    public void setUp() {
        Robolectric.setupContentProvider(FirebaseInitProvider.class, "com.brisalix.harakatpad.firebaseinitprovider");
    }

    @Test
    public void showsThePhraseAndCopiesIt() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PhraseViewAct.class)
                .putExtra("phrase", PhrasesActTest.phrase(1, "Hello", 0));
        PhraseViewAct act = Robolectric.buildActivity(PhraseViewAct.class, intent).setup().get();
        assertEquals("Hello", ((TextView) act.findViewById(R.id.tvEn)).getText().toString());
        assertEquals("marhaban", ((TextView) act.findViewById(R.id.tvArRead)).getText().toString());
        act.findViewById(R.id.ivCopy).performClick();
        ClipboardManager cm = (ClipboardManager) act.getSystemService(Context.CLIPBOARD_SERVICE);
        // Only the prefix is checked here; the full copied layout is asserted in PhrasesActTest.
        assertTrue(cm.getPrimaryClip().getItemAt(0).getText().toString().startsWith("Hello\n-----\n"));
    }

    @Test
    public void finishesWithoutAPhrase() {
        // setup() runs the whole lifecycle; the test only checks that finish() was requested.
        assertTrue(Robolectric.buildActivity(PhraseViewAct.class).setup().get().isFinishing());
    }
}
