/*
 * Lists Note entries as a single-choice set of rows. The row at selectedPosition is drawn in the
 * highlight color and every other row in the default color. A tap moves the selection, rebinds the
 * old and new rows, and reports the note to an OnNoteSelectedListener. selectByContent does the
 * same from code by matching note content. Only the index is stored, not the note.
 */
package keyboard;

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

public class NoteListAdapter extends RecyclerView.Adapter<NoteListAdapter.NoteViewHolder> {

    private Context context;
    private ArrayList<Note> notes;
    private OnNoteSelectedListener listener;
    private AndroidHelper helper;
    private int selectedPosition = 0; // Initially, the first item is selected

    NoteListAdapter(Context context, ArrayList<Note> notes, OnNoteSelectedListener listener) {
        this.context = context;
        this.listener = listener;
        this.notes = notes;
        init();
    }

    private void init() {
        setHasStableIds(true);
        helper = new AndroidHelper(context);
    }

    @Override
    public void onBindViewHolder(NoteViewHolder holder, final int pos) {
        // Color is decided on every bind, so a rebind after a selection change is enough to move
        // the highlight.
        final int position = holder.getAdapterPosition();

        // Set the text color based on selection
        if (position == selectedPosition) {
            holder.textView.setTextColor(0xFF006600); // Highlighted color (green)
        } else {
            holder.textView.setTextColor(0xFF00158C); // Default color
        }

        helper.animateView(holder.textView, R.anim.roll_in_start);
        holder.textView.setText(notes.get(position).content);

        holder.textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both notifications are needed: the old row must rebind to lose its highlight and
                // the new one to gain it. The old index is notified before it is overwritten.
                notifyItemChanged(selectedPosition); // Notify change in old position
                selectedPosition = position; // Update selected position
                notifyItemChanged(selectedPosition); // Notify change in new position
                listener.onNoteSelected(notes.get(position), position);
                helper.animateView(holder.cardView, R.anim.scale_in);
            }
        });
    }

    @Override
    public NoteViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new NoteViewHolder(LayoutInflater.from(context).inflate(R.layout.row_cats, parent, false));
    }

    static class NoteViewHolder extends RecyclerView.ViewHolder {
        private TextView textView;
        private CardView cardView;

        NoteViewHolder(View v) {
            super(v);
            textView = (TextView) v.findViewById(R.id.tvContent);
            cardView = (CardView) v.findViewById(R.id.rlMain);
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

    /**
     * Scans from the start and selects only the first note whose content equals the argument, then
     * tells the listener and redraws all rows. With no match nothing changes and the listener is
     * not called. A null argument throws, since equals is called on it.
     */
    public void selectByContent(String content) {
        int index = 0;
        for (Note note : notes) {
            if (content.equals(note.content)) {
                selectedPosition = index;

                // Notify the listener of the selected note
                listener.onNoteSelected(notes.get(selectedPosition), selectedPosition);
                notifyDataSetChanged(); // Notify the adapter that data has changed

                break; // Exit the loop once the note is found
            }
            index++;
        }
    }

    public interface OnNoteSelectedListener {
        void onNoteSelected(Note note, int pos);
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }
}
