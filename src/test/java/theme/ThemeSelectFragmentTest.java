/*
 * Checks the font picker dialog. The row at position 1 is a free font: it is saved for the tag the
 * dialog was shown with and passed to the select listener. The row at position 4 starts
 * PurchaseAct, and the general font read afterwards is still kitab.
 */
package theme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.brisalix.harakatpad.R;
import com.brisalix.harakatpad.sub.PurchaseAct;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import app.prefs.PreferenceStore;

@RunWith(RobolectricTestRunner.class)
public class ThemeSelectFragmentTest {

    @Test
    public void freeFontIsSavedAndPaidOneSendsToPurchase() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        ThemeSelectFragment fragment = new ThemeSelectFragment();
        List<String> picked = new ArrayList<>();
        fragment.setSelectListener(font -> picked.add(font.name));
        // The tag quran is also the key getMyFontFor reads, so the choice is stored per tag.
        fragment.show(activity.getSupportFragmentManager(), "quran");
        ShadowLooper.idleMainLooper();
        RecyclerView list = fragment.getView().findViewById(R.id.rvThemeSelect);
        // The list is measured and laid out by hand at 1000 by 5000 pixels so rows 1 and 4 have
        // view holders; findViewHolderForAdapterPosition gives null for rows that are not laid
        // out.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 5000);

        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals("kitab", new PreferenceStore(activity).getMyFontFor("quran"));
        assertEquals("[kitab]", picked.toString());

        list.findViewHolderForAdapterPosition(4).itemView.performClick();
        assertEquals(PurchaseAct.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals("kitab", new PreferenceStore(activity).getMyFont());
    }
}
