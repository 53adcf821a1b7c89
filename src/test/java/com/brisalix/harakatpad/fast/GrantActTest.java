/*
 * Checks that GrantAct asks for storage write permission on start. Once the result reports the
 * permission granted, it must broadcast a true "p_w_s_s" flag on the local bus and finish. The
 * receiver writes into a one-element array because the anonymous class cannot assign a local
 * variable.
 */
package com.brisalix.harakatpad.fast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GrantActTest {

    @Test
    public void grantIsAnnouncedOnTheLocalBus() {
        final boolean[] got = {false};
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                got[0] = intent.getBooleanExtra("p_w_s_s", false);
            }
        }, new IntentFilter("p_w_s_s"));

        GrantAct act = Robolectric.buildActivity(GrantAct.class).setup().get();
        // Robolectric records the last permission request instead of showing a system prompt.
        String[] asked = shadowOf(act).getLastRequestedPermission().requestedPermissions;
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, asked[0]);

        // The result is delivered by hand, with a single grant for the first permission asked.
        act.onRequestPermissionsResult(100, asked, new int[]{PackageManager.PERMISSION_GRANTED});
        // Idling delivers the local broadcast to the receiver before the flag is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(got[0]);
        assertTrue(act.isFinishing());
    }
}
