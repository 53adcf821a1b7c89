/*
 * Binds photo notes into cards. Each card shows a shortened text, the image that Glide loads from
 * the note's content string, a tag and count line, and a like icon. Taps, long presses, share
 * clicks and like clicks play the scale_in animation and go to PhotoActionListener with the note
 * and its position. The like icon comes from PreferenceStore and is shown filled when the stored
 * liked-image value contains the note's id.
 */
package com.brisalix.harakatpad.images;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.github.chrisbanes.photoview.PhotoView;
import com.brisalix.harakatpad.R;
import com.brisalix.harakatpad.fast.NoteF;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import app.dialog.AppDialogHelper;
import app.prefs.PreferenceStore;

public class PhotoNoteAdapter extends RecyclerView.Adapter<PhotoNoteAdapter.PhotoViewHolder> {

    public ArrayList<NoteF> items;
    private Context context;
    private AppDialogHelper animator;
    private PhotoActionListener listener;
    private PreferenceStore prefs;

    public interface PhotoActionListener {

        void onLikeClicked(NoteF note, int position);

        void onShareClicked(NoteF note, int position);

        void onLongPress(NoteF note, int position);

        void onImageClicked(NoteF note, int position, PhotoView photoView);
    }

    public PhotoNoteAdapter(Context context, ArrayList<NoteF> items, PhotoActionListener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
        initialize();
    }

    /**
     * Picasso loads the done or the clear favourite drawable into the like button, depending on
     * whether the note id appears in the value from getLikeImgJson.
     */
    private void updateFavoriteIcon(PhotoViewHolder holder, NoteF noteF) {
        boolean bol = prefs.getLikeImgJson().contains(noteF.id);
        if (bol) {
            Picasso.get().load(R.drawable.ic_fav_done).into(holder.likeButton);
        } else {
            Picasso.get().load(R.drawable.ic_fav_clear).into(holder.likeButton);
        }
    }

    private void initialize() {
        setHasStableIds(true);
        animator = new AppDialogHelper(context);
        prefs = new PreferenceStore(context);
        NoteF noteF = new NoteF();
        noteF.convertNoteFJsonToStrArray(prefs.getLastImgJson());
    }

    @Override
    public PhotoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.row_photos_act, parent, false);
        return new PhotoViewHolder(view);
    }

    @Override
    public void onBindViewHolder(PhotoViewHolder holder, int position) {
        final int adapterPosition = holder.getLayoutPosition();
        final NoteF note = items.get(adapterPosition);
        // Animates the card on every bind, as well as on every tap below.
        animator.animateView(holder.root, R.anim.scale_in);
        String displayText = note.content;
        // Shorten long texts to their head and tail
        if (displayText.length() > 150) {
            displayText = displayText.substring(0, 90) + " [...............] " + displayText.substring(displayText.length() - 40);
        }
        holder.contentView.setText(displayText);
        updateFavoriteIcon(holder, note);
        // The same content string is the image source for Glide; DiskCacheStrategy.NONE keeps the
        // image out of Glide's disk cache.
        Glide.with(context)
                .load(note.content)
                .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.NONE)
                .into((holder.imageView));
        // The category is the default label, and it is replaced below when the note has tags.
        holder.categoryView.setText(note.cat);
        StringBuilder sb = new StringBuilder();
        // With at least one tag, the label becomes each tag with a leading # and a trailing space,
        // followed by the used and likes counts, each after its own symbol; for example, tags a
        // and b begin the label with "#a #b ".
        if (note.tags != null && note.tags.size() > 0) {
            for (String i : note.tags) {
                sb.append("#")
                        .append(i)
                        .append(" ");
            }
            sb.append(" \u2712:")
                    .append(note.used)
                    .append(" \uD83D\uDC96:")
                    .append(note.likes);
            holder.categoryView.setText(sb.toString());
        }
        // Notes in the error category get their text and no click handlers on this bind.
        if (note.cat.equals("error")) {
            holder.contentView.setText(displayText);
            return;
        }
        holder.imageView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                animator.animateView(holder.root, R.anim.scale_in);
                listener.onLongPress(note, adapterPosition);
                return true;
            }
        });
        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                animator.animateView(holder.root, R.anim.scale_in);
                listener.onImageClicked(note, adapterPosition, holder.imageView);
            }
        });

        holder.shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                animator.animateView(holder.root, R.anim.scale_in);
                listener.onShareClicked(note, adapterPosition);
            }
        });
        holder.likeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                animator.animateView(holder.root, R.anim.scale_in);
                listener.onLikeClicked(note, adapterPosition);
                // Runs after the listener, so any like state the listener stored in prefs during
                // the call shows at once.
                updateFavoriteIcon(holder, note);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // One view type per position, so holders are never shared between positions.
        return position;
    }

    static class PhotoViewHolder extends RecyclerView.ViewHolder {
        private PhotoView imageView;
        private TextView contentView;
        private TextView categoryView;
        private TextView shareButton;
        private ImageView likeButton;
        private RelativeLayout root;

        PhotoViewHolder(View itemView) {
            super(itemView);
            root = itemView.findViewById(R.id.rlMain);
            contentView = itemView.findViewById(R.id.tvContent);
            likeButton = itemView.findViewById(R.id.ivLike);
            shareButton = itemView.findViewById(R.id.tvShare);
            categoryView = itemView.findViewById(R.id.tvCatag);
            imageView = itemView.findViewById(R.id.givImgs);
        }
    }
}
