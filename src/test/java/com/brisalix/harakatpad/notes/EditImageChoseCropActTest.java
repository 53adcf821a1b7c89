/*
 * Robolectric test of the image crop screen. At start it shows a dialog whose negative button
 * starts an ACTION_PICK request. The picked 40x20 PNG is loaded into the cropper, rotated once and
 * saved to FileHelper.getImageFile, and the activity then finishes.
 */
package com.brisalix.harakatpad.notes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;

import com.brisalix.harakatpad.R;
import com.canhub.cropper.CropImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import storage.FileHelper;

@RunWith(RobolectricTestRunner.class)
public class EditImageChoseCropActTest {

    @Test
    public void galleryImageIsRotatedCroppedAndSavedAsJpeg() throws Exception {
        EditImageChoseCropAct act = Robolectric.buildActivity(EditImageChoseCropAct.class).setup().get();
        // The PNG only has to exist before the pick result is delivered, so it is written after
        // the activity is built.
        File picked = new File(act.getFilesDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // Idling runs the negative button's handler, which starts the gallery pick the next line
        // reads.
        shadowOf(Looper.getMainLooper()).idle();
        Intent pick = shadowOf(act).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(act).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));

        CropImageView crop = act.findViewById(R.id.ivDpSet);
        // The crop view fills in after a delay. This loop polls up to 100 times, 20 ms apart
        // (about 2 s), idling the looper until a cropped bitmap exists.
        for (int i = 0; i < 100 && crop.getCroppedImage() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // One rotation turns the 40x20 image into 20x40, as the size checks below confirm.
        act.findViewById(R.id.tvRotateDp).performClick();
        act.findViewById(R.id.tvSaveDp).performClick();

        File saved = FileHelper.getImageFile(act);
        byte[] head = java.nio.file.Files.readAllBytes(saved.toPath());
        // FF D8 are the JPEG start-of-image bytes, so the output is JPEG even though the input was
        // PNG.
        assertEquals((byte) 0xFF, head[0]);
        assertEquals((byte) 0xD8, head[1]);
        Bitmap rotated = BitmapFactory.decodeFile(saved.getPath());
        assertEquals(20, rotated.getWidth());
        assertEquals(40, rotated.getHeight());
        assertTrue(act.isFinishing());
    }
}
