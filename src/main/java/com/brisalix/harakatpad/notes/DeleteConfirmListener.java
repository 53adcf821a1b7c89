/*
 * Handles the positive button of the delete confirmation by passing the long-pressed Note2 up to
 * the adapter's NoteActionListener.onDelete. The button index is not used.
 */
package com.brisalix.harakatpad.notes;

import android.content.DialogInterface;

class DeleteConfirmListener implements DialogInterface.OnClickListener {
    final NoteActionsDialogListener dialogListener;

    DeleteConfirmListener(NoteActionsDialogListener dialogListener) {
        this.dialogListener = dialogListener;
    }

    @Override
    public void onClick(DialogInterface dInt, int index) {
        dialogListener.longListener.adapter.listener.onDelete(dialogListener.longListener.note);
    }
}
