/*
 * Tests LauncherGrpAct, whose menu is a ListView of groups in which each row holds a RecyclerView
 * of cards. The cases cover card clicks and favourites, push extras that open screens, Firestore
 * config copied into PreferenceStore with an update prompt, first-run dialogs, dictionary progress
 * broadcasts, the keyboard and about dialogs, and the rewarded one-day premium. Started activities
 * are read with next(), and dialogs through ShadowDialog.getLatestDialog, so the clear calls and
 * idles must come before the assertions that depend on them.
 */
package com.brisalix.harakatpad.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;

import androidx.appcompat.app.AlertDialog;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brisalix.harakatpad.R;
import com.brisalix.harakatpad.RadioActivity;
import com.brisalix.harakatpad.browser.BrowserActivity;
import com.brisalix.harakatpad.db_room.WordsDataBaseUpdater;
import com.brisalix.harakatpad.images.PhotosActivity;
import com.brisalix.harakatpad.quizz.QuizHomeAct;
import com.brisalix.harakatpad.sub.PurchaseAct;
import com.google.android.gms.ads.MobileAds;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.provider.FirebaseInitProvider;
import com.squareup.picasso.PicassoProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.HashMap;
import java.util.Map;

import app.prefs.DateUtils;
import app.prefs.PreferenceStore;

@RunWith(RobolectricTestRunner.class)
public class LauncherGrpActTest {
    private final PreferenceStore prefs = new PreferenceStore(RuntimeEnvironment.getApplication());

    @Before
    public void providers() {
        Robolectric.setupContentProvider(FirebaseInitProvider.class, "com.brisalix.harakatpad.firebaseinitprovider");
        Robolectric.setupContentProvider(PicassoProvider.class);
    }

    @After
    public void noFill() {
        // Test fill is reset after each test, so only the rewarded-video case gets an ad.
        MobileAds.setTestFill(false);
    }

    /**
     * Builds a group's row straight from the adapter, outside any window, then measures it at an
     * exact 2000 × 300 and lays it out, so holders exist for the card positions the tests click.
     */
    private static RecyclerView cards(ListView groups, int group) {
        RecyclerView cards = groups.getAdapter().getView(group, null, groups).findViewById(R.id.rvMenuItem);
        cards.measure(View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        cards.layout(0, 0, 2000, 300);
        return cards;
    }

    private static String next(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // An explicit intent gives its class name. An implicit one gives its action, so, for
        // example, the settings card yields ACTION_APPLICATION_DETAILS_SETTINGS.
        return intent.getComponent() != null ? intent.getComponent().getClassName() : intent.getAction();
    }

    @Test
    public void cardsOpenTheirScreensAndAFavouriteRefreshesTheMenu() {
        LauncherGrpAct activity = Robolectric.buildActivity(LauncherGrpAct.class).setup().get();
        ListView groups = activity.findViewById(R.id.lvMenu1);
        // Seven groups before any favourite is added.
        assertEquals(7, groups.getAdapter().getCount());
        // Each entry is a group index, a card position and the expected class or action. For
        // example, {"2","3"} is group 2, card 3, which opens RadioActivity.
        String[][] expected = {{"0", "4", ThemesAct.class.getName()}, {"0", "3", PurchaseAct.class.getName()},
                {"2", "0", PhotosActivity.class.getName()}, {"2", "3", RadioActivity.class.getName()},
                {"2", "4", BrowserActivity.class.getName()}, {"3", "1", QuizHomeAct.class.getName()},
                {"4", "4", Settings.ACTION_APPLICATION_DETAILS_SETTINGS}};
        for (String[] card : expected) {
            cards(groups, Integer.parseInt(card[0])).findViewHolderForAdapterPosition(Integer.parseInt(card[1])).itemView.performClick();
            assertEquals(card[2], next(activity));
        }

        // Liking group 2, card 3 (the radio card in the table above) stores "radio," with a
        // trailing comma and adds a group, so the count goes from 7 to 8.
        cards(groups, 2).findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.ivLike).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("radio,", prefs.getMenuFavs());
        assertEquals(8, groups.getAdapter().getCount());
    }

    @Test
    public void pushExtrasOpenTheirTargets() {
        // Each entry is an extra key, its value and the expected target. A fresh activity is built
        // for each entry, so one push cannot affect the next. yt_url yields an implicit
        // ACTION_VIEW intent.
        String[][] links = {{"to", "/topics/quiz_updates", QuizHomeAct.class.getName()},
                {"photos", "1", PhotosActivity.class.getName()}, {"subscribe", "1", PurchaseAct.class.getName()},
                {"url", "https://news.example/", BrowserActivity.class.getName()},
                {"alert", "Eid Mubarak", NotAlerterAct.class.getName()}, {"yt_url", "https://video.example/v", Intent.ACTION_VIEW}};
        for (String[] link : links) {
            Intent push = new Intent(RuntimeEnvironment.getApplication(), LauncherGrpAct.class).putExtra(link[0], link[1]);
            LauncherGrpAct activity = Robolectric.buildActivity(LauncherGrpAct.class, push).setup().get();
            assertEquals(link[2], next(activity));
        }
    }

