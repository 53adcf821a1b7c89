/*
 * Handles the outcome of a folder rename from the gallery's long-press menu. On success it reloads
 * the current folder so the new name shows; on failure it toasts the message it was given.
 */
package com.brisalix.harakatpad.images.gallery;

class FolderRenameCallback implements GalleryFileUtils.RenameCallback {
    final ImageItemActions itemActions;


    @Override
    public void onResult(boolean success, String message) {
        if (success) {
           itemActions.gallery.showFolder(itemActions.gallery.currentDir);
           itemActions.gallery.messenger.showToast("Name changed ");
       }else {
           itemActions.gallery.messenger.showToast(message);
        }
    }

    FolderRenameCallback(ImageItemActions imageItemActions) {
       itemActions = imageItemActions;
    }
}
