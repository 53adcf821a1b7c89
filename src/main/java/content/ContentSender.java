package content;

import android.content.ClipDescription;
import android.content.Context;
import android.net.Uri;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputBinding;
import android.view.inputmethod.InputConnection;

import androidx.core.content.FileProvider;
import androidx.core.view.inputmethod.EditorInfoCompat;
import androidx.core.view.inputmethod.InputConnectionCompat;
import androidx.core.view.inputmethod.InputContentInfoCompat;

import java.io.File;

/**
 * Sends a file to the focused editor through its content-commit support. One is made for each
 * field; the support flags tell which image types that editor accepts.
 */
public class ContentSender {
    private final Context context;
    private final EditorInfo editorInfo;
    private final InputConnection inputConnection;
    public boolean supportsGif;
    public boolean supportsPng;
    public boolean supportsWebp;

    public ContentSender(Context context, EditorInfo editorInfo, InputConnection inputConnection, InputBinding inputBinding) {
        this.context = context;
        this.editorInfo = editorInfo;
        this.inputConnection = inputConnection;
        supportsGif = supports("image/gif");
        supportsPng = supports("image/png");
        supportsWebp = supports("image/webp");
    }

    private boolean supports(String mimeType) {
        if (editorInfo == null) return false;
        for (String accepted : EditorInfoCompat.getContentMimeTypes(editorInfo)) {
            if (ClipDescription.compareMimeTypes(mimeType, accepted)) return true;
        }
        return false;
    }

    /**
     * The file is offered through the app's FileProvider with a read grant for the editor.
     */
    public boolean commitFile(String name, String mimeType, File file) {
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".provider", file);
        InputContentInfoCompat info = new InputContentInfoCompat(uri, new ClipDescription(name, new String[]{mimeType}), null);
        return InputConnectionCompat.commitContent(inputConnection, editorInfo, info,
                InputConnectionCompat.INPUT_CONTENT_GRANT_READ_URI_PERMISSION, null);
    }
}
