/*
 * Binds each File of the shown folder to a grid cell. Folders get a folder icon, image files are
 * loaded by Glide, and any other file gets a generic icon. Taps, long taps and the share button go
 * to ImageItemListener with the file and its current adapter position. A tap also passes the
 * cell's PhotoView to the caller. setItems replaces the whole list.
 */
package com.brisalix.harakatpad.images.gallery;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.brisalix.harakatpad.R;
import com.bumptech.glide.Glide;
import com.github.chrisbanes.photoview.PhotoView;

import java.io.File;
import java.util.List;

import files.ImageFiles;

/** The gallery grid: folders, images and other files of the shown folder. */
public class ImageGridAdapter extends RecyclerView.Adapter<ImageGridAdapter.ItemHolder> {

    public interface ImageItemListener {
        void onItemClick(File file, int position, PhotoView pvImage);

        void onItemLongClick(File file, int position);

        void onItemShare(File file, int position);
    }

    private final Context context;
    private List<File> items;
    private final ImageItemListener listener;

    public ImageGridAdapter(Context context, List<File> items, ImageItemListener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
    }

    public void setItems(List<File> items) {
        this.items = items;
        // The new list may differ entirely from the old one, so every cell is rebound.
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ItemHolder(LayoutInflater.from(context).inflate(R.layout.row_gallery_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ItemHolder holder, int position) {
        File file = items.get(position);
        holder.name.setText(file.getName());
        // Clearing first cancels any Glide load still pending for this recycled cell's previous
        // file, so an old image can't land over the new icon or picture.
        Glide.with(context).clear(holder.image);
        if (file.isDirectory()) {
            holder.image.setImageResource(R.drawable.ic_gallery_folder);
        } else if (ImageFiles.isImageFile(file)) {
            Glide.with(context).load(file).into(holder.image);
        } else {
            holder.image.setImageResource(R.drawable.image_type);
        }
        // Folders have no share button. Visibility is set both ways because a holder is reused for
        // both folders and files.
        holder.share.setVisibility(file.isDirectory() ? View.GONE : View.VISIBLE);
        // Listeners are set again on every bind so they capture this row's file; the position is
        // read at tap time.
        holder.image.setOnClickListener(v -> listener.onItemClick(file, holder.getAdapterPosition(), holder.image));
        holder.image.setOnLongClickListener(v -> {
            listener.onItemLongClick(file, holder.getAdapterPosition());
            // Returning true consumes the long press, so the click listener does not also fire
            // after it.
            return true;
        });
        holder.share.setOnClickListener(v -> listener.onItemShare(file, holder.getAdapterPosition()));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class ItemHolder extends RecyclerView.ViewHolder {
        final PhotoView image;
        final TextView name;
        final TextView share;

        ItemHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.pvGalleryItem);
            name = itemView.findViewById(R.id.tvGalleryItemName);
            share = itemView.findViewById(R.id.tvGalleryItemShare);
        }
    }
}
