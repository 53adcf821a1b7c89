/*
 * Shows NoteF entries whose content is loaded as an image or GIF by Glide, with the same text
 * shortened above it and a tags or category line. Like taps and image taps go to a
 * NoteImageListener. The like icon is redrawn from the liked-image ids in PreferenceStore at bind
 * time and after each like tap. A long-press animation on the text is attached only when the
 * helper is in debug mode.
 */
package keyboard;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.brisalix.harakatpad.R;
import com.brisalix.harakatpad.fast.NoteF;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import app.dialog.AndroidHelper;
import app.prefs.PreferenceStore;
import pl.droidsonroids.gif.GifImageView;

public class NoteImageAdapter extends RecyclerView.Adapter<NoteImageAdapter.NoteImageViewHolder> {

    private Context context;
    private ArrayList<NoteF> items;
    private NoteImageListener listener;
    private AndroidHelper helper;
    private PreferenceStore preferences;

    public NoteImageAdapter(Context context, ArrayList<NoteF> items, NoteImageListener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
        init();
    }

    /**
     * Reads the liked-image ids fresh on each call and picks the filled or empty favourite
     * drawable by whether they contain the note id.
     */
    private void updateFavIcon(NoteImageViewHolder holder, NoteF note) {
        if (preferences.getLikeImgJson().contains(note.id)) {
            Picasso.get().load(R.drawable.ic_fav_done).into(holder.likeView);
        } else {
            Picasso.get().load(R.drawable.ic_fav_clear).into(holder.likeView);
        }
    }

    private void init() {
        setHasStableIds(true);
        helper = new AndroidHelper(context);
        preferences = new PreferenceStore(context);
    }

    @Override
    public void onBindViewHolder(NoteImageViewHolder holder, final int pos) {
        final int position = holder.getAdapterPosition();
        final NoteF note = items.get(position);

        helper.animateView(holder.containerView, R.anim.scale_in);
        updateFavIcon(holder, note);

        String content = note.content;
        // Content over 150 characters keeps its first 90 and last 40 characters around a dotted
        // marker. Only the text view gets the cut version; Glide below still receives the full
        // content.
        if (content.length() > 150) {
            content = content.substring(0, 90) + " [...............] " + content.substring(content.length() - 40);
        }


        holder.contentView.setText(content);

        // Disk caching is turned off, so nothing is written to or read from Glide's disk cache for
        // this source.
        Glide.with(context).load(note.content).diskCacheStrategy(DiskCacheStrategy.NONE).into(holder.gifView);


        holder.categoryView.setText(note.cat);

        StringBuilder strBuilder = new StringBuilder();
        // Tags, each prefixed with '#', replace the category text when present.
        if (note.tags != null && note.tags.size() > 0) {
            for (String str : note.tags) strBuilder.append("#" + str + " ");
            holder.categoryView.setText(strBuilder.toString());
        }

        // Error entries get no listeners
        if (note.cat.equals("error")) {
            holder.contentView.setText(content);
            return;
        }


        // Setting click listeners
        holder.likeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The icon is refreshed after the listener runs, so it reflects any like change
                // the listener stored.
                listener.onItemClick(note, position);
                updateFavIcon(holder, note);
            }
        });


        holder.gifView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The GIF view is passed along so the listener receives the exact view that was
                // tapped.
                listener.onGifClick(note, position,holder.gifView);
            }
        });


        // Without debug mode, no long-press listener is set on the text here.
        if (helper.debugMode) {
            holder.contentView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    helper.animateView(v, R.anim.rotate_scale);
                    return true;
                }
            });
        }
    }

    @Override
    public NoteImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new NoteImageViewHolder(LayoutInflater.from(context).inflate(R.layout.row_imgs_list, parent, false));
    }

    static class NoteImageViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout containerView;
        private TextView contentView;
        private ImageView likeView;
        private TextView categoryView;
        private GifImageView gifView;

        NoteImageViewHolder(View v) {
            super(v);
            containerView = (RelativeLayout) v.findViewById(R.id.rlMain);
            contentView = (TextView) v.findViewById(R.id.tvContent);
            likeView = (ImageView) v.findViewById(R.id.ivLike);
            categoryView = (TextView) v.findViewById(R.id.tvCatag);
            gifView = (GifImageView) v.findViewById(R.id.givImgs);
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

    /**
     * Position as view type gives every row its own holder type, so holders are only reused for
     * the same position.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    public interface NoteImageListener {
        void onItemClick(NoteF note, int pos);

        void onGifClick(NoteF note, int pos, GifImageView gifImageView);
    }
}
