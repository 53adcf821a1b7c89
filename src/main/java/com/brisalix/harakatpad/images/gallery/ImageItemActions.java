/*
 * Turns grid events from ImageGridAdapter into actions on ImageGalleryAct, using its messenger,
 * activityContext and currentDir and calling its showFolder and showPreview. A tap opens a folder,
 * sends a .pdf to PdfOpener, previews .jpg, .jpeg, .png and .gif files, and toasts for anything
 * else. A long press offers delete or rename, and every delete needs a second confirmation. A
 * successful delete, or a rename through the rename callbacks, reloads the current folder.
 */
package com.brisalix.harakatpad.images.gallery;

import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.github.chrisbanes.photoview.PhotoView;

import sharing.FileSharer;

import java.io.File;

import l9.PdfOpener;

import shareconfig.ShareTarget;

class ImageItemActions implements ImageGridAdapter.ImageItemListener {

    final ImageGalleryAct gallery;

    /**
     * The name is lowercased before the extension check, so "Photo.JPG" becomes "photo.jpg" and
     * matches ".jpg", while "scan.PDF" sets isPdf and is opened rather than previewed. Directories
     * return before any extension is tested.
     */
    @Override
    public void onItemClick(File file, int position, PhotoView pvImage) {
        String absoluteString = file.getName().toLowerCase();
        String endsWith[] = {".jpg", ".jpeg", ".png",".gif"};
        boolean isImage = false, isPdf = absoluteString.toLowerCase().endsWith(".pdf");
        if (file.isDirectory()) {
            gallery.showFolder(file);
            return;
        }
        for (String end : endsWith) {
            if (absoluteString.endsWith(end)) {
                isImage = true;
                break;
            }
        }
        if (file.isDirectory()) {
            gallery.showFolder(file);
        } else if (isPdf) {
            PdfOpener.open(gallery.activityContext,file);
        }else  if (isImage){
            gallery.showPreview(file);
        }
        else {
            gallery.messenger.showToast("Preview not available...");
        }
    }

    @Override
    public void onItemLongClick(File file, int position) {
        // Folders and files get the same three buttons, but deleting or renaming a folder runs
        // through GalleryFileUtils' folder handlers.
        if (file.isDirectory()) {
            new AlertDialog.Builder(gallery.activityContext)
                    .setPositiveButton("Delete", (dialogInterface, i) -> confirmFolderDelete(file,dialogInterface,i))
                    .setNegativeButton("Rename", (dialogInterface, i) -> renameFolder(file,dialogInterface,i))
                    .setNeutralButton("Cancel", null).create().show();

        } else {
                new AlertDialog.Builder(gallery.activityContext)
                        .setPositiveButton("Delete", (dialogInterface, i) -> confirmImageDelete(file,dialogInterface,i))
                        .setNegativeButton("Rename", (dialogInterface, i) -> renameFile(file,dialogInterface,i))
                        .setNeutralButton("Cancel", null).create().show();
        }
    }

    private void renameFile(File file, DialogInterface dialogInterface, int i) {
        GalleryFileUtils.renameFile(file,gallery.messenger,new FileRenameCallback(this));
    }

    /**
     * Deletion takes two steps: the long-press menu, then this confirmation.
     */
    private void confirmImageDelete(File file, DialogInterface dialogInterface, int i) {
        new AlertDialog.Builder(gallery.activityContext)
                .setTitle("Are you sure???")
                .setMessage("This image will be deleted from everywhere of the harakat app.")
                .setPositiveButton("Delete it", (dialogInterface1, i1) -> deleteImage(file,dialogInterface1,i1))
                .setNeutralButton("Cancel", null).create().show();
    }

    /**
     * Deletes just this one file, then reloads currentDir so the grid drops it; if delete returns
     * false, the grid is left as it was.
     */
    private void deleteImage(File file, DialogInterface dialogInterface, int i) {
        if (file.delete()) {
            gallery.messenger.showToast("Deleted");
            gallery.showFolder(gallery.currentDir);
        } else {
            gallery.messenger.showSnackbar("Not deleted... Something went wrong");
        }
    }

    private void renameFolder(File file, DialogInterface dialogInterface, int i) {
        GalleryFileUtils.renameFolder(file,gallery.messenger,new FolderRenameCallback(this));
    }

    private void confirmFolderDelete(File file, DialogInterface dialogInterface, int i) {
        new AlertDialog.Builder(gallery.activityContext)
                .setTitle("Are you sure???")
                .setMessage("All of the folder contents will be deleted.")
                .setPositiveButton("Delete it", (dialog, which) -> deleteFolder(file,dialog,which))
                .setNeutralButton("Cancel", null).create().show();
    }

    private void deleteFolder(File file, DialogInterface dialogInterface, int i) {
        // The folder's contents are deleted first, since File.delete() removes only an empty
        // directory; anything left makes the failure snackbar show.
        if (GalleryFileUtils.deleteFolder(file)) {
            gallery.messenger.showToast("Deleted");
            gallery.showFolder(gallery.currentDir);
        } else {
            gallery.messenger.showSnackbar("Not deleted... Something went wrong");
        }
    }

    @Override
    public void onItemShare(File file, int position) {
        // Folders are ignored with no message; only files are handed to FileSharer.
        if (!file.isDirectory()){
            FileSharer fileSharer = new FileSharer(gallery.activityContext,gallery.messenger);
            fileSharer.share(file,new ShareTarget());
        }
    }

    ImageItemActions(ImageGalleryAct imageGalleryAct) {
        gallery = imageGalleryAct;
    }
}
