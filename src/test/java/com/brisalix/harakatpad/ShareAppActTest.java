/*
 * Checks that ShareAppAct, on start, launches a chooser wrapping an ACTION_SEND whose text holds
 * the app's store link followed by a line break, and then finishes itself.
 */
package com.brisalix.harakatpad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ShareAppActTest {

    @Test
    public void sharesTheStoreLinkAndCloses() {
        ShareAppAct activity = Robolectric.buildActivity(ShareAppAct.class).setup().get();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        // The chooser carries the actual share intent in EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("https://play.google.com/store/apps/details?id=com.brisalix.harakatpad\n"));
        assertTrue(activity.isFinishing());
    }
}
