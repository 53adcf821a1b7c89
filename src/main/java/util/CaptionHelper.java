package util;

import java.io.File;

import storage.FileStore;

/**
 * Caption text files kept beside the images: "<image name>_caption.txt" for one image and
 * "folder_caption.txt" for every image of a folder.
 */
public class CaptionHelper {

    public interface ReadCallback {
        void onRead(boolean found, String text);
    }

    public interface CheckCallback {
        void onChecked(boolean found, boolean isFolder, String caption, File captionFile);
    }

    public static File getCaptionFile(File file) {
        return new File(file.getParentFile(), file.getName() + "_caption.txt");
    }

    public static File getFolderCaptionFile(File dir) {
        return new File(dir, "folder_caption.txt");
    }

    /** Reads the caption, creating the file with the default text first when it is missing. */
    public static void read(File captionFile, String defaultText, ReadCallback callback) {
        if (!captionFile.exists()) {
            FileStore.writeText(captionFile, defaultText, (ok, error) -> {
                if (!ok) callback.onRead(false, error);
            });
            if (!captionFile.exists()) return;
        }
        FileStore.readText(captionFile, callback::onRead);
    }

    /** The image's own caption if it has one, else its folder's caption. */
    public static void check(File file, CheckCallback callback) {
        File captionFile = getCaptionFile(file);
        boolean isFolder = false;
        if (!captionFile.exists() && file.getParentFile() != null) {
            captionFile = getFolderCaptionFile(file.getParentFile());
            isFolder = true;
        }
        if (!captionFile.exists()) {
            callback.onChecked(false, false, "", null);
            return;
        }
        final File found = captionFile;
        final boolean folder = isFolder;
        FileStore.readText(found, (ok, text) -> callback.onChecked(ok, folder, text, found));
    }
}
