/*
 * Tests QuranReciteAct over a filled database; open(surah) starts it with a surah extra and lays
 * out the reader so row view holders exist. The main test moves from surah 113 to 114, opens the
 * ayah-number grid and the full view and closes each with Back, bookmarks an ayah from the
 * long-press sheet, and checks that the saved reading place sends surah 115 back to 114. The other
 * tests cover starting with no surah extra and a paid theme being reset for a user without paid
 * access.
 */
package com.brisalix.harakatpad.quran.quran;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brisalix.harakatpad.R;
import com.squareup.picasso.PicassoProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.data.QuranDbHelper;
import app.prefs.PreferenceStore;

@RunWith(RobolectricTestRunner.class)
public class QuranReciteActTest {
    private Context context;

    @Before
    public void setUp() {
        Robolectric.setupContentProvider(PicassoProvider.class);
        context = RuntimeEnvironment.getApplication();
        // Robolectric gives each test a fresh application and storage, so the table is refilled
        // before every test.
        QuranHomeActTest.fillDatabase(context);
    }

    private QuranReciteAct open(int surah) {
        Intent in = new Intent(context, QuranReciteAct.class).putExtra("surah", surah);
        QuranReciteAct act = Robolectric.buildActivity(QuranReciteAct.class, in).setup().get();
        RecyclerView reader = act.findViewById(R.id.rvQuranReader);
        reader.measure(0, 0);
        // Rows exist only after measure and layout; the 3000-pixel height gives the first rows
        // holders to read and click.
        reader.layout(0, 0, 1000, 3000);
        return act;
    }

    @Test
    public void readsTurnsSurahsBookmarksAndResumes() {
        QuranReciteAct act = open(113);
        TextView header = act.findViewById(R.id.tvSurahName);
        RecyclerView reader = act.findViewById(R.id.rvQuranReader);
        assertTrue(header.getText().toString().contains("113_ "));
        // Surah 113 has five ayahs, one row each.
        assertEquals(5, reader.getAdapter().getItemCount());
        // the first row opens with the basmala, each row has its number
        RecyclerView.ViewHolder row = reader.findViewHolderForAdapterPosition(0);
        String first = ((TextView) row.itemView.findViewById(R.id.tvDikr)).getText().toString();
        assertTrue(first.startsWith("\u0628\u0650\u0633\u0652\u0645\u0650"));

        act.findViewById(R.id.tvNextSu).performClick();
        act.findViewById(R.id.tvNextSu).performClick();
        // After the two clicks the header shows 114 and the list its six ayahs.
        assertTrue(header.getText().toString().contains("114_ "));
        assertEquals(6, reader.getAdapter().getItemCount());

        // the grid of ayah numbers opens on the header and Back closes it before the screen
        header.performClick();
        assertEquals(View.VISIBLE, act.findViewById(R.id.rlAyahNos).getVisibility());
        // Back closes the grid first and leaves the activity open.
        act.onBackPressed();
        assertEquals(View.GONE, act.findViewById(R.id.rlAyahNos).getVisibility());
        act.showFullMode(null);
        // The full view holds text once shown.
        assertNotEquals(0, ((TextView) act.findViewById(R.id.tvFullView)).length());
        // the full view's heading stays out of the rows
        reader.getAdapter().notifyItemChanged(0);
        // Rebinding row 0 after the full view is built checks that the view's markup has not
        // reached the row text.
        reader.measure(0, 0);
        reader.layout(0, 0, 1000, 3000);
        String r0 = ((TextView) reader.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tvDikr)).getText().toString();
        assertFalse(r0, r0.contains("br/>"));
        // A second Back closes the full view, still without finishing the activity.
        act.onBackPressed();
        assertEquals(View.GONE, act.findViewById(R.id.rlFullView).getVisibility());
        assertTrue(!act.isFinishing());

        // long press, then the star of the options sheet bookmarks 114:2
        reader.measure(0, 0);
        // Row 1 is ayah 114:2; its rlMain view takes the long press that opens the options sheet.
        reader.layout(0, 0, 1000, 3000);
        reader.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.rlMain).performLongClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The sheet is expected to be the activity's only fragment, so index 0 is it.
        AyahOptionsDialog sheet = (AyahOptionsDialog) act.getSupportFragmentManager().getFragments().get(0);
        sheet.getView().findViewById(R.id.tvBm).performClick();
        QuranDbHelper db = new QuranDbHelper(context);
        // Three preset bookmarks plus this one make four.
        assertEquals(4, db.getBookmarks().size());

        // the reading place is saved and "last read" comes back to it
        reader.scrollToPosition(4);
        // Shrinking the layout to 300 pixels after scrolling to the last row brings it on screen,
        // and the place saved is expected to lie in surah 114.
        reader.layout(0, 0, 1000, 300);
        long last = new PreferenceStore(context).getQuranLastAyah();
        assertEquals(114, db.getAyahById(last).surahNumber);
        // 115 asks for the last-read surah, so the header must show 114.
        QuranReciteAct again = open(115);
        assertTrue(((TextView) again.findViewById(R.id.tvSurahName)).getText().toString().contains("114_ "));

        // the full view follows a change of surah
        TextView full = again.findViewById(R.id.tvFullView);
        // Calls alternate opening and closing the full view, so the third call reopens it after
        // the move to the previous surah, and its text must differ from surah 114's.
        again.showFullMode(null);
        String full114 = full.getText().toString();
        again.showFullMode(null);
        again.findViewById(R.id.tvPrevSu).performClick();
        again.showFullMode(null);
        assertNotEquals(full114, full.getText().toString());
    }

    @Test
    public void withNoSurahLoadedTheSwitchAndFullViewStillWork() {
        // The setting is read first so the test holds whichever value it starts with.
        boolean before = new PreferenceStore(context).isQ1By1();
        // The intent has no surah extra, so no surah is loaded.
        QuranReciteAct act = Robolectric.buildActivity(QuranReciteAct.class, new Intent(context, QuranReciteAct.class)).setup().get();
        act.switchOneByOne(act.findViewById(R.id.tvOneBy1));
        assertEquals(!before, new PreferenceStore(context).isQ1By1());
        act.showFullMode(null);
        assertEquals(View.VISIBLE, act.findViewById(R.id.rlFullView).getVisibility());
    }

    @Test
    public void paidThemeFallsBackForUnpaidUser() {
        // With no paid access, the stored pink_black theme is expected to fall back to b_b as soon
        // as the screen opens.
        new PreferenceStore(context).setThemeFor("quran", "pink_black");
        open(1);
        assertEquals("b_b", new PreferenceStore(context).getThemeFor("quran"));
    }
}
