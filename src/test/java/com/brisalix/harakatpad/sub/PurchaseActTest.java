/*
 * Tests PurchaseAct's own screen against a StoreRig seeded with one in-app product and two
 * subscriptions, with debugMode cleared before setup. The tests cover the product lists and an
 * owned subscription, a delivered purchase being stored in PreferenceStore and Firestore and
 * announced, and the premium request dialog that checks a typed answer before writing a request
 * keyed by the install id.
 */
package com.brisalix.harakatpad.sub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.brisalix.harakatpad.R;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import app.prefs.PreferenceStore;

/** PurchaseAct's own screen, run with debugMode off (the shipped value hands over to PurchaseDebugAct). */
@RunWith(RobolectricTestRunner.class)
public class PurchaseActTest {
    private StoreRig rig;
    /**
     * Field initialisers run for each test instance, so each test gets its own PreferenceStore.
     */
    private final Context app = RuntimeEnvironment.getApplication();
    private final PreferenceStore prefs = new PreferenceStore(app);

    @Before
    public void setUp() throws Exception {
        rig = new StoreRig(true);
        rig.products.put("inapp", Arrays.asList(StoreRig.product("hrkdm_full_option", "inapp")));
        rig.products.put("subs", Arrays.asList(StoreRig.product("hrkdm_add_three_month_notes", "subs"),
                StoreRig.product("hrkdm_add_twelve_month_notes", "subs")));
        // the token Firebase hands the app on its first start (MdFirebaseMessagingService.onNewToken)
        prefs.setFcmToken("fcm-1");
    }

    @After
    public void tearDown() {
        rig.stop();
    }

    private PurchaseAct open() throws Exception {
        ActivityController<PurchaseAct> controller = Robolectric.buildActivity(PurchaseAct.class);
        // debugMode is set on the instance before setup() runs onCreate, where a true value would
        // hand over to another screen.
        controller.get().debugMode = false;
        PurchaseAct act = controller.setup().get();
        RecyclerView inApps = act.findViewById(R.id.rvSkuInApp), subs = act.findViewById(R.id.rvSkuSubs);
        // Both lists fill asynchronously, so the test waits until each has an adapter.
        StoreRig.waitFor(() -> inApps.getAdapter() != null && subs.getAdapter() != null);
        return act;
    }

    @Test
    public void listsProductsAndFindsTheOwnedOne() throws Exception {
        rig.owned.put("subs", Arrays.asList(StoreRig.purchase("GPA.21", "hrkdm_add_three_month_notes")));
        PurchaseAct act = open();
        assertEquals(1, ((RecyclerView) act.findViewById(R.id.rvSkuInApp)).getAdapter().getItemCount());
        assertEquals(2, ((RecyclerView) act.findViewById(R.id.rvSkuSubs)).getAdapter().getItemCount());
        // Finding the owned subscription is expected to grant paid access.
        assertTrue(prefs.hasPaidAccess());
        StoreRig.started();
        act.findViewById(R.id.btGetMorePoints).performClick();
        // The started intent carries the owned order id, percent-encoded in its text.
        assertTrue(StoreRig.started().get(0).contains("MY%20ORDER%20ID%3AGPA.21"));
    }

    @Test
    public void deliveredPurchaseIsStoredAndAnnounced() throws Exception {
        open();
        StoreRig.deliver(0, StoreRig.purchase("GPA.22", "hrkdm_full_option"));
        // The notice is sent asynchronously, so the test waits for the rig to record one.
        StoreRig.waitFor(() -> !rig.notices.isEmpty());
        assertTrue(prefs.hasPaidAccess());
        assertEquals("GPA.22", prefs.getOrderId());
        Task<DocumentSnapshot> doc = FirebaseFirestore.getInstance().collection("hrk_purchases").document("GPA.22").get();
        // The Firestore read completes through a main-looper callback, so idling is needed before
        // getResult.
        ShadowLooper.idleMainLooper();
        assertEquals("hrkdm_full_option", doc.getResult().getString("sku_"));
        // The notice title names the delivered product.
        assertTrue(rig.notices.get(0).contains("title=NwPr_hrkdm_full_option_74"));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    private static void answerPremiumRequest(PurchaseAct act, String answer) {
        act.findViewById(R.id.tvPremiumRequest).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The dialog's text field is found by walking its decor view for the first
        // AutoCompleteTextView.
        findField(dialog.getWindow().getDecorView()).setText(answer);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    private static AutoCompleteTextView findField(View view) {
        // Depth-first search that returns the first AutoCompleteTextView met, or null when none
        // exists under the view.
        if (view instanceof AutoCompleteTextView) return (AutoCompleteTextView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                AutoCompleteTextView found = findField(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void premiumRequestAsksForTheDeveloperFirst() throws Exception {
        PurchaseAct act = open();
        answerPremiumRequest(act, "someone");
        // A wrong answer only shows a toast.
        assertEquals("Sorry, Incorrect", ShadowToast.getTextOfLatestToast());
        answerPremiumRequest(act, "Sample Studio");
        StoreRig.waitFor(() -> !rig.notices.isEmpty());
        // The request is stored under the install id, not under an order id.
        Task<DocumentSnapshot> doc = FirebaseFirestore.getInstance().collection("hrk_purchases").document(prefs.getInstallId()).get();
        ShadowLooper.idleMainLooper();
        assertTrue(doc.getResult().getString("sku_").startsWith("Premium Request : "));
        // A premium request alone does not grant paid access.
        assertFalse(prefs.hasPaidAccess());
    }
}
