/*
 * Gives the crop activity a 1000×800 JPEG by path, waits for the crop view to load it, and saves.
 * It checks that the same file is overwritten with a smaller image and that its path is returned.
 */
package com.brisalix.harakatpad.bb_ikb.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.brisalix.harakatpad.R;
import com.canhub.cropper.CropImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class ImageChoseCropActTest {

    @Test
    public void theGivenImageIsCroppedAndWrittenBackScaledDown() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File image = new File(app.getFilesDir(), "big.jpg");
        try (FileOutputStream out = new FileOutputStream(image)) {
            Bitmap.createBitmap(1000, 800, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        Intent intent = new Intent(app, ImageChoseCropAct.class).putExtra("image_file", image.getAbsolutePath());
        ImageChoseCropAct act = Robolectric.buildActivity(ImageChoseCropAct.class, intent).setup().get();
        CropImageView crop = act.findViewById(R.id.ivDpSet);
        // The crop view loads the image asynchronously. This polls up to 100 times, 20 ms apart,
        // draining the main looper until a cropped image is available.
        for (int i = 0; i < 100 && crop.getCroppedImage() == null; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        act.findViewById(R.id.tvSaveDp).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(act).getResultCode());
        assertEquals(image.getAbsolutePath(), shadowOf(act).getResultIntent().getStringExtra("text2"));
        Bitmap written = BitmapFactory.decodeFile(image.getAbsolutePath());
        // 687 by 550 keeps the source's 1.25 aspect ratio (550 × 1.25 = 687.5), within a one-pixel
        // tolerance either way.
        assertEquals(687.0, written.getWidth(), 1.0);
        assertEquals(550.0, written.getHeight(), 1.0);
    }
}
