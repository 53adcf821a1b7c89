/*
 * Shows the gallery path as a row of folder names, each followed by an arrow. A tap on a name goes
 * to the listener with that folder and its current row position. setFolders swaps in a new list
 * and redraws every row. The adapter keeps the list it is given, not a copy, so the caller's later
 * edits to it show only after a notify.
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

import java.util.ArrayList;

import n9.FolderItem;

/** The breadcrumb of the gallery: one entry per folder from the root to the shown one. */
public class FolderListAdapter extends RecyclerView.Adapter<FolderListAdapter.FolderHolder> {

    public interface FolderClickListener {
        void onFolderClick(FolderItem folder, int position);
    }

    private final Context context;
    private ArrayList<FolderItem> folders;
    private final FolderClickListener listener;

    public FolderListAdapter(Context context, ArrayList<FolderItem> folders, FolderClickListener listener) {
        this.context = context;
        this.folders = folders;
        this.listener = listener;
    }

    public void setFolders(ArrayList<FolderItem> folders) {
        this.folders = folders;
        // The new list may differ in length and content from the old one, so all rows are rebound.
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public FolderHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new FolderHolder(LayoutInflater.from(context).inflate(R.layout.row_gallery_folder, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull FolderHolder holder, int position) {
        FolderItem folder = folders.get(position);
        // The arrow is added to every name, the last one included.
        holder.name.setText(folder.file.getName() + " ▶");
        // The position is read when the tap happens, not when the row is bound, so it stays right
        // after rows move; it is -1 (NO_POSITION) if the row is being removed.
        holder.name.setOnClickListener(v -> listener.onFolderClick(folder, holder.getAdapterPosition()));
    }

    @Override
    public int getItemCount() {
        return folders.size();
    }

    static class FolderHolder extends RecyclerView.ViewHolder {
        final TextView name;

        FolderHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.tvFolderName);
        }
    }
}
