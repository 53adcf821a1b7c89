/*
 * Runs SubscriptionCheckerService's onHandleWork directly against a StoreRig and checks two
 * results: the "status" extras the service broadcasts locally under the "NOW" action, and what it
 * leaves in PreferenceStore. The three cases are a store that reports an owned subscription, a
 * device with no network, and a next-due date still five days away. Every test reads the statuses
 * list in arrival order, so the receiver must be registered in setUp before work() runs.
 */
package com.brisalix.harakatpad.firebase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.brisalix.harakatpad.sub.StoreRig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import app.prefs.PreferenceStore;

@RunWith(RobolectricTestRunner.class)
public class SubscriptionCheckerServiceTest {
    /**
     * Built fresh for each test and stopped in tearDown, so purchases put into rig.owned never
     * carry over between tests.
     */
    private StoreRig rig;
    private final Application app = RuntimeEnvironment.getApplication();
    private final PreferenceStore prefs = new PreferenceStore(app);
    /**
     * Filled in broadcast order; the tests compare the whole list or index into it, so the order
     * of statuses is part of what they check.
     */
    private final List<String> statuses = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        rig = new StoreRig(true);
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                statuses.add(intent.getStringExtra("status"));
            }
        }, new IntentFilter("NOW"));
    }

    @After
    public void tearDown() {
        rig.stop();
    }

    private void work() {
        // Calls onHandleWork on the test thread after create(), instead of enqueueing work, so the
        // service's steps start synchronously.
        Robolectric.buildService(SubscriptionCheckerService.class).create().get().onHandleWork(new Intent("NOW"));
    }

    /**
     * Formats the date `days` days from now and parses it as a number. With "yyyyMMdd" this gives
     * an eight-digit day; with "yyyyMMddHHmmss" it gives the fourteen-digit form that
     * setNextDueDate takes. days * 86400000L is computed as a long, so large day counts do not
     * overflow int.
     */
    private static long daysOn(int days, String format) {
        return Long.parseLong(new SimpleDateFormat(format, Locale.CANADA).format(new Date(System.currentTimeMillis() + days * 86400000L)));
    }

    @Test
    public void ownedProductIsStoredAndTheCheckFinishes() throws Exception {
        rig.owned.put("subs", Arrays.asList(StoreRig.purchase("GPA.51", "hrkdm_add_three_month_notes")));
        work();
        // The store answer is not in when work() returns, so the test waits for "finished" before
        // asserting.
        StoreRig.waitFor(() -> statuses.contains("finished"));
        assertEquals(Arrays.asList("started", "finished"), statuses);
        assertTrue(prefs.hasPaidAccess());
        assertEquals("GPA.51", prefs.getSlotStringA());
        // 92 days after the purchase time
        assertEquals(Long.parseLong(new SimpleDateFormat("yyyyMMdd", Locale.CANADA).format(new Date(1765000000000L + 92 * 86400000L))),
                prefs.getNextDueDate() / 1000000);
    }

    @Test
    public void offlineReportsTheErrorAndTriesTomorrow() {
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).clearAllNetworks();
        work();
        ShadowLooper.idleMainLooper();
        // The error is reported between "started" and "finished". The next check is then put one
        // day ahead, and comparing only the yyyyMMdd part keeps the time of day out of the
        // assertion.
        assertEquals(Arrays.asList("started", "finishedError:No Internet Connection", "finished"), statuses);
        assertEquals(daysOn(1, "yyyyMMdd"), prefs.getNextDueDate() / 1000000);
    }

    @Test
    public void notDueYetDoesNotCheck() {
        // Due date five days ahead, in the fourteen-digit form the store reads back.
        prefs.setNextDueDate(daysOn(5, "yyyyMMddHHmmss"));
        work();
        ShadowLooper.idleMainLooper();
        assertTrue(statuses.get(1).startsWith("finishedError:Not have to check now"));
        // Index 1 is the status after "started". No bound service connections means the not-due
        // path never reached the store.
        assertTrue(shadowOf(app).getBoundServiceConnections().isEmpty());
    }
}
