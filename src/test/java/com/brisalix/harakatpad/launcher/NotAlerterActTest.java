/*
 * Robolectric tests that start the alert activity with and without an "alert" extra, then check
 * the dialog it shows and when it finishes. Each test builds its own activity, so nothing is
 * shared between them.
 */
package com.brisalix.harakatpad.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class NotAlerterActTest {

    @Test
    public void showsThePushedAlertAndClosesOnOkay() {
        // The pushed text travels in the "alert" string extra. The test expects it as the dialog
        // message, under the fixed app title.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NotAlerterAct.class).putExtra("alert", "Quiz starts at 8");
        NotAlerterAct activity = Robolectric.buildActivity(NotAlerterAct.class, intent).setup().get();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Harakat Pad", ((TextView) dialog.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        assertEquals("Quiz starts at 8", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        assertFalse(activity.isFinishing());

        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The finish is checked only after the main looper is idled, so the click's queued work
        // has run first.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void noAlertClosesAtOnce() {
        // With no intent at all, the activity is already finishing once setup returns.
        assertTrue(Robolectric.buildActivity(NotAlerterAct.class).setup().get().isFinishing());
    }
}
