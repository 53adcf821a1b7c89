/*
 * RecyclerView adapter for a row of category words that marks one selected entry with a check
 * mark. A tap or a selectContent call moves the selection, redraws the affected rows and reports
 * the chosen Note through Listener, which the notes screen uses to filter its list.
 */
package com.brisalix.harakatpad.notes;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brisalix.harakatpad.R;
import com.brisalix.harakatpad.fast.Note;

import java.util.ArrayList;

import app.dialog.AndroidHelper;

public class WordSuggestionAdapter
        extends RecyclerView.Adapter<WordSuggestionAdapter.WordViewHolder> {

    private Context context;
    private Listener listener;
    private AndroidHelper helper;

    private ArrayList<Note> notes;
    /**
     * Index of the marked entry. It starts at 0, so the first word shows the check until another
     * is chosen.
     */
    private int selected = 0;

    WordSuggestionAdapter(
            Context context,
            ArrayList<Note> notes,
            Listener listener) {

        this.context = context;
        this.listener = listener;
        this.notes = notes;

        init();
    }

    private void init() {

        // Item ids are positions, as returned by getItemId.
        setHasStableIds(true);

        helper = new AndroidHelper(context);
    }

    @Override
    public void onBindViewHolder(WordViewHolder holder, int position) {

        // Uses the holder's current adapter position rather than the parameter; this value is also
        // captured for the click handler.
        position =holder.getAdapterPosition();

        if (position == selected) {
            holder.textView.setText(
                    notes.get(position).content + "✔");
        } else {
            holder.textView.setText(
                    notes.get(position).content);
        }

        ViewGroup.LayoutParams params =
                holder.textView.getLayoutParams();

        params.width = ViewGroup.LayoutParams.MATCH_PARENT;

        holder.textView.setLayoutParams(params);

        helper.animateView(holder.textView,R.anim.roll_in_start);

        final int finalPos =position;
        holder.textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Notifying the old and the new index rebinds only those two rows, which moves the
                // check mark. For example, moving from 0 to 3 rebinds rows 0 and 3.
                notifyItemChanged(selected);
                selected = finalPos;
                notifyItemChanged(selected);

                listener.onNoteSelected(notes.get(finalPos), finalPos);
                helper.animateView(holder.rowView, R.anim.scale_in);
            }
        });


    }

    @Override
    public WordViewHolder onCreateViewHolder(
            ViewGroup parent, int viewType) {

        return new WordViewHolder(
                LayoutInflater.from(context)
                        .inflate(
                                R.layout.row_cats,
                                parent,
                                false));
    }

    /**
     * Selects the first entry whose content equals match, reports it to the listener and redraws
     * every row. If nothing matches, the selection stays as it was and no callback fires.
     */
    public void selectContent(String match) {
        int pos = 0;
        for (Note note : notes) {
            if (match.equals(note.content)) {
                selected = pos;
                listener.onNoteSelected(notes.get(pos), selected);
                notifyDataSetChanged();
                break;
            }
            pos++;
        }
    }

    static class WordViewHolder extends RecyclerView.ViewHolder {

        private TextView textView;
        private View rowView;

        WordViewHolder(View row) {

            super(row);

            textView = row.findViewById(R.id.tvContent);
            rowView = row.findViewById(R.id.rlMain);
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
        // Returning the position gives every row its own view type, so RecyclerView never reuses
        // one position's holder for another position.
        return position;
    }

    public interface Listener {
        void onNoteSelected(Note note, int pos);
    }

}
