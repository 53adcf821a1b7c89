/*
 * Robolectric tests of the theme screen. The first picks a theme from the grid and answers No to
 * keeping the photo. The second picks a gallery photo, waits for the cropper, saves the crop under
 * filesDir, then removes it again. Both tests read and write through one PreferenceStore on the
 * test application, so the activity's writes are visible to the assertions.
 */
package com.brisalix.harakatpad.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.brisalix.harakatpad.R;
import com.canhub.cropper.CropImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

import app.prefs.PreferenceStore;

@RunWith(RobolectricTestRunner.class)
public class ThemesActTest {
    /**
     * Built on the same application context the activity uses, so both see the same stored values.
     */
    private final PreferenceStore prefs = new PreferenceStore(RuntimeEnvironment.getApplication());

    @Test
    public void pickedThemeIsStoredAndNoDropsThePhoto() {
        // A background path is stored first, so the test can show that answering No clears it to
        // "".
        prefs.setBackground(0, "/bg.jpg");
        ThemesAct activity = Robolectric.buildActivity(ThemesAct.class).setup().get();

        ((RecyclerView) activity.findViewById(R.id.rvTheme)).findViewHolderForAdapterPosition(3).itemView.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Idling runs the dialog's click handling before the stored values are read. The grid row
        // at adapter position 3 is expected to store the kb_bkw layout as the theme.
        ShadowLooper.idleMainLooper();

        assertEquals(R.layout.kb_bkw, prefs.getTheme());
        assertEquals("", prefs.getBgImage());
    }

    @Test
    public void pickedPhotoIsCroppedSavedAndRemoved() throws Exception {
        // A real 50x40 PNG is written, so the cropper has an image it can decode.
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "pick.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(50, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ThemesAct activity = Robolectric.buildActivity(ThemesAct.class).setup().get();

        // opnWallpaper is called with a null View. Its list dialog is used with item 0 to pick a
        // photo and item 1 to remove the current one.
        activity.opnWallpaper(null);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        // The pick request the activity just started is answered with RESULT_OK and a file URI, as
        // a gallery would answer it.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(photo)));
        CropImageView crop = activity.findViewById(R.id.ivDpSet);
        // The cropped image is not ready right away. The loop polls up to 100 times, 20 ms apart
        // (about 2 s), idling the main looper each round until getCroppedImage returns a bitmap.
        for (int i = 0; i < 100 && crop.getCroppedImage() == null; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        activity.findViewById(R.id.tvSaveDp).performClick();
        // Saving writes images/bg/selected_bg.jpg under filesDir and stores that path as the
        // background image.
        assertTrue(prefs.getBgImage().endsWith("images/bg/selected_bg.jpg"));
        assertTrue(new File(activity.getFilesDir(), "images/bg/selected_bg.jpg").exists());

        activity.opnWallpaper(null);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        // The second list item clears the stored background path to "".
        assertEquals("", prefs.getBgImage());
    }
}