    @Test
    public void remoteConfigIsStoredAndANewerVersionAsksForTheUpdate() {
        Map<String, Object> info = new HashMap<>();
        // Both documents carry the same "updated" value. The number under com_brisalix_harakatpad
        // is the version that brings up the update prompt.
        info.put("updated", "2024-05");
        info.put("com_brisalix_harakatpad", 80L);
        Map<String, Object> json = new HashMap<>();
        json.put("updated", "2024-05");
        json.put("all", "[\"all\"]");
        json.put("cats", "[\"cats\"]");
        FirebaseFirestore.getInstance().collection("hrk_data3").document("update_info").set(info);
        FirebaseFirestore.getInstance().collection("hrk_data3").document("json").set(json);

        Robolectric.buildActivity(LauncherGrpAct.class).setup();
        ShadowLooper.idleMainLooper();
        // The first launch copies the update stamp, the "all" JSON and the "cats" JSON into
        // preferences.
        assertEquals("2024-05", prefs.getLastUpdateJson());
        assertEquals("[\"all\"]", prefs.getLastJson());
        assertEquals("[\"cats\"]", prefs.getLastCatJson());

        LauncherGrpAct activity = Robolectric.buildActivity(LauncherGrpAct.class).setup().get();
        // The second launch shows the update dialog. Clearing earlier starts means the positive
        // button's intent is the next one read, and its data names the app's package.
        shadowOf(activity).clearNextStartedActivities();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(shadowOf(activity).getNextStartedActivity().getDataString().contains("com.brisalix.harakatpad"));
    }

    @Test
    public void firstRunShowsTheNoticeAndTheChangelogOnce() {
        Robolectric.buildActivity(LauncherGrpAct.class).setup();
        // A first run shows two dialogs. ShadowDialog.reset empties the list, so the second launch
        // is shown to open none.
        assertEquals(2, ShadowDialog.getShownDialogs().size());
        ShadowDialog.reset();
        Robolectric.buildActivity(LauncherGrpAct.class).setup();
        assertEquals(0, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void dictionaryProgressAndMenuRefreshArrive() {
        LauncherGrpAct activity = Robolectric.buildActivity(LauncherGrpAct.class).setup().get();
        LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent(WordsDataBaseUpdater.ACTION_DICTIONARY)
                .putExtra(Intent.EXTRA_TEXT, WordsDataBaseUpdater.STATUS_UPDATING).putExtra("value", 5).putExtra("total", 10));
        // A STATUS_UPDATING broadcast with value 5 and total 10 sets the bar to 5 out of 10 and
        // shows llUpdating.
        ShadowLooper.idleMainLooper();
        ProgressBar progress = activity.findViewById(R.id.pbWordsUpdate);
        assertEquals(5, progress.getProgress());
        assertEquals(10, progress.getMax());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.llUpdating).getVisibility());

        // The favourite is set straight in preferences. Only the "refresh_menu" broadcast makes
        // the menu rebuild and show the eighth group.
        prefs.setMenuFavs("quiz,");
        LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent(WordsDataBaseUpdater.ACTION_DICTIONARY)
                .putExtra(Intent.EXTRA_TEXT, "refresh_menu"));
        ShadowLooper.idleMainLooper();
        assertEquals(8, ((ListView) activity.findViewById(R.id.lvMenu1)).getAdapter().getCount());
    }

    @Test
    public void enableGuideOpensSettingsAndAboutListMailsAndCopies() {
        LauncherGrpAct activity = Robolectric.buildActivity(LauncherGrpAct.class).setup().get();
        shadowOf(activity).clearNextStartedActivities();
        // The positive button of the enable-keyboard dialog opens the system input method
        // settings.
        activity.enableKb(null);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(Settings.ACTION_INPUT_METHOD_SETTINGS, next(activity));

        activity.openAbout(null);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 6, 6);
        assertEquals("mailto:support@mail.example", shadowOf(activity).getNextStartedActivity().getDataString());

        // The token is set before the about dialog is opened again. Item 8 then puts it on the
        // clipboard.
        prefs.setFbToken("token-1");
        activity.openAbout(null);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 8, 8);
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("token-1", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void oneDayPremiumNeedsTheRewardedVideo() {
        LauncherGrpAct activity = Robolectric.buildActivity(LauncherGrpAct.class).setup().get();
        ListView groups = activity.findViewById(R.id.lvMenu1);
        // Group 0, card 2 asks before granting the premium. With no ad fill, confirming leaves the
        // start time at -1.
        cards(groups, 0).findViewHolderForAdapterPosition(2).itemView.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(-1L, prefs.getSubTimeStartMillis());

        MobileAds.setTestFill(true);
        // The time is taken before the click, so with fill on, the start time stored after the
        // rewarded video must be at or after it.
        long before = DateUtils.currentTimeSeconds();
        cards(groups, 0).findViewHolderForAdapterPosition(2).itemView.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(prefs.getSubTimeStartMillis() >= before);
    }
}
