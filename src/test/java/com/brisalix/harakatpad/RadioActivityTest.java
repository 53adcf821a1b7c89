/*
 * Plays a station in RadioActivity against Robolectric's media player shadow. It checks that the
 * list holds three stations, that the tapped row gets the playing marker, and that the plain title
 * returns once the activity is backed out and destroyed.
 */
package com.brisalix.harakatpad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class RadioActivityTest {

    @Test
    public void listsStationsPlaysOneAndStopsOnBack() {
        // Registers the stream URL as 60 s long with no preparation delay, so the shadow player
        // can prepare it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("https://radio.example/quran.mp3"),
                new ShadowMediaPlayer.MediaInfo(60000, 0));
        ActivityController<RadioActivity> controller = Robolectric.buildActivity(RadioActivity.class).setup();
        ListView list = controller.get().findViewById(R.id.listview);
        assertEquals(3, list.getAdapter().getCount());

        list.getAdapter().getView(0, null, list).performClick();
        ShadowLooper.idleMainLooper();
        // getView with no recycled view builds a fresh row, so its text reflects the play state
        // after the click.
        TextView row = (TextView) list.getAdapter().getView(0, null, list);
        assertTrue(row.getText().toString().startsWith("\u25B6"));

        controller.get().onBackPressed();
        controller.pause().stop().destroy();
        assertEquals("Quran Recitation", ((TextView) list.getAdapter().getView(0, null, list)).getText().toString());
    }
}
