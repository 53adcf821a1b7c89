/*
 * Checks the launcher screen: the settings button opens the system input-method settings, and in
 * the test environment the banner AdView is left without child views.
 */
package com.brisalix.harakatpad;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.provider.Settings;

import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void settingsButtonOpensInputMethodSettingsAndBannerGetsNoAd() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        activity.findViewById(R.id.button3).performClick();

        assertEquals(Settings.ACTION_INPUT_METHOD_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
        // Zero children means no ad view was added to the banner.
        assertEquals(0, ((AdView) activity.findViewById(R.id.adView)).getChildCount());
    }
}
