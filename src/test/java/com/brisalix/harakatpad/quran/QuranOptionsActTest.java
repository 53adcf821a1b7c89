/*
 * For each of the three list choices, builds a fresh QuranOptionsAct, clicks that index in its
 * AppCompat dialog, and checks the started intent names the matching screen, in the order home,
 * copy, download.
 */
package com.brisalix.harakatpad.quran;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.brisalix.harakatpad.quran.ClipBoard.QuranCopyAct;
import com.brisalix.harakatpad.quran.quran.QuranHomeAct;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import androidx.appcompat.app.AlertDialog;

@RunWith(RobolectricTestRunner.class)
public class QuranOptionsActTest {

    @Test
    public void eachChoiceOpensItsScreen() {
        Class<?>[] screens = {QuranHomeAct.class, QuranCopyAct.class, QuranDbAct.class};
        for (int i = 0; i < screens.length; i++) {
            // A fresh activity on each pass, so getNextStartedActivity sees only this choice's
            // intent.
            QuranOptionsAct act = Robolectric.buildActivity(QuranOptionsAct.class).setup().get();
            ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, i, i);
            Intent next = shadowOf(act).getNextStartedActivity();
            assertEquals(screens[i].getName(), next.getComponent().getClassName());
        }
    }
}
