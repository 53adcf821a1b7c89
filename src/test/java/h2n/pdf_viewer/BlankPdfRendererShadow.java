/*
 * Robolectric shadow for PdfRenderer and its Page that never touches native code. Every renderer
 * reports two pages, whatever file it was given, and each page is 100x100 and renders nothing.
 */
package h2n.pdf_viewer;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/** The platform PdfRenderer has no native side under Robolectric: this one opens two blank 100x100 pages. */
@Implements(PdfRenderer.class)
public class BlankPdfRendererShadow {
    /**
     * The renderer being shadowed, passed on to each Page so the page is tied to it.
     */
    @RealObject
    private PdfRenderer real;

    /**
     * Empty, so any descriptor is accepted, even bytes that are not a valid PDF.
     */
    @Implementation
    protected void __constructor__(ParcelFileDescriptor input) {
    }

    @Implementation
    protected int getPageCount() {
        // Fixed at 2: the one-page test PDF in PdfViewerFzActTest still yields two list items.
        return 2;
    }

    @Implementation
    protected PdfRenderer.Page openPage(int index) {
        // Calls Page's hidden constructor by reflection; BlankPage shadows that constructor, and
        // the index is not checked.
        return ReflectionHelpers.callConstructor(PdfRenderer.Page.class,
                ClassParameter.from(PdfRenderer.class, real), ClassParameter.from(int.class, index));
    }

    @Implementation
    protected void close() {
    }

    @Implements(PdfRenderer.Page.class)
    public static class BlankPage {
        @Implementation
        protected void __constructor__(PdfRenderer renderer, int index) {
        }

        @Implementation
        protected int getWidth() {
            return 100;
        }

        @Implementation
        protected int getHeight() {
            return 100;
        }

        /**
         * Leaves the destination bitmap untouched, so each page stays blank.
         */
        @Implementation
        protected void render(Bitmap destination, Rect destClip, Matrix transform, int renderMode) {
        }

        @Implementation
        protected void close() {
        }
    }
}
