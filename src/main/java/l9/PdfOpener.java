package l9;

import android.content.Context;
import android.content.Intent;

import androidx.core.content.FileProvider;

import java.io.File;

import h2n.pdf_viewer.PdfViewerFzAct;
import sharing.FileSharer;

/** Opens a PDF file of the gallery in the app's own PDF viewer. */
public class PdfOpener {

    public static void open(Context context, File file) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(FileProvider.getUriForFile(context, FileSharer.AUTHORITY, file), "application/pdf");
        intent.setClass(context, PdfViewerFzAct.class);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(intent);
    }
}
