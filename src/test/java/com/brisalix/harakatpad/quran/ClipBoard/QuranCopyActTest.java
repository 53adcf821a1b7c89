/*
 * Exercises QuranCopyAct against a database filled by QuranHomeActTest.fillDatabase. The test
 * checks the surah list, that copying an empty selection is refused, that typing surah:ayah loads
 * that surah's ayahs, and that adding and removing ayahs then copying puts the kept ayah on the
 * clipboard and closes the screen.
 */
package com.brisalix.harakatpad.quran.ClipBoard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import android.content.Context;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brisalix.harakatpad.R;
import com.brisalix.harakatpad.quran.quran.QuranHomeActTest;
import com.squareup.picasso.PicassoProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class QuranCopyActTest {

    @Test
    public void searchAddRemoveAndCopy() {
        // Picasso's provider, normally started with the app, is set up by hand because Robolectric
        // does not run manifest providers.
        Robolectric.setupContentProvider(PicassoProvider.class);
        Context context = RuntimeEnvironment.getApplication();
        QuranHomeActTest.fillDatabase(context);
        QuranCopyAct act = Robolectric.buildActivity(QuranCopyAct.class).setup().get();
        // One row per surah, 114 in all.
        assertEquals(114, ((RecyclerView) act.findViewById(R.id.rvSurath)).getAdapter().getItemCount());

        // an empty result is refused with a message
        act.findViewById(R.id.tvCopyAndClose).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(act.isFinishing());

        TextView search = act.findViewById(R.id.etQuran);
        // The malformed entries come first and must not break the screen; only the final 2:255 is
        // checked, by the 286 rows of surah 2.
        search.setText(" :");
        search.setText("a:1");
        search.setText("2:255");
        RecyclerView ayahs = act.findViewById(R.id.rvAyaths);
        assertEquals(286, ayahs.getAdapter().getItemCount());

        // row 0 shows the basmala once, however often it is bound again
        ayahs.scrollToPosition(0);
        // Rebinding row 0 three times checks the escaped prefix is not added again on each bind;
        // lastIndexOf returning 0 means it appears only at the start.
        for (int i = 0; i < 3; i++) {
            ayahs.getAdapter().notifyItemChanged(0);
            ayahs.measure(0, 0);
            ayahs.layout(0, 0, 1000, 3000);
        }
        String row0 = ((TextView) ayahs.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tvName)).getText().toString();
        assertEquals(0, row0.lastIndexOf("\u0628\u0650\u0633\u0652\u0645\u0650"));

        // Positions are zero-based, so 254 is ayah 255 and 0 is ayah 1; removing position 1 of the
        // added list drops ayah 1 and leaves 2:255 alone.
        act.onAddAyahToList(254);
        act.onAddAyahToList(0);
        act.onRemoveAyah(1);
        assertEquals(1, ((RecyclerView) act.findViewById(R.id.rvAddedAyaths)).getAdapter().getItemCount());
        act.findViewById(R.id.tvCopyAndClose).performClick();
        ClipboardManager clip = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        String copied = clip.getPrimaryClip().getItemAt(0).getText().toString();
        // 2:255 begins with the name of God, its first word, written with a tatweel; the number follows
        assertTrue(copied.startsWith("\u0671\u0644\u0644\u0651\u064e\u0640\u0647\u064f"));
        // The copied text also carries the ayah's number after its text.
        assertTrue(copied.contains("\u0662\u0665\u0665"));
        assertTrue(act.isFinishing());
    }
}
