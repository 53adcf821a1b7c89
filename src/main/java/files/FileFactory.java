package files;

import android.app.Activity;
import android.content.Context;
import android.os.Environment;

import java.io.File;

import storage.FileHelper;

/** Files the image and PDF screens write into (also named util.FileFactory). */
public class FileFactory {

    /** A new JPEG in the PDF cache folder, which the FileProvider serves for sharing. */
    public static File createJpegFile(Context context) {
        return new File(FileHelper.getCacheDir(context), "page_" + System.currentTimeMillis() + ".jpg");
    }

    public static File getOutputFile(Activity activity) {
        return FileHelper.getImageFile(activity);
    }

    public static File getCameraFile(Activity activity) {
        return FileHelper.getCameraFile(activity);
    }

    /** The device's shared storage, whose files the image viewer does not delete. */
    public static File getStorageRoot() {
        return Environment.getExternalStorageDirectory();
    }
}
