/*
 * Drives ImageGalleryAct over the folder from FileHelper.getRootDir and checks the files it leaves
 * on disk. The cases are creating a folder through the name dialog, opening that folder, opening a
 * PDF in PdfViewerFzAct and going back up, cropping a shared image and saving it as a JPEG, and
 * renaming and deleting by long press. Dialogs are answered by taking ShadowDialog.getLatestDialog
 * and pressing a button. The grid is laid out by hand, so each step must run while the expected
 * dialog is the latest and the expected entry is at position 0.
 */
package com.brisalix.harakatpad.images.gallery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;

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

import h2n.pdf_viewer.PdfViewerFzAct;
import storage.FileHelper;

@RunWith(RobolectricTestRunner.class)
public class ImageGalleryActTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Searches the view tree depth first and returns the first AutoCompleteTextView it finds, or
     * null if the tree has none.
     */
    private static AutoCompleteTextView field(View view) {
        if (view instanceof AutoCompleteTextView) return (AutoCompleteTextView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                AutoCompleteTextView found = field(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * Works only while the name dialog is the latest one shown. It types the name and presses the
     * positive button.
     */
    private static void confirm(String name) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        field(dialog.getWindow().getDecorView()).setText(name);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    /**
     * Measures and lays out the grid so view holders exist, then returns the item view of the
     * entry at `position`.
     */
    private static View item(ImageGalleryAct act, int position) {
        RecyclerView grid = act.findViewById(R.id.rvImageGallery);
        grid.measure(1080, 1920);
        grid.layout(0, 0, 1080, 1920);
        return grid.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.pvGalleryItem);
    }

    @Test
    public void newFolderOpensFromTheGridAndAPdfOpensInTheViewer() throws Exception {
        testing.FileProviderRoots.reset();
        ImageGalleryAct act = Robolectric.buildActivity(ImageGalleryAct.class).setup().get();
        act.findViewById(R.id.tvNewFolder).performClick();
        // An empty name creates nothing: the root still lists zero entries. The following confirm
        // again acts on whichever dialog is now the latest.
        confirm("");
        assertEquals(0, FileHelper.getRootDir(app).list().length);
        confirm("trip");
        File trip = new File(FileHelper.getRootDir(app), "trip");
        assertTrue(trip.isDirectory());

        // trip is the only entry in the root, so position 0 is that folder, and clicking it makes
        // trip the current folder.
        item(act, 0).performClick();
        assertEquals(trip, act.currentDir);
        new FileOutputStream(new File(trip, "a.pdf")).close();
        // The PDF was written outside the activity, so showFolder reloads the listing before it is
        // clicked.
        act.showFolder(trip);
        item(act, 0).performClick();
        Intent opened = shadowOf(act).getNextStartedActivity();
        assertEquals(PdfViewerFzAct.class.getName(), opened.getComponent().getClassName());
        // The viewer is opened with the PDF MIME type as well as its class.
        assertEquals("application/pdf", opened.getType());

        // Back goes up one level, to the root, rather than finishing the activity.
        act.onBackPressed();
        assertEquals(FileHelper.getRootDir(app), act.currentDir);

        // a long-pressed folder is deleted with what it holds
        item(act, 0).performLongClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling lets the dialog opened by the first positive press show before the second press
        // answers it.
        ShadowLooper.idleMainLooper();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(trip.exists());
    }

    @Test
    public void aSharedImageIsCroppedAndSavedIntoTheChosenFolder() throws Exception {
        // A 40×30 PNG in the cache directory, sent by file Uri in the same way as a share from
        // another app.
        File picture = new File(app.getCacheDir(), "shared.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent send = new Intent(Intent.ACTION_SEND).setType("image/png").putExtra(Intent.EXTRA_STREAM, Uri.fromFile(picture));
        ImageGalleryAct act = Robolectric.buildActivity(ImageGalleryAct.class, send).setup().get();
        CropImageView crop = act.findViewById(R.id.ivDpSet);
        // The crop view loads the image asynchronously. This polls up to 100 times, idling the
        // main looper each time, until a cropped bitmap exists.
        for (int i = 0; i < 100 && crop.getCroppedImage() == null; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        act.findViewById(R.id.tvSaveDp).performClick();
        View saveHere = act.findViewById(R.id.rlSaveHere);
        // After save, rlSaveHere shows so the user can pick the destination folder.
        assertEquals(View.VISIBLE, saveHere.getVisibility());

        saveHere.performClick();
        String[] saved = FileHelper.getRootDir(app).list();
        assertEquals(1, saved.length);
        // The single saved entry ends in .jpg even though the source was a PNG.
        assertTrue(saved[0].endsWith(".jpg"));
        // Once saved, the destination prompt is no longer visible.
        assertFalse(saveHere.getVisibility() == View.VISIBLE);
    }

    @Test
    public void aLongPressedFileIsRenamedKeepingItsExtensionThenDeleted() throws Exception {
        // The file is created before the activity starts, so the first listing holds it at
        // position 0.
        new FileOutputStream(new File(FileHelper.getRootDir(app), "old.jpg")).close();
        ImageGalleryAct act = Robolectric.buildActivity(ImageGalleryAct.class).setup().get();
        item(act, 0).performLongClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // Here the negative button of the long-press dialog leads to renaming. Idling lets the
        // name dialog show before confirm fills it.
        ShadowLooper.idleMainLooper();
        confirm("eid");
        // Only "eid" was typed, yet the file is eid.jpg: the old extension is kept.
        File renamed = new File(FileHelper.getRootDir(app), "eid.jpg");
        assertTrue(renamed.exists());

        item(act, 0).performLongClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Deletion needs two positive presses, as for the folder, with an idle between them so the
        // second dialog is shown.
        ShadowLooper.idleMainLooper();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(renamed.exists());
        // The adapter is refreshed after the delete and ends up with no items.
        assertEquals(0, ((RecyclerView) act.findViewById(R.id.rvImageGallery)).getAdapter().getItemCount());
    }
}
