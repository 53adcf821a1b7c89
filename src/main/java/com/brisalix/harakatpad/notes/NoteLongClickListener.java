/*
 * Opens a note's action menu on long press and hands the choice to a NoteActionsDialogListener,
 * which reads this object's adapter, notes and position.
 */
package com.brisalix.harakatpad.notes;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.brisalix.harakatpad.R;
import com.brisalix.harakatpad.fast.NoteF;

import app.data.Note2;

class NoteLongClickListener implements View.OnLongClickListener {
    final NoteF noteF;
    final Note2 note;
    final NoteAdapter adapter;
    final int position;

    NoteLongClickListener(NoteAdapter adapter, NoteF noteF, Note2 note, int _p) {
        this.adapter = adapter;
        this.noteF = noteF;
        this.note = note;
        this.position = _p;
    }

    @Override
    public boolean onLongClick(View view) {
        // The delete label has the note name appended, and the dashed entry separates delete from
        // the other actions.
        final String[] items = {adapter.context.getString(R.string.copy_cont), adapter.context.getString(R.string.share_cont),
                adapter.context.getString(R.string.rename_note),adapter.context.getString(R.string.make_copy),
                "-----------", adapter.context.getString(R.string.del_note)+"  ✂ " + noteF.name};
        AlertDialog dialog = new AlertDialog.Builder(adapter.context)
                .setIcon(R.drawable.note_3).setTitle(noteF.name)
                .setItems(items, new NoteActionsDialogListener(this, items))
                .create();
        dialog.show();
        return true;
    }
}
