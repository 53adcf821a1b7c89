/*
 * Shares one file with an ACTION_SEND intent: a content Uri from the FileProvider under AUTHORITY,
 * a MIME type taken from the file's extension, read permission for the receiving app, and the
 * caption as text when CaptionHelper finds one. A system chooser then lets the user pick the
 * receiving app. shareFile only forwards to share.
 */
package sharing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import androidx.core.content.FileProvider;

import java.io.File;
import java.util.Locale;

import app.dialog.AndroidHelper;
import app.dialog.AppDialogHelper;
import shareconfig.ShareTarget;
import util.CaptionHelper;

/**
 * Shares one file through the app's FileProvider (also named i9.FileSharer and util.ShareHelper).
 * A caption file saved for the image goes along as the text, and to the clipboard.
 */
public class FileSharer {
    /**
     * Must match the authority of the FileProvider declared in the app's manifest, or
     * getUriForFile throws; PdfOpener uses the same constant.
     */
    public static final String AUTHORITY = "com.brisalix.harakatpad.provider";
    private final Context context;
    private final AppDialogHelper helper;

    public FileSharer(Context context, AppDialogHelper helper) {
        this.context = context;
        this.helper = helper;
    }

    public FileSharer(AppDialogHelper helper) {
        this(helper.getContext(), helper);
    }

    public void shareFile(File file, ShareTarget target) {
        share(file, target);
    }

    public void share(File file, ShareTarget target) {
        Uri uri = FileProvider.getUriForFile(context, AUTHORITY, file);
        // The text after the last dot, lower-cased: "Scan.PDF" gives "pdf". A name with no dot has
        // lastIndexOf -1, so the whole name is used: "notes" gives "notes".
        String extension = file.getName().substring(file.getName().lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType(type == null ? "*/*" : type);
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        CaptionHelper.check(file, (found, isFolder, caption, captionFile) -> {
            if (found) {
                intent.putExtra(Intent.EXTRA_TEXT, caption);
                new AndroidHelper(context).copyToClipboard(caption);
            }
        });
        Intent chooser = Intent.createChooser(intent, "Share via");
        // Starting an activity from a context that isn't an Activity needs FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(chooser);
    }
}
