/*
 * Renders NoteF entries as cards whose look and tap behaviour depend on the category. "error"
 * entries are shown in red with no listeners. "text" entries keep the category line and hand taps
 * to the listener. Every other category shows the full content in small type, is applied through
 * AppConfigManager, and has its used count raised in FirebaseManager. Large notes under the
 * subscriber preference are blocked on tap and long press with a toast. The like icon is redrawn
 * from the liked ids in PreferenceStore at bind time and after each like tap.
 */
package keyboard;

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
import com.brisalix.harakatpad.notes.QuickEditorAct;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import app.dialog.AndroidHelper;
import app.dialog.FirebaseManager;
import app.prefs.PreferenceStore;

public class NoteCardAdapter extends RecyclerView.Adapter<NoteCardAdapter.NoteCardViewHolder> {

    private Context context;
    private ArrayList<NoteF> items;
    private NoteCardListener listener;
    private AndroidHelper helper;
    private PreferenceStore preferences;

    public NoteCardAdapter(Context context, ArrayList<NoteF> items, NoteCardListener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
        init();
    }

    private void init() {
        setHasStableIds(true);
        helper = new AndroidHelper(context);
        preferences = new PreferenceStore(context);
    }

    /**
     * Chooses the filled or empty favourite drawable by checking whether the liked-ids value from
     * the store contains the note id; the value is read fresh on every call.
     */
    private void updateFavIcon(NoteCardViewHolder holder, NoteF note) {
        if (preferences.getLikeJson().contains(note.id)) {
            Picasso.get().load(R.drawable.ic_fav_done).into(holder.likeView);
        } else {
            Picasso.get().load(R.drawable.ic_fav_clear).into(holder.likeView);
        }
    }

    @Override
    public void onBindViewHolder(NoteCardViewHolder holder, final int pos) {
        final int position = holder.getAdapterPosition();
        final NoteF note = items.get(position);

        if (note.isLarge && preferences.isLarge4Subscriber()) {
            holder.contentView.setTextColor(0x55995555);
        } else {
            holder.contentView.setTextColor(0xff00002e);
        }

        updateFavIcon(holder, note);

        String content = note.content;
        // Long content is shortened to its first 90 and last 40 characters around a marker, so a
        // 200-character note becomes 90 + 13 + 40 = 143 characters. Non-text categories later
        // replace it with the full content.
        if (content.length() > 150) {
            content = content.substring(0, 90) + "______ ______" + content.substring(content.length() - 40);
        }


        holder.contentView.setText(content);

        holder.categoryView.setText(note.cat);

        StringBuilder strBuilder = new StringBuilder();
        // When tags exist, the category line is replaced by the tags, each prefixed with '#', plus
        // the used and like counts. A tag equal to "en" in any letter case selects smaller text
        // with plain line spacing.
        if (note.tags != null && note.tags.size() > 0) {
            boolean isEn=false;
            for (String str : note.tags) {
                strBuilder.append("#" + str + " ");
                if(str.toLowerCase().equals("en"))
                    isEn=true;
            }
            strBuilder.append(" " + "\u2712:" + note.used + " \uD83D\uDC96:" + note.likes);
            holder.categoryView.setText(strBuilder.toString());
            if(isEn){
                holder.contentView.setTextSize(10);
                holder.contentView.setLineSpacing(1,1);
            }else{
                holder.contentView.setTextSize(20);
                holder.contentView.setLineSpacing(1.4f,1.4f);
            }
        }

        // Error entries return before any listener is attached, so this bind gives them no tap
        // handling.
        if (note.cat.equals("error")) {
            holder.contentView.setText(content);
            holder.contentView.setTextColor(0xffff0000);
            return;
        }

        // These sizes override the tag-based sizes set above, while the line spacing from that
        // step stays.
        if (!note.cat.equals("text")) {
            holder.contentView.setTextColor(0xff007700);
            holder.contentView.setText(note.content);
            holder.contentView.setTextSize(12);
            holder.categoryView.setVisibility(View.GONE);
            holder.editView.setVisibility(View.GONE);
        } else {
            holder.contentView.setTextColor(0xff00002e);
            holder.contentView.setTextSize(18);
            holder.categoryView.setVisibility(View.VISIBLE);
        }

        // Setting click listeners
        holder.likeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The icon is redrawn after the listener runs, so it shows whatever like state the
                // listener left in the store.
                listener.onItemClick(note, position);
                updateFavIcon(holder, note);
            }
        });

        holder.editView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent i = new Intent(context, QuickEditorAct.class);
                // The new-task flag lets the editor start from a non-Activity context; the note's
                // full content goes in as the shared text extra.
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                i.putExtra(Intent.EXTRA_TEXT,note.content);

                context.startActivity(i);


            }
        });

        holder.contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Checks run in order. Blocked large notes stop with a toast, text notes go to the
                // listener as a short tap (false), and only other categories reach the config
                // handler and the used-count update.
                if (note.isLarge && preferences.isLarge4Subscriber()) {
                    helper.showInfoToast(context.getString(R.string.for_prem_only));
                    return;
                }

                if (note.cat.equals("text")) {
                    listener.onItemLongClick(note, position, false);
                    return;
                }

                AppConfigManager m = new AppConfigManager(context);
                m.handleNote(note);

                FirebaseManager m3 = FirebaseManager.getInstance(context);
                m3.incrementUsedCount(note);
            }
        });

        holder.contentView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {

                if (note.isLarge && preferences.isLarge4Subscriber()) {
                    helper.showLongToast("This Content for subscribers only..");
                    return true;
                }


                // Long presses pass true to the same listener method, which lets it tell them
                // apart from the short tap on text notes.
                listener.onItemLongClick(note, position, true);
                helper.animateView(v, R.anim.rotate_scale);
                return true;
            }
        });
    }

    @Override
    public NoteCardViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new NoteCardViewHolder(LayoutInflater.from(context).inflate(R.layout.row_notes_list, parent, false));
    }

    static class NoteCardViewHolder extends RecyclerView.ViewHolder {
        private TextView contentView;
        private ImageView likeView;
        private TextView categoryView;
        private TextView editView;

        NoteCardViewHolder(View v) {
            super(v);
            RelativeLayout containerView = (RelativeLayout) v.findViewById(R.id.rlMain);
            contentView = (TextView) v.findViewById(R.id.tvContent);
            likeView = (ImageView) v.findViewById(R.id.ivLike);
            categoryView = (TextView) v.findViewById(R.id.tvCatag);
            editView = (TextView) v.findViewById(R.id.ivEdit);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public interface NoteCardListener {
        void onItemClick(NoteF note, int pos);

        void onItemLongClick(NoteF note, int pos, boolean isLongClick);
    }

    @Override
    public int getItemViewType(int position) { return position; }

}
