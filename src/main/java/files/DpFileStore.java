package files;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * The app's own files: the profile picture (file) and text exports, written into the
 * 00_HARAKAT folder of the app's external files.
 */
public class DpFileStore {

    public interface ShareCallback {
        void onSuccess(String message);

        void onFailure(String error);
    }

    public File file;
    private final Context context;

    public DpFileStore(Context context) {
        this.context = context;
        file = new File(context.getFilesDir(), "dp.jpg");
    }

    /** Drops the stored picture once it has been uploaded. */
    public void clear() {
        if (file.exists()) file.delete();
    }

    public void saveText(String text, ShareCallback callback) {
        File base = context.getExternalFilesDir(null);
        File folder = new File(base != null ? base : context.getFilesDir(), "00_HARAKAT");
        File out = new File(folder, "harakat_" + System.currentTimeMillis() + ".txt");
        if (!folder.isDirectory() && !folder.mkdirs()) {
            callback.onFailure("Can't create " + folder);
            return;
        }
        try (OutputStream os = new FileOutputStream(out)) {
            os.write(text.getBytes(StandardCharsets.UTF_8));
            callback.onSuccess("Saved to " + out.getAbsolutePath());
        } catch (IOException e) {
            callback.onFailure(e.getLocalizedMessage());
        }
    }
}
