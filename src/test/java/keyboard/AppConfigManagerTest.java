/*
 * Tests how the first keyboard's notes panel handles remote settings. The helper opens the panel
 * after writing Firestore's update_info and json documents. One test checks that the update_info
 * values land in PreferenceStore and that each promotional row starts its screen. The other checks
 * that the ad template and upgrade row show only while the user has not paid.
 */
package keyboard;

import static com.brisalix.harakatpad.ImeHarness.field;
import static com.brisalix.harakatpad.ImeHarness.idle;
import static com.brisalix.harakatpad.ImeHarness.keys;
import static com.brisalix.harakatpad.ImeHarness.row;
import static com.brisalix.harakatpad.ImeHarness.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.view.View;

import com.brisalix.harakatpad.AAAKeyboard1;
import com.brisalix.harakatpad.R;
import com.brisalix.harakatpad.quizz.QuizHomeAct;
import com.brisalix.harakatpad.sub.PurchaseAct;
import com.google.android.gms.ads.MobileAds;
import com.google.firebase.firestore.FirebaseFirestore;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import app.prefs.PreferenceStore;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "nokeys")
public class AppConfigManagerTest {

    /**
     * Writes both config documents, idles so the writes land, then sends the key that opens the
     * notes popup and returns its content view, read from the keyboard's private field.
     */
    private View openNotesPanel(Map<String, Object> info) {
        NotesKeyboardTest.online(true);
        AAAKeyboard1 ime = start(AAAKeyboard1.class, field());
        Map<String, Object> json = new HashMap<>();
        json.put("updated", "u1");
        json.put("all", "[]");
        // The "updated" value in both documents is the same, "u1".
        FirebaseFirestore.getInstance().collection("hrk_data3").document("update_info").set(info);
        FirebaseFirestore.getInstance().collection("hrk_data3").document("json").set(json);
        idle();
        keys(ime, -23444446);
        return ((NotesKeyboard) ReflectionHelpers.getField(ime, "notesPopup")).getContentView();
    }

    @Test
    public void remoteValuesAreStoredAndEachPromoNoteOpensItsScreen() {
        Application app = RuntimeEnvironment.getApplication();
        Map<String, Object> info = new HashMap<>();
        info.put("updated", "u1");
        info.put("power", true);
        info.put("quiz1", true);
        info.put("purchase", true);
        info.put("Active_Cat", "شكر");
        // Stored as the Play Store version that the first promo row's market link refers to.
        info.put("com_brisalix_harakatpad", 99L);
        info.put("interstitial_ad_interval_minutes", 5L);
        info.put("new_update_features", Arrays.asList("dark theme"));
        View panel = openNotesPanel(info);

        PreferenceStore prefs = new PreferenceStore(app);
        assertEquals(99L, prefs.getPlayStoreVersion());
        assertEquals(5L, prefs.getInterAdMinutes());
        assertEquals("شكر", prefs.getActiveCat());
        assertEquals("[\"dark theme\"]", prefs.getNewUpdateFeatures());
        // The slot starts at "0" and changes once remote values have been applied.
        assertTrue(!prefs.getSlotD().equals("0"));

        // Row order follows the enabled features: row 0 opens the market page, row 1 the purchase
        // screen and row 2 the quiz home.
        row(panel, R.id.rvMainCloud, 0).findViewById(R.id.tvContent).performClick();
        assertEquals("market://details?id=com.brisalix.harakatpad", shadowOf(app).getNextStartedActivity().getDataString());
        row(panel, R.id.rvMainCloud, 1).findViewById(R.id.tvContent).performClick();
        assertEquals(PurchaseAct.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        row(panel, R.id.rvMainCloud, 2).findViewById(R.id.tvContent).performClick();
        assertEquals(QuizHomeAct.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void panelAdsAndTheUpgradeRowAreForUnpaidUsersOnly() {
        Application app = RuntimeEnvironment.getApplication();
        // Test ad fill is switched on so the ad template gets content, and it is switched off
        // again at the end.
        MobileAds.setTestFill(true);
        View panel = openNotesPanel(new HashMap<>());
        assertEquals(View.VISIBLE, panel.findViewById(R.id.my_template).getVisibility());
        // For an unpaid user the upgrade row leads to the purchase screen.
        panel.findViewById(R.id.tvRequest).performClick();
        assertEquals(PurchaseAct.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // Once purchased is set, a newly opened panel hides both the ad template and the upgrade
        // row.
        new PreferenceStore(app).setPurchased(true);
        panel = openNotesPanel(new HashMap<>());
        assertEquals(View.GONE, panel.findViewById(R.id.my_template).getVisibility());
        assertEquals(View.GONE, panel.findViewById(R.id.tvRequest).getVisibility());
        MobileAds.setTestFill(false);
    }
}
