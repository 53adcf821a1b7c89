/*
 * Robolectric tests of the learning menus, which are built from Firestore documents in the
 * "learn_types" collection. The root menu lists live home_main types in order, and a sub_menu
 * entry opens the next level. The reload menu item picks up documents added later, and the audio
 * game reads its type from a JSON extra. Before each test, setUp starts Firebase through its init
 * provider and seeds five documents. Helper methods start an activity and idle the looper, or lay
 * out the list and read its visible titles.
 */
package com.brisalix.harakatpad.learn_game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.Menu;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brisalix.harakatpad.R;
import com.brisalix.harakatpad.sub.PurchaseAct;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.provider.FirebaseInitProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.prefs.PreferenceStore;

@RunWith(RobolectricTestRunner.class)
public class LearningsMenuActTest {
    /**
     * Firestore instance used by setUp and type(). It is only obtained after the init provider has
     * run.
     */
    private FirebaseFirestore db;

    @Before
    public void setUp() {
        // The init provider registers the default Firebase app, which getInstance on the next line
        // relies on.
        Robolectric.setupContentProvider(FirebaseInitProvider.class, "com.brisalix.harakatpad.firebaseinitprovider");
        db = FirebaseFirestore.getInstance();
        // The seeds are written out of order (m2 before m1) and include the draft types m3 and m4.
        // This lets the tests show both sorting by "order" and dropping types that are not live.
        type("m2", "Numbers", "home_main", "live", 2, "sub_menu", "numbers");
        type("m1", "Letters", "home_main", "live", 1, "sub_menu", "letters");
        type("m3", "Draft", "home_main", "draft", 0, "sub_menu", "x");
        type("s1", "Alif to Ya", "sub_menu", "live", 1, "audio_game", "letters");
        type("m4", "Words", "home_main", "draft", 3, "sub_menu", "words");
    }

    /**
     * Writes one learn_types document under the given id. Writing the same id again replaces it,
     * which the reload test uses to turn m4 live. The group is stored twice: as a plain string and
     * as a one-element list in learn_type_groups_AR.
     */
    private void type(String id, String title, String type, String status, long order, String content, String group) {
        Map<String, Object> doc = new HashMap<>();
        doc.put("title", title);
        doc.put("type", type);
        doc.put("status", status);
        doc.put("order", order);
        doc.put("content_type", content);
        doc.put("group", group);
        doc.put("learn_type_groups_AR", Arrays.asList(group));
        db.collection("learn_types").document(id).set(doc);
        // Idling the main looper lets any main-thread callbacks from the write run before the next
        // step.
        ShadowLooper.idleMainLooper();
    }

    private static <T extends Activity> T start(Class<T> cls, Intent intent) {
        T act = Robolectric.buildActivity(cls, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return act;
    }

    /**
     * Lays the RecyclerView out in a fixed 1000x5000 box, so rows are created without a window,
     * then collects each row's tvTitle text. Only rows that fit in the box are counted.
     */
    static List<String> titles(Activity act) {
        RecyclerView list = act.findViewById(R.id.rvLearnTypes);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 5000);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            titles.add(((TextView) list.getChildAt(i).findViewById(R.id.tvTitle)).getText().toString());
        }
        return titles;
    }

    @Test
    public void rootListsLiveHomeTypesInOrderAndASubMenuOpensTheNextLevel() {
        // Expected: Letters (order 1), then Numbers (order 2). Draft (m3) and Words (m4) are left
        // out because their status is draft.
        LearningsMenuAct root = start(LearningsMenuAct.class, null);
        assertEquals(Arrays.asList("Letters", "Numbers"), titles(root));

        RecyclerView list = root.findViewById(R.id.rvLearnTypes);
        // Clicking Letters starts another LearningsMenuAct. Started with that intent, the new
        // level lists only s1, the single sub_menu type, which also carries the letters group.
        list.getChildAt(0).findViewById(R.id.tvTitle).performClick();
        Intent next = shadowOf(root).getNextStartedActivity();
        assertEquals(LearningsMenuAct.class.getName(), next.getComponent().getClassName());

        LearningsMenuAct sub = start(LearningsMenuAct.class, next);
        assertEquals(Arrays.asList("Alif to Ya"), titles(sub));
    }

    @Test
    public void reloadShowsNewTypesAndThePurchaseButtonOpensPurchases() {
        LearningsMenuAct root = start(LearningsMenuAct.class, null);
        // m4 is rewritten as live with order 3 after the root has already loaded, so only the
        // reload can make Words appear.
        type("m4", "Words", "home_main", "live", 3, "sub_menu", "words");
        Menu menu = new RoboMenu(root);
        // A RoboMenu is inflated through the activity's own onCreateOptionsMenu, so the mnReload
        // item exists to be selected.
        root.onCreateOptionsMenu(menu);
        root.onOptionsItemSelected(menu.findItem(R.id.mnReload));
        ShadowLooper.idleMainLooper();
        assertEquals(Arrays.asList("Letters", "Numbers", "Words"), titles(root));

        // openPurchase is called with a null View and is expected to start PurchaseAct.
        root.openPurchase(null);
        assertEquals(PurchaseAct.class.getName(), shadowOf(root).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void audioGameReadsTheTypeExtraAndListsLiveTypesReloadingOnceWhenAsked() {
        PreferenceStore prefs = new PreferenceStore(RuntimeEnvironment.getApplication());
        // The reload flag is set before the game starts. The test expects the activity to reload
        // once and then clear the flag.
        prefs.setReloadNeeded(true);
        // A LearnType with only its title set is serialized with toJsonString into the
        // EXTRA_TYPE_JSON extra.
        LearnType letters = new LearnType();
        letters.title = "Letters";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LearnAudioGameAct.class)
                .putExtra(LearningsMenuAct.EXTRA_TYPE_JSON, letters.toJsonString());
        LearnAudioGameAct act = start(LearnAudioGameAct.class, intent);

        assertFalse(act.isFinishing());
        // The list holds the live types from both levels, Letters, Numbers and Alif to Ya. Neither
        // draft appears.
        assertEquals(Arrays.asList("Letters", "Numbers", "Alif to Ya"), titles(act));
        assertFalse(prefs.isReloadNeeded());
    }
}
