/*
 * Exercises the premium chooser's rewarded-video path. Setup shows a dialog, and its positive
 * button starts the video request. The tests then read the toast or the premium state kept by
 * PreferenceStore. MobileAds.setTestFill decides whether the request is filled: the test that
 * needs a fill sets it, and @After resets it to false.
 */
package com.brisalix.harakatpad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;

import androidx.appcompat.app.AlertDialog;

import com.google.android.gms.ads.MobileAds;
import com.squareup.picasso.PicassoProvider;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;


import app.prefs.DateUtils;
import app.prefs.PreferenceStore;

@RunWith(RobolectricTestRunner.class)
public class PremiumOptionsChooserActTest {

    @After
    public void noFill() {
        MobileAds.setTestFill(false);
    }

    /**
     * Registers the Picasso provider as the platform would before the activity runs, clicks the
     * chooser dialog's positive button, and drains the main looper so queued callbacks finish
     * before the caller asserts.
     */
    private PremiumOptionsChooserAct watchVideo() {
        Robolectric.setupContentProvider(PicassoProvider.class);
        PremiumOptionsChooserAct activity = Robolectric.buildActivity(PremiumOptionsChooserAct.class).setup().get();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    @Test
    public void offlineSaysSo() {
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE)).clearAllNetworks();
        watchVideo();
        assertEquals("No internet connection", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void unfilledAdGrantsNothing() {
        PremiumOptionsChooserAct activity = watchVideo();
        PreferenceStore prefs = new PreferenceStore(activity);
        // An unfilled request leaves the stored expiry at -1 and grants no access.
        assertEquals(-1L, prefs.getPremiumExpiry());
        assertFalse(prefs.hasPaidAccess());
    }

    @Test
    public void rewardOpensThePremiumWindow() throws InterruptedException {
        MobileAds.setTestFill(true);
        long before = DateUtils.currentTimeSeconds();
        PremiumOptionsChooserAct activity = watchVideo();
        PreferenceStore prefs = new PreferenceStore(activity);
        assertTrue(prefs.getPremiumExpiry() >= before);
        // The expiry is only checked to be at or after the starting second. Access is then checked
        // after more than a full second of real time has passed.
        Thread.sleep(1100);
        assertTrue(prefs.hasPaidAccess());
    }
}
