/*
 * Handles the outcome of a file rename started from the gallery's long-press menu. On success it
 * reloads the gallery's current folder and shows a toast; otherwise it toasts the message the
 * rename passed back.
 */
package com.brisalix.harakatpad.images.gallery;

class FileRenameCallback implements GalleryFileUtils.RenameCallback {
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

    FileRenameCallback(ImageItemActions imageItemActions) {
        itemActions = imageItemActions;
    }
}
