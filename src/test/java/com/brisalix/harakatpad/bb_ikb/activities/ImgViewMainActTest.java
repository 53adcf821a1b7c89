/*
 * Opens the gallery viewer on a folder of four files and checks paging, sharing with a folder
 * caption, deleting the shown image and creating a caption file. Setup writes every file as an 8×8
 * PNG, including the .jpg and .txt names, so only the names differ. launch takes the list and the
 * file to show first, and starts an intent that the test hands to Robolectric.
 */
package com.brisalix.harakatpad.bb_ikb.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.viewpager.widget.ViewPager;

import com.brisalix.harakatpad.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ImgViewMainActTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<File> files = new ArrayList<>();
    private ImgViewMainAct act;

    @Before
    public void openViewer() throws Exception {
        testing.FileProviderRoots.reset();
        File dir = new File(app.getFilesDir(), "gallery");
        dir.mkdirs();
        for (String name : Arrays.asList("a.jpg", "notes.txt", "b.png", "c.jpg")) {
            File file = new File(dir, name);
            try (FileOutputStream out = new FileOutputStream(file)) {
                Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            files.add(file);
        }
        // Android creates the AARs' providers (Picasso's among them) before the app runs.
        Robolectric.setupContentProvider(com.squareup.picasso.PicassoProvider.class);
        // files.get(2) is b.png. notes.txt is dropped, so the viewer gets a.jpg, b.png and c.jpg
        // and opens on index 1.
        ImgViewMainAct.launch(app, files, files.get(2));
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(3, started.getStringArrayListExtra("image_files").size());
        act = Robolectric.buildActivity(ImgViewMainAct.class, started).setup().get();
    }

    @Test
    public void pagesBackToTheFirstImageAndShares() throws Exception {
        ViewPager pager = act.findViewById(R.id.vpPhoto);
        assertEquals(1, pager.getCurrentItem());
        pager.setCurrentItem(2);
        pager.setCurrentItem(1);
        pager.setCurrentItem(0);
        // The page label is 1-based, and the total is shown with a leading slash.
        assertEquals("1", ((TextView) act.findViewById(R.id.tvPageNo)).getText().toString());
        assertEquals("/3", ((TextView) act.findViewById(R.id.tvTotalPage)).getText().toString());

        // A folder_caption.txt beside the images becomes the shared text.
        java.nio.file.Files.write(new File(files.get(0).getParentFile(), "folder_caption.txt").toPath(), "عيد مبارك".getBytes());
        // The menu item carries only a title, yet share and delete act differently, so the
        // activity tells actions apart by title.
        act.onOptionsItemSelected(new RoboMenuItem(app).setTitle(R.string.action_share_image));
        Intent shared = shadowOf(act).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        Uri stream = shared.getParcelableExtra(Intent.EXTRA_STREAM);
        // The image goes out as a content URI, not a file path.
        assertEquals("content", stream.getScheme());
        assertTrue(stream.getPath().endsWith("a.jpg"));
        assertEquals("image/jpeg", shared.getType());
        assertEquals("عيد مبارك", shared.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void deletesTheShownImageAfterConfirming() {
        // The shown image is b.png. Confirming deletes that file, shrinks the intent's list from 3
        // to 2 and leaves a.jpg in place.
        act.onOptionsItemSelected(new RoboMenuItem(app).setTitle(R.string.action_delete_image));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(files.get(2).exists());
        assertEquals(2, act.getIntent().getStringArrayListExtra("image_files").size());
        assertTrue(files.get(0).exists());
    }

    @Test
    public void aNewFileCaptionOpensTheEditor() {
        android.view.View page = act.findViewById(R.id.vpPhoto);
        // No caption file exists for the first page yet. Tapping its caption and confirming the
        // dialog opens the editor on a file that now exists.
        TextView caption = ((ViewPager) page).getChildAt(0).findViewById(R.id.tvCaptionView);
        caption.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        Intent editor = shadowOf(act).getNextStartedActivity();
        assertEquals(TextFileEditorForGalleryAct.class.getName(), editor.getComponent().getClassName());
        assertTrue(new File(editor.getStringExtra("filePath")).exists());
    }
}
