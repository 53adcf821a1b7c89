/*
 * Shows Note2 records as rows and wires each row to opening, viewing, sharing, copying and a
 * long-press action menu. A row whose Note2 has no NoteF becomes a create row that calls
 * NoteActionListener.onCreateNote, and the row named " ** + New" is reduced to its name. A row
 * with a NoteF opens NoteEditorAct on tap, TextViewActivity through the view icon, and a
 * NoteLongClickListener menu on long press. That menu's choices end either in the adapter's helper
 * or in the NoteActionListener callbacks. context, listener and helper are package-visible, and
 * those menu classes read them directly.
 */
package com.brisalix.harakatpad.notes;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brisalix.harakatpad.R;
import com.brisalix.harakatpad.fast.NoteF;

import app.data.Note2;
import app.dialog.AppDialogHelper;
import app.prefs.PreferenceStore;

import java.util.ArrayList;

public class NoteAdapter extends RecyclerView.Adapter<NoteAdapter.NoteViewHolder> {
    Context context;
    NoteActionListener listener;
    final AppDialogHelper helper;
    private ArrayList<Note2> notes;

    public NoteAdapter(Context context, ArrayList<Note2> notes, NoteActionListener listener) {
        this.context = context;
        this.notes = notes;
        this.listener = listener;
        new PreferenceStore(context);
        helper = new AppDialogHelper(context);
    }

    /**
     * Passes the note to the viewer as two string extras: FILE for the name and TEXT for the
     * content.
     */
    private void openNoteInViewer(NoteF noteF) {
        Intent intent = new Intent(context, TextViewActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("FILE", noteF.name);
        bundle.putString("TEXT", noteF.content);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    public void onBindViewHolder(NoteViewHolder holder, int _p) {
        // The binding position is captured by the handlers and the long-press listener below.
        int position = holder.getBindingAdapterPosition();
        final Note2 note = notes.get(position);
        NoteF noteF = note.getNoteF();
        holder.nameView.setText(note.getName());

        if (noteF == null) {
            holder.contentView.setText(R.string.click_to_create);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The same position is passed for both index arguments of onCreateNote.
                    listener.onCreateNote(note, position, position, holder.contentView);
                }
            });

            // The "new note" placeholder row shows only its name
            if (note.getName().equals(" ** + New")) {
                holder.noteIcon.setVisibility(View.GONE);
                holder.viewIcon.setVisibility(View.GONE);
                holder.contentView.setVisibility(View.GONE);
            }

        } else {
            // The pattern is an escaped newline, so each line break becomes a dash; for example,
            // lines a and b show as a-b.
            final String tmpContent = noteF.content.replaceAll("\\\n", "-");
            // A note with empty content shows a fixed prompt instead of a blank preview.
            String contentText = tmpContent.isEmpty() ? "Click to edit Note" : tmpContent;
            holder.contentView.setText(contentText);

            holder.rootLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    helper.showShortMessage(context.getString(R.string.opening) + " " + noteF.name);
                    Intent intent = new Intent(context, NoteEditorAct.class);
                    // The whole Note2 goes to the editor as the dbNote extra.
                    intent.putExtra("dbNote", note);
                    context.startActivity(intent);
                }
            });

            holder.shareIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    helper.showShortMessage(context.getString(R.string.loading));
                    // The shared text is the note name, then a dashed separator line, then the
                    // content.
                    helper.shareText(noteF.name + "\n      -----------\n" +
                            noteF.content, "");
                    helper.animateView(view, R.anim.rotate_scale);

                }
            });

            holder.viewIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    helper.showShortMessage(context.getString(R.string.opening) + " " + noteF.name);
                    openNoteInViewer(noteF);
                    helper.animateView(view, R.anim.rotate_scale);
                }
            });

            holder.copyIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Copies only the content, not the name.
                    helper.copyToClipboard(noteF.content);
                    helper.animateView(view, R.anim.rotate_scale);
                    helper.showShortMessage(context.getString(R.string.ready2paste));
                }
            });

            // A long press opens the action menu. The listener keeps the note, its NoteF and this
            // position for whichever action is chosen.
            holder.rootLayout.setOnLongClickListener(new NoteLongClickListener(this, noteF, note, position));

        }

    }

    @Override
    public NoteViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new NoteViewHolder(LayoutInflater.from(context)
                .inflate(R.layout.row_db_note, parent, false));
    }

    @Override
    public int getItemCount() {
        return notes.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Each position is its own view type, so a holder is only reused for a row at that same
        // position. This keeps the views hidden for the placeholder row from being reused at other
        // positions.
        return position;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerview) {
        super.onAttachedToRecyclerView(recyclerview);

    }

    public static interface NoteActionListener {
        void onDelete(Note2 note);
        void onMakeCopy(Note2 note);
        void onCreateNote(Note2 note, int _p, int position, TextView view);
        void onRename(Note2 note, int _l);
    }

    /**
     * Holds the row views, looked up once from row_db_note.
     */
    static class NoteViewHolder extends RecyclerView.ViewHolder {
        private TextView contentView, nameView;
        private ImageView shareIcon, viewIcon, copyIcon, noteIcon;
        private RelativeLayout rootLayout;

        NoteViewHolder(View view) {
            super(view);
            rootLayout = view.findViewById(R.id.rlMain);
            contentView = view.findViewById(R.id.tvContent);
            nameView = view.findViewById(R.id.tvName);
            noteIcon =view.findViewById(R.id.ivNoteRow);
            shareIcon = view.findViewById(R.id.ivShare);
            viewIcon = view.findViewById(R.id.ivView);
            copyIcon = view.findViewById(R.id.ivCopy);
        }

    }
}
