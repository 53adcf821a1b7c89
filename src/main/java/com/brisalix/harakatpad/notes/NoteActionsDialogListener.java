/*
 * Acts on the option picked from a note's long-press menu. It matches the chosen label against
 * string resources to copy, share, rename, duplicate or delete the note. It reaches the adapter,
 * the adapter's helper and its listener through the NoteLongClickListener that opened the menu.
 * Delete does not act at once; it opens a confirmation whose positive button is a
 * DeleteConfirmListener.
 */
package com.brisalix.harakatpad.notes;

import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.brisalix.harakatpad.R;

class NoteActionsDialogListener implements DialogInterface.OnClickListener {
    final NoteLongClickListener longListener;
    final String[] options;

    NoteActionsDialogListener(NoteLongClickListener longListener, String[] options) {
        this.longListener = longListener;
        this.options = options;
    }

    @Override
    public void onClick(DialogInterface dInt, int index) {
        // The index comes from the same items array the menu was built from, so it maps straight
        // back to the tapped label.
        final String selectedOption = options[index];
        int msgId;
        // The tests run in this order and the first contains() hit wins. The delete entry also
        // holds the note name, so it is tested before the copy and share labels.
        if (selectedOption.contains(longListener.adapter.context.getString(R.string.del_note))) {
            // The confirmation shows the note name as its message. Only the positive button acts,
            // through DeleteConfirmListener, and there is no negative button, so the dialog is
            // left by cancelling it.
            AlertDialog deleteDialog = new AlertDialog.Builder(longListener.adapter.context)
                    .setMessage(longListener.noteF.name)
                    .setTitle(R.string.delete_sure)
                    .setPositiveButton(longListener.adapter.context.getString(R.string.delete) + " ✂",
                            new DeleteConfirmListener(this))
                    .create();
            deleteDialog.show();
        } else if (selectedOption.contains(longListener.adapter.context.getString(R.string.copy_cont))) {
            longListener.adapter.helper.copyToClipboard(longListener.noteF.content);
            msgId = R.string.ready2paste;
            longListener.adapter.helper.showShortMessage(longListener.adapter.helper.getResString(msgId));
        } else if (selectedOption.contains(longListener.adapter.context.getString(R.string.share_cont))) {
            // Shares the content alone, without the note name.
            longListener.adapter.helper.shareText(longListener.noteF.content, "");
            msgId = R.string.loading;
            longListener.adapter.helper.showShortMessage(longListener.adapter.helper.getResString(msgId));
        } else if (selectedOption.contains(longListener.adapter.helper.getResString(R.string.rename_note))) {
            longListener.adapter.listener.onRename(longListener.note, longListener.position);
        } else if (selectedOption.contains(longListener.adapter.context.getString(R.string.make_copy))) {
            longListener.adapter.listener.onMakeCopy(longListener.note);
        }
    }
}
