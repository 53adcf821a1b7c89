package app.theme;

import static org.junit.Assert.assertEquals;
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
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 5000);

        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals("y_default", new PreferenceStore(activity).getThemeFor("quran"));
        assertEquals(1, changes[0]);

        list.findViewHolderForAdapterPosition(7).itemView.performClick();
        assertEquals(PurchaseAct.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals("y_default", new PreferenceStore(activity).getThemeFor("quran"));
    }
}
