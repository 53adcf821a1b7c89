/*
 * Robolectric test of the colour screen. Picking background and text colours on its gradient view
 * and pressing save stores both colours and finishes the activity.
 */
package com.brisalix.harakatpad.notes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;

import com.brisalix.harakatpad.R;
import com.brisalix.harakatpad.launcher.GradientView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.prefs.PreferenceStore;

@RunWith(RobolectricTestRunner.class)
public class ColorActivityTest {

    @Test
    public void savesTextAndBackgroundColours() {
        ColorActivity act = Robolectric.buildActivity(ColorActivity.class).setup().get();
        GradientView bottom = act.findViewById(R.id.bottom);
        // Clicking bg_color or txt_color chooses which colour the next setColor on the bottom
        // gradient changes. Here RED goes to the background and BLUE to the text.
        act.findViewById(R.id.bg_color).performClick();
        bottom.setColor(Color.RED);
        act.findViewById(R.id.txt_color).performClick();
        bottom.setColor(Color.BLUE);
        // button20 is expected to write both colours to PreferenceStore and finish.
        act.findViewById(R.id.button20).performClick();

        PreferenceStore prefs = new PreferenceStore(act);
        assertEquals(Color.RED, prefs.getBgEditorColor());
        assertEquals(Color.BLUE, prefs.getTextColor());
        assertTrue(act.isFinishing());
    }
}
