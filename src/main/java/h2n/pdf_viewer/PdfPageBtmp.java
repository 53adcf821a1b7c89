/*
 * Holds one rendered page of a document: its file name, page index, bitmap, width, height and the
 * document's page count. @Keep stops code shrinking from removing or renaming the class, which
 * Firestore's reflection-based mapping relies on.
 */
package h2n.pdf_viewer;

import android.graphics.Bitmap;

import androidx.annotation.Keep;

import com.google.firebase.firestore.DocumentId;

import java.io.Serializable;

@Keep
public class PdfPageBtmp implements Serializable {
    /**
     * Firestore fills this with the document ID on read, so the file name doubles as the document
     * key.
     */
    @DocumentId
    public String fileName;
    public long page;
    public Bitmap bitmap;
    public long width, height;
    public long totalPages;

    /**
     * Firestore object mapping needs a public no-argument constructor; the numeric fields start at
     * zero, while fileName and bitmap stay null.
     */
    public PdfPageBtmp() {
        this.page = 0;
        this.width = 0;
        this.height = 0;
        this.totalPages = 0;
    }

    public PdfPageBtmp(String fileName, long page, Bitmap bitmap, long width, long height, long totalPages) {
        this.fileName = fileName;
        this.page = page;
        this.bitmap = bitmap;
        this.width = width;
        this.height = height;
        this.totalPages = totalPages;
    }
}
