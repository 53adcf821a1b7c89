package n9;

import java.io.File;

/** One folder of the gallery's breadcrumb. */
public class FolderItem {
    public File file;

    public FolderItem(File file) {
        this.file = file;
    }
}
