package app.theme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.CheckBox;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.brisalix.harakatpad.R;
import com.brisalix.harakatpad.sub.PurchaseAct;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import app.prefs.PreferenceStore;

@RunWith(RobolectricTestRunner.class)
public class ThemeSelectDialogTest {

    @Test
    public void freeThemeIsSavedForItsTagAndPaidOneSendsToPurchase() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        ThemeSelectDialog dialog = new ThemeSelectDialog();
        int[] changes = {0};
        dialog.setThemeChangedListener(() -> changes[0]++);
        dialog.show(activity.getSupportFragmentManager(), "quran");
        ShadowLooper.idleMainLooper();
        RecyclerView list = dialog.getView().findViewById(R.id.rvThemeSelect);
        layOut(list);

        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals("y_default", new PreferenceStore(activity).getThemeFor("quran"));
        assertEquals(1, changes[0]);
        // picking another theme unchecks the one before
        layOut(list);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        layOut(list);
        assertFalse(((CheckBox) list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.cbTheme)).isChecked());
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        layOut(list);

        list.findViewHolderForAdapterPosition(7).itemView.performClick();
        assertEquals(PurchaseAct.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals("y_default", new PreferenceStore(activity).getThemeFor("quran"));
    }

    private static void layOut(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 5000);
    }
}
