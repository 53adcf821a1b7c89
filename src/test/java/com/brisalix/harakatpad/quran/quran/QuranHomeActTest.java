/*
 * Checks QuranHomeAct on a first run, where it builds the database from the shipped text in the
 * background and then starts itself again, and with a database already filled, where it lists
 * surahs, starred surahs and bookmarks and opens the juz and last-read targets. fillDatabase is
 * public and static so the copy and recite tests fill the same table.
 */
package com.brisalix.harakatpad.quran.quran;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.brisalix.harakatpad.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import com.squareup.picasso.PicassoProvider;

import app.data.QuranDbHelper;
import app.model.Ayah;
import app.model.QuranEntry;
import app.model.QuranLoader;
import app.prefs.PreferenceStore;

@RunWith(RobolectricTestRunner.class)
public class QuranHomeActTest {

    /** Fills qurantable in one transaction, as the first run's task would. */
    public static void fillDatabase(Context context) {
        // createTable is called first so the table exists; the first-run test reads its return
        // value as the number of stored ayahs.
        QuranDbHelper db = new QuranDbHelper(context);
        db.createTable();
        // All inserts share one transaction: setTransactionSuccessful before endTransaction
        // commits them, and ending without it rolls every insert back.
        db.getWritableDatabase().beginTransaction();
        for (QuranEntry e : QuranLoader.loadEntries(context))
            db.insertAyah(new Ayah(e.surahNumber, e.text, e.ayahNumber));
        db.getWritableDatabase().setTransactionSuccessful();
        db.getWritableDatabase().endTransaction();
    }

    @Before
    public void startPicasso() {
        // the provider the manifest declares, which Android starts with the app
        Robolectric.setupContentProvider(PicassoProvider.class);
    }

    @Test
    public void firstRunBuildsTheDatabaseFromTheShippedText() throws Exception {
        QuranHomeAct act = Robolectric.buildActivity(QuranHomeAct.class).setup().get();
        // The progress bar shows while the database is being built.
        assertEquals(View.VISIBLE, act.findViewById(R.id.pbCreateDb).getVisibility());
        Intent next = null;
        // Polls up to 1200 times at 50 ms, about a minute; the build runs off the main thread and
        // the activity starting itself again marks its end.
        for (int i = 0; i < 1200 && next == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(act).getNextStartedActivity();
        }
        assertNotNull(next);
        assertEquals(QuranHomeAct.class.getName(), next.getComponent().getClassName());
        // 6236 rows, one per ayah.
        assertEquals(6236, new QuranDbHelper(act).createTable());
    }

    @Test
    public void listsStarsBookmarksJuzAndLastRead() {
        Context context = RuntimeEnvironment.getApplication();
        fillDatabase(context);
        QuranHomeAct act = Robolectric.buildActivity(QuranHomeAct.class).setup().get();
        RecyclerView suras = act.findViewById(R.id.rvSura);
        RecyclerView starred = act.findViewById(R.id.rvStarredSura);
        RecyclerView bookmarks = act.findViewById(R.id.rvBookMarks);
        assertEquals(114, suras.getAdapter().getItemCount());
        // Eleven surahs come starred before any change.
        assertEquals(11, starred.getAdapter().getItemCount());
        // 2:255, 2:285 and 59:21 come bookmarked
        assertEquals(3, bookmarks.getAdapter().getItemCount());

        // starring surah 2 is saved and shows in the starred list
        suras.measure(0, 0);
        // Laying out the list gives position 1, surah 2, a view holder whose star can be clicked.
        suras.layout(0, 0, 1000, 5000);
        suras.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.ivStar).performClick();
        assertEquals(12, starred.getAdapter().getItemCount());
        // The saved surah JSON must include surah 2 with its 286 verses.
        assertTrue(new PreferenceStore(context).getSurahJson().contains("\"number\":2,\"verseCount\":286,"));

        // Index 29 is the 30th juz, whose opening ayah the intent carries as 78:1.
        act.alertJuzu(null);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 29, 29);
        Ayah first = (Ayah) shadowOf(act).getNextStartedActivity().getSerializableExtra("bookmark");
        assertEquals(78, first.surahNumber);
        assertEquals(1, first.ayah);

        act.openLastReaded(null);
        // The last-read intent carries 115, one past the last surah; QuranReciteActTest opens 115
        // and lands on the saved surah.
        assertEquals(115, shadowOf(act).getNextStartedActivity().getIntExtra("surah", 0));
    }
}
