package app.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class QuranLoaderTest {

    @Test
    public void loadsEveryAyahNumberedInOrder() {
        ArrayList<QuranEntry> entries = QuranLoader.loadEntries(RuntimeEnvironment.getApplication());
        assertEquals(6236, entries.size());
        QuranEntry last = entries.get(6235);
        assertEquals(114, last.surahNumber);
        assertEquals(6, last.ayahNumber);
        // the database checks look for this spelling of 114:6
        assertTrue(last.text.contains("\u0671\u0644\u0652\u062c\u0650\u0646\u0651\u064e\u0629\u0650"));
        assertEquals(2, entries.get(7).surahNumber);
        assertEquals(1, entries.get(7).ayahNumber);
    }
}
