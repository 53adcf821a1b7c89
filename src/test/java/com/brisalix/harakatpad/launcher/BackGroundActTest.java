/*
 * Tests BackGroundAct's three ways of choosing a background: a preset colour from the grid, a
 * cropped photo, and the separate ColorActivity picker. Each result is read back from
 * PreferenceStore's bg colour and bg image.
 */
package com.brisalix.harakatpad.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;

import androidx.recyclerview.widget.RecyclerView;

import com.brisalix.harakatpad.R;
import com.canhub.cropper.CropImage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

import app.prefs.PreferenceStore;

@RunWith(RobolectricTestRunner.class)
public class BackGroundActTest {
    /**
     * Built on the same application the activities use, so it reads what they stored.
     */
    private final PreferenceStore prefs = new PreferenceStore(RuntimeEnvironment.getApplication());

    @Test
    public void presetColourIsStored() {
        BackGroundAct activity = Robolectric.buildActivity(BackGroundAct.class).setup().get();

        ((RecyclerView) activity.findViewById(R.id.rvBg)).findViewHolderForAdapterPosition(0).itemView.performClick();

        // Position 0 stores the resource id R.color.colorAccent, not a resolved colour, and it
        // clears the background image to an empty string.
        assertEquals(R.color.colorAccent, prefs.getBgColor());
        assertEquals("", prefs.getBgImage());
    }

    @Test
    public void croppedPhotoIsCopiedAndStored() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Only the length matters. Three bytes found at the destination prove that the file was
        // copied.
        File cropped = new File(RuntimeEnvironment.getApplication().getCacheDir(), "cropped.jpg");
        try (FileOutputStream out = new FileOutputStream(cropped)) {
            out.write(new byte[]{1, 2, 3});
        }
        BackGroundAct activity = Robolectric.buildActivity(BackGroundAct.class).setup().get();

        // openImageSelector starts an activity. The test then feeds back a successful result
        // carrying the cropped file's Uri under CROP_IMAGE_EXTRA_RESULT.
        activity.openImageSelector(null);
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra(CropImage.CROP_IMAGE_EXTRA_RESULT, Uri.fromFile(cropped)));

        // The stored path points at images/bg/selected_bg.jpg under the files directory, and that
        // file holds the three copied bytes.
        assertTrue(prefs.getBgImage().endsWith("images/bg/selected_bg.jpg"));
        assertEquals(3, new File(activity.getFilesDir(), "images/bg/selected_bg.jpg").length());
    }

    @Test
    public void colourScreenSavesThePickedColour() {
        BackGroundAct activity = Robolectric.buildActivity(BackGroundAct.class).setup().get();
        activity.opnColor(null);
        // The picker is opened by an intent, which is reused to build ColorActivity, so the extras
        // it was given match.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(ColorActivity.class.getName(), started.getComponent().getClassName());

        ColorActivity colors = Robolectric.buildActivity(ColorActivity.class, started).setup().get();
        long now = SystemClock.uptimeMillis();
        // A down touch at x 0, y 5 on the bottom view picks the colour. button20 then stores it as
        // black and finishes the picker.
        colors.findViewById(R.id.bottom).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 5, 0));
        colors.findViewById(R.id.button20).performClick();

        assertEquals(Color.BLACK, prefs.getBgColor());
        assertTrue(colors.isFinishing());
    }
}
