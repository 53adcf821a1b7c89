/*
 * Tests LauncherActivity: clicks on its two menu lists, feedback sent as a mailto intent, and the
 * editor text kept in PreferenceStore's last text so that it survives destroy and comes back in a
 * new instance.
 */
package com.brisalix.harakatpad.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.brisalix.harakatpad.R;
import com.brisalix.harakatpad.db_room.WordsDataBaseUpdaterTest;
import com.brisalix.harakatpad.RadioActivity;
import com.google.firebase.provider.FirebaseInitProvider;
import com.squareup.picasso.PicassoProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;


import app.prefs.PreferenceStore;

@RunWith(RobolectricTestRunner.class)
public class LauncherActivityTest {
    @After
    public void closeWordsDb() throws Exception {
        // Closes the words database after each test through the helper in
        // WordsDataBaseUpdaterTest, so the next test does not find it still open.
        WordsDataBaseUpdaterTest.closeWordsDb();
    }

    @Before
    public void providers() {
        Robolectric.setupContentProvider(FirebaseInitProvider.class, "com.brisalix.harakatpad.firebaseinitprovider");
        Robolectric.setupContentProvider(PicassoProvider.class);
    }


    @Test
    public void bothMenusDispatchAndFeedbackGoesByMail() {
        LauncherActivity activity = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        // Activities started during setup are dropped, so getNextStartedActivity returns what the
        // clicks start.
        shadowOf(activity).clearNextStartedActivities();

        ((RecyclerView) activity.findViewById(R.id.rvMenu1)).findViewHolderForAdapterPosition(4).itemView.performClick();
        // Position 4 of rvMenu1 opens ThemesAct, and position 12 of rvMenu opens RadioActivity.
        assertEquals(ThemesAct.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        ((RecyclerView) activity.findViewById(R.id.rvMenu)).findViewHolderForAdapterPosition(12).itemView.performClick();
        assertEquals(RadioActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        ((EditText) activity.findViewById(R.id.etComment)).setText("hi");
        activity.findViewById(R.id.tvSend).performClick();
        Intent mail = shadowOf(activity).getNextStartedActivity();
        // Only the start of the mailto data is checked. The subject is URL-encoded, with %20 for
        // the space.
        assertTrue(mail.getDataString().startsWith("mailto:contact@mail.example?&subject=HarakatD%20App"));
    }

    @Test
    public void editorKeepsItsText() {
        ActivityController<LauncherActivity> controller = Robolectric.buildActivity(LauncherActivity.class).setup();
        ((EditText) controller.get().findViewById(R.id.et)).setText("كتاب");
        // Taking the activity through pause, stop and destroy is what saves the text.
        controller.pause().stop().destroy();
        assertEquals("كتاب", new PreferenceStore(controller.get()).getLastText());

        LauncherActivity again = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        // A new instance reads the saved text back into the editor.
        assertEquals("كتاب", ((EditText) again.findViewById(R.id.et)).getText().toString());
    }
}
