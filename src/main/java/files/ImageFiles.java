package files;

import java.io.File;
import java.util.Locale;

/** Tells image files by their extension (also named util.ImageFiles). */
public class ImageFiles {

    public static boolean isImageFile(File file) {
        String name = file.getName().toLowerCase(Locale.ROOT);
        return name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png")
                || name.endsWith(".gif") || name.endsWith(".webp");
    }
}
