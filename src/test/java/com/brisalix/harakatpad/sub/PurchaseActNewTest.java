/*
 * Runs PurchaseActNew against a StoreRig seeded with four subscription products, one per month
 * count, and checks that the list shows all four and that a purchase delivered through the rig
 * brings up the already-purchased message.
 */
package com.brisalix.harakatpad.sub;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;

import androidx.recyclerview.widget.RecyclerView;

import com.brisalix.harakatpad.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PurchaseActNewTest {
    private StoreRig rig;

    @Before
    public void setUp() throws Exception {
        // A fresh rig per test, stopped in tearDown so the next test starts from its own rig.
        rig = new StoreRig(true);
        List<String> subs = new ArrayList<>();
        for (String months : new String[]{"one", "three", "six", "twelve"}) {
            // Product ids follow one pattern, from hrkdm_add_one_month_notes to
            // hrkdm_add_twelve_month_notes.
            subs.add(StoreRig.product("hrkdm_add_" + months + "_month_notes", "subs"));
        }
        rig.products.put("subs", subs);
    }

    @After
    public void tearDown() {
        rig.stop();
    }

    @Test
    public void listsSubscriptionsAndHearsItsPurchases() throws Exception {
        PurchaseActNew act = Robolectric.buildActivity(PurchaseActNew.class).setup().get();
        RecyclerView list = act.findViewById(R.id.rvSkuInApp);
        // The adapter is set only once the product query answers, so the test waits for it before
        // counting rows.
        StoreRig.waitFor(() -> list.getAdapter() != null);
        assertEquals(4, list.getAdapter().getItemCount());

        StoreRig.deliver(7, StoreRig.purchase("GPA.31", "hrkdm_add_one_month_notes"));
        assertEquals("You Already Purchased, Restart the app to get effect --",
                shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
    }
}
