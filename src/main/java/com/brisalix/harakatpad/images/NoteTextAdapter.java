/*
 * Shows notes as text rows and keeps one row selected, drawn in opaque green while the other rows
 * use a light colour. A tap on a row moves the selection index, rebinds the old and new rows,
 * reports the note to the listener and plays the scale_in animation on the card.
 * selectNoteByContent moves the selection by text instead. Item ids and view types both equal the
 * position.
 */
package com.brisalix.harakatpad.images;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.brisalix.harakatpad.R;
import com.brisalix.harakatpad.fast.Note;

import java.util.ArrayList;

import app.dialog.AndroidHelper;

public class NoteTextAdapter extends RecyclerView.Adapter<NoteTextAdapter.NoteViewHolder> {

    private ArrayList<Note> notes;
    private Context context;
    private OnNoteClickListener listener;
    /**
     * Starts at 0, so the first row is highlighted before any selection is made.
     */
    private int selectedPosition = 0;
    private AndroidHelper animator;

    public interface OnNoteClickListener {
        void onNoteSelected(Note note, int position);
    }

    public NoteTextAdapter(Context context, ArrayList<Note> notes, OnNoteClickListener listener) {
        this.context = context;
        this.listener = listener;
        this.notes = notes;
        initialize();
    }

    private void initialize() {
        setHasStableIds(true);
        animator = new AndroidHelper(context);
    }

    @Override
    public NoteViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.row_cats_act, parent, false);
        return new NoteViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final NoteViewHolder holder, int position) {
        // This position is captured when the row is bound, and the click handler below reuses it.
        final int adapterPosition = holder.getLayoutPosition();
        // Highlight the currently selected row
        if (adapterPosition == selectedPosition) {
            holder.textContent.setTextColor(0xFF00FF00);
        } else {
            holder.textContent.setTextColor(0xFFE9E1EA);
        }
        Note note = notes.get(adapterPosition);
        holder.textContent.setText(note.content);

        holder.textContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rebinds the old index and then the new one, so that both rows are redrawn with
                // their new colours.
                notifyItemChanged(selectedPosition);
                selectedPosition = adapterPosition;
                notifyItemChanged(selectedPosition);
                listener.onNoteSelected(notes.get(selectedPosition), adapterPosition);
                animator.animateView(holder.cardView, R.anim.scale_in);
            }
        });
    }

    /**
     * Selects the first note whose content equals selectedText and stops there. When nothing
     * matches, nothing changes and the listener is not called. selectedText must not be null.
     */
    public void selectNoteByContent(String selectedText) {
        int position = 0;
        for (Note note : notes) {
            if (selectedText.equals(note.content)) {
                selectedPosition = position;
                listener.onNoteSelected(notes.get(selectedPosition), selectedPosition);
                // Rebinds every row so the previous highlight is cleared as well.
                notifyDataSetChanged();
                break;
            }
            position++;
        }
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
        // Each position gets its own view type, so a holder is only reused for the same position.
        return position;
    }

    static class NoteViewHolder extends RecyclerView.ViewHolder {
        private TextView textContent;
        private final CardView cardView;

        NoteViewHolder(View itemView) {
            super(itemView);
            textContent = itemView.findViewById(R.id.tvContent);
            cardView = itemView.findViewById(R.id.rlMain);
        }
    }
}
