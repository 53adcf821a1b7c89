/*
 * Checks two things. First, MyApplication starts SubscriptionCheckerService2 when the launcher
 * opens, but only after app-open ads are turned on in PreferenceStore. Second, AppOpenManager only
 * records a new last-ad time, in minutes, once the stored interval has passed, and never for a
 * paid user.
 */
package com.brisalix.harakatpad.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import com.brisalix.harakatpad.MyApplication;
import com.brisalix.harakatpad.firebase.SubscriptionCheckerService2;
import com.google.android.gms.ads.MobileAds;
import com.google.firebase.provider.FirebaseInitProvider;
import com.squareup.picasso.PicassoProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.prefs.PreferenceStore;

@RunWith(RobolectricTestRunner.class)
public class AppOpenManagerTest {
    private final MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
    private final PreferenceStore prefs = new PreferenceStore(app);

    @Before
    public void providers() {
        Robolectric.setupContentProvider(FirebaseInitProvider.class, "com.brisalix.harakatpad.firebaseinitprovider");
        Robolectric.setupContentProvider(PicassoProvider.class);
    }

    @After
    public void noFill() {
        // Test fill is switched off after each test, so ads do not load in tests that expect none.
        MobileAds.setTestFill(false);
    }

    @Test
    public void appStartWithAppOpenAdsChecksTheSubscriptionWhenTheLauncherStarts() {
        // onCreate is called again, so the application reads the current preferences. It is called
        // a second time after the flag is turned on.
        app.onCreate();
        Robolectric.buildActivity(LauncherGrpAct.class).setup();
        assertNull(shadowOf(app).getNextStartedService());

        prefs.setAppOpenAd(true);
        app.onCreate();
        Robolectric.buildActivity(LauncherGrpAct.class).setup();
        assertEquals(SubscriptionCheckerService2.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void adShowsAfterTheIntervalAndNeverToPaidUsers() {
        prefs.setAppOpenAd(true);
        prefs.setInterAdMinutes(30);
        MobileAds.setTestFill(true);
        AppOpenManager manager = new AppOpenManager(app, prefs);
        // Uses the manager's own minute clock, so the offsets below are in the same units as
        // getLastAdDate.
        long now = manager.currentTimeMinutes();

        prefs.setLastAdDate(now - 29);
        manager.onStart();
        // 29 minutes is under the 30-minute interval, so the stored time is unchanged.
        assertEquals(now - 29, prefs.getLastAdDate());

        prefs.setLastAdDate(now - 31);
        manager.onStart();
        manager.onStart();
        // At 31 minutes the first onStart stores now. The second onStart is then inside the
        // interval, so the value stays now.
        assertEquals(now, prefs.getLastAdDate());

        prefs.setPurchased(true);
        prefs.setLastAdDate(0);
        manager.onStart();
        // A last-ad time of 0 is far past any interval, yet a purchased user's time stays 0.
        assertEquals(0, prefs.getLastAdDate());
    }
}
