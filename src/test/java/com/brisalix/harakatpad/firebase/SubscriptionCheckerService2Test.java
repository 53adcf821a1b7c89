/*
 * Tests SubscriptionCheckerService2 against StoreRig, which supplies the store's purchase list and
 * collects the notices the service raises. The service is started by hand with a "NOW" intent. The
 * tests then check what it leaves in PreferenceStore and Firestore. They also check that it skips
 * a run when the slot long already holds today's day of the month or no network is up.
 */
package com.brisalix.harakatpad.firebase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.brisalix.harakatpad.sub.StoreRig;
import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.Calendar;

import app.prefs.PreferenceStore;

@RunWith(RobolectricTestRunner.class)
public class SubscriptionCheckerService2Test {
    private StoreRig rig;
    private final Application app = RuntimeEnvironment.getApplication();
    private final PreferenceStore prefs = new PreferenceStore(app);
    /**
     * Only the day of the month, which is what the service writes to the slot long after a check.
     */
    private final long today = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);

    @Before
    public void setUp() throws Exception {
        rig = new StoreRig(true);
    }

    @After
    public void tearDown() {
        rig.stop();
    }

    private void startNow() {
        // startCommand calls onStartCommand with flags 0 and start id 1.
        Robolectric.buildService(SubscriptionCheckerService2.class, new Intent("NOW")).create().startCommand(0, 1);
    }

    @Test
    public void purchaseIsStoredUploadedAndOrderChangeReported() throws Exception {
        prefs.setSlotStringA("GPA.OLD");
        // Listed under "subs" with an id that differs from the stored slot A value.
        rig.owned.put("subs", Arrays.asList(StoreRig.purchase("GPA.41", "hrkdm_add_twelve_month_notes")));
        startNow();
        // The test waits for the first notice; the preference checks below expect the writes to
        // have landed by then.
        StoreRig.waitFor(() -> !rig.notices.isEmpty());
        assertTrue(prefs.hasPaidAccess());
        assertEquals("GPA.41", prefs.getSlotStringA());
        assertEquals("hrkdm_add_twelve_month_notes", prefs.getSlotStringB());
        // Recording the day of the check makes a later start on the same day skip.
        assertEquals(today, prefs.getSlotLong());
        Task<DocumentSnapshot> doc = FirebaseFirestore.getInstance().collection("hrk_purchases").document("GPA.41").get();
        ShadowLooper.idleMainLooper();
        // The uploaded token is the one StoreRig derives for this purchase.
        assertEquals("tok-GPA.41", doc.getResult().getString("token_"));
        // The first notice reports the change from the stored id.
        assertTrue(rig.notices.get(0).contains("GOOD_NEWS_ORDER_CHANGED"));
    }

    @Test
    public void noPurchaseClearsTheStoredOne() throws Exception {
        // a purchase the store no longer reports (refunded or run out)
        prefs.setSlotStringA("GPA.42");
        prefs.setSlotStringB("hrkdm_add_one_month_notes");
        startNow();
        // Writing today's day marks the run as done, and the cleared slots are checked after it.
        StoreRig.waitFor(() -> prefs.getSlotLong() == today);
        assertEquals("", prefs.getSlotStringA());
        assertEquals("", prefs.getSlotStringB());
        assertFalse(prefs.hasPaidAccess());
    }

    @Test
    public void runsOnceADayAndOnlyOnline() {
        prefs.setSlotLong(today);
        startNow();
        // No bound connection means the service never reached the store.
        assertTrue(shadowOf(app).getBoundServiceConnections().isEmpty());
        prefs.setSlotLong(0);
        // The day is cleared but every network is removed, so the second start must not bind
        // either.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).clearAllNetworks();
        startNow();
        assertTrue(shadowOf(app).getBoundServiceConnections().isEmpty());
    }
}
