/*
 * Binds a list of Note2 entries to rows and forwards taps to a DbNoteListener. Entries without
 * attached NoteF content show a placeholder, and any tap on the row asks the listener to edit.
 * Entries with content show it flattened to one paragraph; a tap on the row root asks to edit, and
 * a tap on the edit label asks for options. The adapter keeps no selection or edit state of its
 * own and acts only through the listener.
 */
package keyboard;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brisalix.harakatpad.R;
import com.brisalix.harakatpad.fast.NoteF;

import java.util.ArrayList;

import app.data.Note2;
import app.dialog.AppDialogHelper;
import app.prefs.PreferenceStore;

public class DbNoteAdapter extends RecyclerView.Adapter<DbNoteAdapter.DbNoteViewHolder> {

    private Context context;
    private ArrayList<Note2> items;
    private DbNoteListener listener;

    public DbNoteAdapter(Context context, ArrayList<Note2> items, DbNoteListener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
        new PreferenceStore(context);
        new AppDialogHelper(context);
    }

    private void handleOptions(Note2 note, int position, View v) {
        listener.onOptionsClick(note, position);
    }

    private void handleEdit(Note2 note, int position, DbNoteViewHolder holder, View v) {
        listener.onEditClick(note, position, holder.contentView);
    }

    @Override
    public void onBindViewHolder(DbNoteViewHolder holder, int pos) {
        // The holder's adapter position is read here and captured by the click handlers, so every
        // callback reports the position from this bind.
        final int position = holder.getAdapterPosition();
        final Note2 note = items.get(position);
        final NoteF nf = note.getNoteF();
        String last_n = "\n";
        holder.nameView.setText(note.getName());

        // No NoteF yet: show the placeholder and let a tap anywhere on the row start editing; the
        // early return skips the content and listener setup below.
        if (nf == null) {

            holder.contentView.setText("Click to create a Note");

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onEditClick(note, position, holder.contentView);
                }
            });

            // Only an entry named exactly this string also hides both icons and the content line,
            // leaving just the name.
            if (note.getName().equals(" ** + New")) {
                holder.noteIconView.setVisibility(View.GONE);
                holder.viewIconView.setVisibility(View.GONE);
                holder.contentView.setVisibility(View.GONE);
            }

            return;
        }

        String cont = nf.content;
        // The pattern is an escaped newline, so each line break becomes a space, e.g. "a\nb" shows
        // as "a b".
        cont = cont.replaceAll("\\\n", " ");

        // Empty content gets a placeholder that begins with a newline, so its text starts on the
        // second line.
        if (cont.isEmpty())
            cont = last_n + "(... Nothing Typed ...)";
        holder.contentView.setText(cont);
        holder.optionsLayout.setVisibility(View.GONE);
        holder.editView.setVisibility(View.VISIBLE);

        holder.rootView.setOnClickListener((view) -> {
            handleEdit(note, position,holder,view);
        });
        holder.editView.setOnClickListener((view)->{
            handleOptions(note, position,view);
        });

        // An updated value of exactly -200 hides the edit label and shows two content lines; any
        // other value keeps the label and allows three.
        if (note.getUpdated() == -200l) {
            holder.editView.setVisibility(View.GONE);
            holder.contentView.setLines(2);
        } else {
            holder.editView.setVisibility(View.VISIBLE);
            holder.contentView.setLines(3);
        }

    }

    @Override
    public DbNoteViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new DbNoteViewHolder(LayoutInflater.from(context).inflate(R.layout.row_db_note, parent, false));
    }

    static class DbNoteViewHolder extends RecyclerView.ViewHolder {
        private TextView contentView, nameView, editView;
        private RelativeLayout rootView;
        private ImageView noteIconView, viewIconView;
        private LinearLayout optionsLayout;


        DbNoteViewHolder(View v) {
            super(v);

            // Initialize views
            rootView = v.findViewById(R.id.rlMain);


            contentView = v.findViewById(R.id.tvContent);
            nameView = v.findViewById(R.id.tvName);
            noteIconView = v.findViewById(R.id.ivNoteRow);
            ImageView shareButton = v.findViewById(R.id.ivShare);
            viewIconView = v.findViewById(R.id.ivView);
            ImageView copyButton = v.findViewById(R.id.ivCopy);

            optionsLayout = v.findViewById(R.id.llOptions);
            editView = v.findViewById(R.id.tvEdit);


        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Ids and view types both equal the position, so each row has its own view type and a holder
     * is never reused for a different position.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }


    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);

    }

    public interface DbNoteListener {
        void onOptionsClick(Note2 note, int pos);

        void onEditClick(Note2 note, int pos, TextView contentView);
    }
}
