/*
 * Static helpers for the gallery. They wrap a File as a breadcrumb entry, rename a file or folder
 * through an input dialog, and delete a folder tree. Both rename paths end in ask, which shows the
 * dialog filled with the current name and reports the outcome through RenameCallback once the user
 * confirms.
 */
package com.brisalix.harakatpad.images.gallery;

import java.io.File;

import app.dialog.AppDialogHelper;
import n9.FolderItem;

/** Breadcrumb entries, renaming and folder deletion for the gallery. */
public class GalleryFileUtils {

    public interface RenameCallback {
        void onResult(boolean success, String message);
    }

    public static FolderItem fromFile(File file) {
        return new FolderItem(file);
    }

    /** Asks for a new name; the file keeps its extension. */
    public static void renameFile(File file, AppDialogHelper helper, RenameCallback callback) {
        String name = file.getName();
        // Worked example: in "photo.final.jpg" the last dot is at index 11, so the dialog shows
        // "photo.final" and ".jpg" is added back. A leading dot (dot == 0), as in ".nomedia",
        // counts as part of the name, so there is no extension.
        int dot = name.lastIndexOf('.');
        String extension = dot > 0 ? name.substring(dot) : "";
        ask(file, dot > 0 ? name.substring(0, dot) : name, extension, helper, callback);
    }

    public static void renameFolder(File folder, AppDialogHelper helper, RenameCallback callback) {
        // Folders get no extension split, so a name like "my.pics" appears whole in the dialog.
        ask(folder, folder.getName(), "", helper, callback);
    }

    /** Deletes the folder with everything in it; true when it is gone. */
    public static boolean deleteFolder(File folder) {
        // listFiles gives null when the path is not a readable directory; then only the folder's
        // own delete is tried.
        File[] files = folder.listFiles();
        if (files != null) {
            for (File f : files) {
                // Subfolders are emptied depth-first. The first child that can't be removed stops
                // the walk, and the tree stays partly deleted.
                if (f.isDirectory() ? !deleteFolder(f) : !f.delete()) return false;
            }
        }
        // A directory can only be deleted once it is empty, so this comes last.
        return folder.delete();
    }

    private static void ask(File file, String name, String extension, AppDialogHelper helper, RenameCallback callback) {
        helper.showInputDialog(name, "new name", "Rename", new AppDialogHelper.InputCallback() {
            @Override
            public void onConfirm(String input, String extra) {
                // The renamed file stays in the same parent folder, with the kept extension
                // appended to whatever the user typed.
                File renamed = new File(file.getParentFile(), input + extension);
                // Checking for an existing name first gives the caller a clear message instead of
                // leaving that case to renameTo.
                if (renamed.exists()) {
                    callback.onResult(false, "Name already exists");
                } else if (file.renameTo(renamed)) {
                    // On success the new full name is reported, so the caller can show it.
                    callback.onResult(true, renamed.getName());
                } else {
                    callback.onResult(false, "Not renamed... Something went wrong");
                }
            }
        });
    }
}
