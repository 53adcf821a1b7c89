/*
 * Tests the purchase screens under Robolectric, using the fake store in StoreRig. setUp builds a
 * rig with no Play Store, and tests that need billing install the store before they build the
 * activity. The real BillingClient then binds to the rig's proxy binder, and purchase results
 * arrive as broadcasts through StoreRig.deliver. Each test checks the outcome in PreferenceStore,
 * in Firestore, in the rig's call and notice logs, and in the queue of started activities.
 * StoreRig.started drains that queue, so a call whose result is ignored clears older entries and
 * the next get(0) sees only later starts.
 */
package com.brisalix.harakatpad.sub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.brisalix.harakatpad.R;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.android.gms.tasks.Task;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;

import app.prefs.PreferenceStore;

@RunWith(RobolectricTestRunner.class)
public class PurchaseDebugActTest {
    private StoreRig rig;
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // Each test gets a new rig, which starts a local server, sets a JVM-wide ProxySelector and
        // clears the app's singletons so nothing carries over from the previous test's Context.
        rig = new StoreRig(false);
    }

    @After
    public void tearDown() {
        // Restores the saved default ProxySelector and stops the server; without this the next
        // test in the same JVM would keep the closed-port proxy.
        rig.stop();
    }

    private static String lastDialog() {
        // Reads the message of the most recent dialog, which must be a platform AlertDialog for
        // the cast to hold.
        return shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString();
    }

    @Test
    public void purchaseScreenHandsOverToTheDebugScreen() {
        PurchaseAct act = Robolectric.buildActivity(PurchaseAct.class).setup().get();
        // PurchaseAct finishes itself once it has started the debug screen, so that screen is the
        // first entry in the started queue.
        assertTrue(act.isFinishing());
        assertEquals(PurchaseDebugAct.class.getName(), StoreRig.started().get(0));
    }

    @Test
    public void withoutPlayStoreRetriesThenGivesUp() {
        PurchaseDebugAct act = Robolectric.buildActivity(PurchaseDebugAct.class).setup().get();
        // With no billing service to bind, setup fails at once, an error dialog shows and a mail
        // intent is started.
        assertEquals("Something went wrong", lastDialog());
        assertTrue(StoreRig.started().get(0).startsWith("mailto:support@mail.example?"));
        for (int i = 0; i < 10; i++) act.findViewById(R.id.tvSubs).performClick();
        // One attempt at setup plus ten clicks on the subs tab makes the 11 tries counted in the
        // message.
        assertEquals("Can't connect Now , Try Later (tried:11 times to get)", lastDialog());
        assertFalse(act.isFinishing());
        assertFalse(new PreferenceStore(app).hasPaidAccess());
    }

    @Test
    public void withPlayStoreShowsBothTabsAndTheOwnedPurchase() throws Exception {
        // The store must be installed before the activity is built, because binding happens during
        // setup.
        rig.installPlayStore();
        rig.owned.put("inapp", Arrays.asList(StoreRig.purchase("GPA.13", "hrkdm_full_option")));
        rig.products.put("inapp", Arrays.asList(StoreRig.product("hrkdm_full_option", "inapp")));
        rig.products.put("subs", Arrays.asList(StoreRig.product("hrkdm_add_one_month_notes", "subs"),
                StoreRig.product("hrkdm_add_six_month_notes", "subs")));
        PurchaseDebugAct act = Robolectric.buildActivity(PurchaseDebugAct.class).setup().get();
        RecyclerView list = act.findViewById(R.id.rvPurchase);
        // waitFor returns quietly after 250 polls of 20 ms, so the assertion below repeats the
        // condition to fail visibly on a timeout.
        StoreRig.waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertEquals(1, list.getAdapter().getItemCount());
        assertTrue(new PreferenceStore(app).hasPaidAccess());
        assertEquals(View.VISIBLE, act.findViewById(R.id.tvPurchased).getVisibility());

        // Switching to the subs tab queries the two subs products, so the list grows from one row
        // to two.
        act.findViewById(R.id.tvSubs).performClick();
        StoreRig.waitFor(() -> list.getAdapter().getItemCount() == 2);
        assertEquals(2, list.getAdapter().getItemCount());
        // Drains the starts made so far, so the mail intent is at index 0 after the click.
        StoreRig.started();
        act.findViewById(R.id.tvHelpMail).performClick();
        assertTrue(StoreRig.started().get(0).startsWith("mailto:support@mail.example?"));
    }

    @Test
    public void offlineCloses() {
        // With every network cleared the activity sees no connection and finishes during setup.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).clearAllNetworks();
        assertTrue(Robolectric.buildActivity(PurchaseDebugAct.class).setup().get().isFinishing());
    }

    @Test
    public void deliveredPurchaseIsAcknowledgedStoredRecordedAnnouncedAndCelebrated() throws Exception {
        rig.installPlayStore();
        PurchaseDebugAct act = Robolectric.buildActivity(PurchaseDebugAct.class).setup().get();
        // Waits until the client has asked for owned purchases, which shows billing setup finished
        // before a purchase is delivered.
        StoreRig.waitFor(() -> rig.calls.contains("zzj"));
        // Drains earlier starts so the success screen is the first one listed afterwards.
        StoreRig.started();
        // Response code 0 with one purchase simulates a completed buy whose token is "tok-GPA.11".
        StoreRig.deliver(0, StoreRig.purchase("GPA.11", "hrkdm_add_one_month_notes"));
        StoreRig.waitFor(act::isFinishing);

        PreferenceStore prefs = new PreferenceStore(app);
        assertTrue(prefs.hasPaidAccess());
        assertEquals("GPA.11", prefs.getSlotStringA());
        assertEquals("hrkdm_add_one_month_notes", prefs.getSlotStringB());
        Task<DocumentSnapshot> doc = FirebaseFirestore.getInstance().collection("hrk_purchases").document("GPA.11").get();
        // The Firestore read completes on the main looper, so it must be idled before getResult.
        ShadowLooper.idleMainLooper();
        assertEquals("tok-GPA.11", doc.getResult().getString("token_"));
        // bought 6 Dec 2025: a month on, not one day
        assertEquals(202601, doc.getResult().getLong("expiry_") / 100000000L);
        // The rig logs an acknowledgement as "ack:" followed by the purchase token it received.
        assertTrue(rig.calls.contains("ack:tok-GPA.11"));
        // The notice's query string, caught by the local server, carries a title built from the
        // product id.
        assertTrue(rig.notices.get(0).contains("title=NwPr_hrkdm_add_one_month_notes_74"));
        assertEquals(PurSuccessAlertAct.class.getName(), StoreRig.started().get(0));
    }

    @Test
    public void alreadyOwnedUnlocks() {
        Robolectric.buildActivity(PurchaseDebugAct.class).setup();
        // Play Billing's response code 7 means the item is already owned, and the purchase sent
        // with it still unlocks access.
        StoreRig.deliver(7, StoreRig.purchase("GPA.12", "hrkdm_full_option"));
        PreferenceStore prefs = new PreferenceStore(app);
        assertTrue(prefs.hasPaidAccess());
        assertEquals("GPA.12", prefs.getSlotStringA());
    }

    @Test
    public void cancelledPurchaseLeavesItLocked() {
        Robolectric.buildActivity(PurchaseDebugAct.class).setup();
        // Response code 1 is a user cancel, so no access is stored.
        StoreRig.deliver(1);
        assertFalse(new PreferenceStore(app).hasPaidAccess());
    }

    @Test
    public void congratsLeadsBackToPurchases() {
        PurSuccessAlertAct act = Robolectric.buildActivity(PurSuccessAlertAct.class).setup().get();
        androidx.appcompat.app.AlertDialog dialog = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        // The androidx dialog is found by the shared DialogInterface positive-button constant.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(act.isFinishing());
        assertEquals(PurchaseAct.class.getName(), StoreRig.started().get(0));
    }
}
