package storage;

import android.content.Context;

import java.io.File;

/**
 * The app's own folders (also named q9.FileHelper): the gallery root, a temp folder for camera and
 * crop files, and a cache folder for opened PDFs. Every folder is created when asked for.
 */
public class FileHelper {

    private static File dir(File parent, String name) {
        File dir = new File(parent, name);
        dir.mkdirs();
        return dir;
    }

    public static File getRootDir(Context context) {
        return dir(context.getFilesDir(), "gallery");
    }

    public static File getTempDir(Context context) {
        return dir(context.getFilesDir(), "temp");
    }

    public static File getCacheDir(Context context) {
        return dir(context.getCacheDir(), "pdf");
    }

    public static File getSavedFile(Context context, String fileName) {
        return new File(getCacheDir(context), fileName);
    }

    /** A new name on each call, so two temp images asked for at once are different files. */
    public static File createTempImageFile(Context context) {
        return new File(getTempDir(context), "img_" + System.nanoTime() + ".jpg");
    }

    public static File createTempCacheFile(Context context) {
        return new File(context.getCacheDir(), "tmp_" + System.nanoTime());
    }

    public static File createImageFile(File dir, String name, String extension) {
        return new File(dir, name + extension);
    }

    public static File createPdfFile(File dir, String name, String extension) {
        return new File(dir, name + extension);
    }

    public static File getImageFile(Context context) {
        return new File(getTempDir(context), "image.jpg");
    }

    public static File getCameraFile(Context context) {
        return new File(getTempDir(context), "camera.jpg");
    }
}
