/*
 * Lists NoteF entries with a like icon, an edit button and a category or tag line, and routes taps
 * to a NotesListener or to AppConfigManager. Likes are read from PreferenceStore on every bind and
 * again after each like toggle. A note flagged large is locked when the store says large notes
 * need a subscription and the user has no paid access. A locked row answers both tap and long
 * press with a toast. The note's cat decides styling and handlers: error rows turn red with no
 * handlers, text rows keep the edit button, and other categories hide it and go to
 * AppConfigManager on tap.
 */
package com.brisalix.harakatpad.notes;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brisalix.harakatpad.R;
import com.brisalix.harakatpad.fast.NoteF;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import app.dialog.AndroidHelper;
import app.dialog.FirebaseManager;
import app.prefs.PreferenceStore;
import keyboard.AppConfigManager;

public class NotesListAdapter extends RecyclerView.Adapter<NotesListAdapter.NotesViewHolder> {
    private Context context;
    private ArrayList<NoteF> notes;
    private NotesListener listener;
    private AndroidHelper helper;
    private PreferenceStore settings;

    public NotesListAdapter(Context context, ArrayList<NoteF> notes, NotesListener listener) {
        this.context = context;
        this.notes = notes;
        this.listener = listener;
        initialize();
    }

    private void initialize() {
        setHasStableIds(true);
        helper = new AndroidHelper(context);
        settings = new PreferenceStore(context);
    }

    /**
     * A note counts as liked when the stored like data contains its id. Picasso then loads the
     * done or the clear favourite drawable into the row's like icon.
     */
    private void updateLikeIcon(NotesViewHolder holder,NoteF noteF) {
        if (settings.getLikeJson().contains(noteF.id)) {
            Picasso.get().load(R.drawable.ic_fav_done).into(holder.likeIcon);
        } else {
            Picasso.get().load(R.drawable.ic_fav_clear).into(holder.likeIcon);
        }

    }

    @Override
    public void onBindViewHolder(NotesViewHolder holder, int _p) {
        // The binding position is captured by the handlers below.
        int position = holder.getBindingAdapterPosition();
        final NoteF noteF = notes.get(position);

        // Large notes are locked for non-subscribers
        if(noteF.isLarge && settings.isLarge4Subscriber() && !settings.hasPaidAccess()) {
            holder.contentView.setTextColor(0x55995555);

        }else {
            holder.contentView.setTextColor(0xff00002e);

        }

        updateLikeIcon(holder, noteF);

        String cont = noteF.content;
        holder.contentView.setText(cont);

        holder.categoryView.setText(noteF.cat);
        boolean isEn = false;
        StringBuilder sb = new StringBuilder();
        // With tags, the category line is replaced by each tag prefixed with #, then the used
        // count and the likes count. For example, tags en and dua with used 3 and likes 5 give
        // "#en #dua  ✒:3" followed by the likes mark and 5.
        if (noteF.tags != null && noteF.tags.size() > 0) {
            for (String tag : noteF.tags) {
                sb.append("#");
                sb.append(tag);
                sb.append(" ");

                // A tag equal to en in any letter case marks the note as English, which picks the
                // smaller text size and tighter line spacing below.
                if (tag.toLowerCase().equals("en")) {
                    isEn = true;
                }
            }
            sb.append(" ✒:").append(noteF.used).append(" \uD83D\uDC96:").append(noteF.likes);

            holder.categoryView.setText(sb.toString());

            if (isEn) {
                holder.contentView.setTextSize(10);
                holder.contentView.setLineSpacing(1, 1);
            } else {
                holder.contentView.setTextSize(20);
                holder.contentView.setLineSpacing(1.4f, 1.4f);
            }

        }
        // cat must not be null because each branch calls equals on it. Error rows clear the row's
        // listeners and return here.
        if (noteF.cat.equals("error")) {
            holder.contentView.setText(cont);
            holder.contentView.setTextColor(0xffff0000);
            // Handlers from an earlier bind of this holder are cleared, because this branch
            // returns before new ones are set.
            holder.likeIcon.setOnClickListener(null);
            holder.editIcon.setOnClickListener(null);
            holder.contentView.setOnClickListener(null);
            holder.contentView.setOnLongClickListener(null);
            return;
        } else if (!noteF.cat.equals("text")) {
            holder.contentView.setTextColor(0xff007700);
            holder.contentView.setText(noteF.content);
            holder.contentView.setTextSize(12);
            holder.categoryView.setVisibility(View.GONE);
            holder.editIcon.setVisibility(View.GONE);
        } else {
            holder.contentView.setTextColor(0xff00002e);
            holder.contentView.setTextSize(18);
            holder.categoryView.setVisibility(View.VISIBLE);
            holder.editIcon.setVisibility(View.VISIBLE);
        }

        holder.likeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The icon is read back from settings right after the callback, so it shows the
                // new state only if the listener has already stored it.
                listener.onLikeToggled(noteF, position);
                updateLikeIcon(holder,noteF);
            }
        });

        holder.editIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent quickEditorIntent = new Intent(context, QuickEditorAct.class);
                // NEW_TASK lets the editor start even when the adapter's context is not an
                // Activity.
                quickEditorIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                quickEditorIntent.putExtra(Intent.EXTRA_TEXT, noteF.content);
                context.startActivity(quickEditorIntent);
            }
        });

        holder.contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // This is the same lock test used for the row styling. A locked note shows a toast
                // and nothing else happens.
                if(noteF.isLarge&&settings.isLarge4Subscriber()&&!settings.hasPaidAccess()) {
                    helper.showInfoToast(context.getString(R.string.for_prem_only));
                    return;
                }

                if (noteF.cat.equals("text")) {
                    listener.onNoteSelected(noteF, position, false);
                } else {
                    // A non-text note is handed to AppConfigManager, and its used count is
                    // incremented through FirebaseManager.
                    AppConfigManager appConfigManager = new AppConfigManager(context);
                    appConfigManager.handleNote(noteF);
                    FirebaseManager.getInstance(context).incrementUsedCount(noteF);
                }
            }
        });

        holder.contentView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {

                if(noteF.isLarge&&settings.isLarge4Subscriber()&&!settings.hasPaidAccess()) {
                    helper.showLongToast("This Content for subscribers only..");
                    return true;
                }


                // A long press selects the note with the rot flag set, which a plain tap on a text
                // note leaves false.
                listener.onNoteSelected(noteF, position, true);

                helper.animateView(view, R.anim.rotate_scale);
                return true;
            }
        });

    }


    @Override
    public NotesViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new NotesViewHolder(LayoutInflater.from(context).inflate(R.layout.row_notes_list, parent, false));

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
        return position;
    }


    public interface NotesListener {
        void onNoteSelected(NoteF noteF, int _p, boolean rot);
        void onLikeToggled(NoteF noteF, int _p);
    }

    static class NotesViewHolder extends RecyclerView.ViewHolder {
        private TextView contentView,categoryView ,  editIcon;
        private ImageView likeIcon;

        NotesViewHolder(View view) {
            super(view);
            RelativeLayout rootLayout = view.findViewById(R.id.rlMain);
            contentView = view.findViewById(R.id.tvContent);
            likeIcon = view.findViewById(R.id.ivLike);
            categoryView =view.findViewById((R.id.tvCatag));
            editIcon = view.findViewById(R.id.ivEdit);

        }
    }

}
