/*
 * Tests that PdfViewerFzAct copies a PDF opened through ACTION_VIEW into the app's storage, counts
 * the view in Firestore, lists the pages the shadow renderer reports and shares a long-pressed
 * page as a JPEG. The blank renderer shadows are installed for the whole class, and Firebase is
 * started by hand before each activity is built.
 */
package h2n.pdf_viewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.app.AlertDialog;

import androidx.recyclerview.widget.RecyclerView;

import com.brisalix.harakatpad.R;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.provider.FirebaseInitProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import storage.FileHelper;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {BlankPdfRendererShadow.class, BlankPdfRendererShadow.BlankPage.class})
public class PdfViewerFzActTest {
    private final Application app = RuntimeEnvironment.getApplication();

    // A minimal one-page PDF, written with ISO-8859-1 so each character is one byte and the copy's
    // length can be compared with the source.
    private static final String PDF = "%PDF-1.4\n1 0 obj<</Type/Catalog/Pages 2 0 R>>endobj\n"
            + "2 0 obj<</Type/Pages/Kids[3 0 R]/Count 1>>endobj\n"
            + "3 0 obj<</Type/Page/Parent 2 0 R/MediaBox[0 0 200 200]>>endobj\n"
            + "trailer<</Root 1 0 R>>\n%%EOF\n";

    @Test
    public void copiesTheViewedPdfInAndCountsTheView() throws Exception {
        testing.FileProviderRoots.reset();
        Robolectric.setupContentProvider(FirebaseInitProvider.class, "com.brisalix.harakatpad.firebaseinitprovider");
        File pdf = new File(app.getCacheDir(), "book.pdf");
        Files.write(pdf.toPath(), PDF.getBytes(StandardCharsets.ISO_8859_1));
        Intent view = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(pdf), "application/pdf");

        PdfViewerFzAct act = Robolectric.buildActivity(PdfViewerFzAct.class, view).setup().get();
        // The copy is looked up by the name the activity saves it under; an equal length shows the
        // whole file was copied.
        File copy = FileHelper.getSavedFile(app, "Acme PDF Viewer");
        assertTrue(copy.exists());
        assertEquals(pdf.length(), copy.length());

        // About half a second of sleeping and idling, 25 × 20 ms, lets the usage counter write
        // reach Firestore before it is read.
        for (int i = 0; i < 25; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        com.google.android.gms.tasks.Task<DocumentSnapshot> read = FirebaseFirestore.getInstance().document("hrkd_pdf_viewer/usage").get();
        ShadowLooper.idleMainLooper();
        DocumentSnapshot usage = read.getResult();
        // One view of the PDF raises the "used" counter to 1.
        assertEquals(Long.valueOf(1), usage.getLong("used"));

        RecyclerView pages = act.findViewById(R.id.rvPdfPreview);
        assertEquals(2, pages.getAdapter().getItemCount());
        // Measuring and laying out the list creates its view holders; without this the lookup on
        // the next line returns null.
        pages.measure(1080, 1920);
        pages.layout(0, 0, 1080, 1920);
        pages.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.pvPdfPage).performLongClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // The share goes through a chooser, so the real share intent is its EXTRA_INTENT extra.
        Intent shared = shadowOf(act).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/jpeg", shared.getType());
    }

    @Test
    public void aViewWithoutDataFinishes() {
        Robolectric.setupContentProvider(FirebaseInitProvider.class, "com.brisalix.harakatpad.firebaseinitprovider");
        // A view intent with a type but no data makes the activity finish during setup.
        Intent view = new Intent(Intent.ACTION_VIEW).setType("application/pdf");
        assertTrue(Robolectric.buildActivity(PdfViewerFzAct.class, view).setup().get().isFinishing());
    }
}
