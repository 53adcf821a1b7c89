/*
 * Shows the full list of Surah rows as the number, a marker character and the Arabic name, with a
 * favourite star from each item's selected flag and the highlight colour on the row whose name
 * equals selected. Tapping a name sets selected, redraws the previously tapped row, recolours the
 * tapped row at once and tells the listener. Tapping the star only flips the flag, keeps the item
 * in the list, redraws the row and passes the whole list to onFavoriteChanged. updateItems
 * replaces the backing list.
 */
package com.brisalix.harakatpad.quran.quran;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brisalix.harakatpad.R;
import com.squareup.picasso.Picasso;
import app.dialog.AppDialogHelper;
import app.model.Surah;

import java.util.ArrayList;

public class SuraAdapter extends RecyclerView.Adapter<SuraAdapter.SuraHolder> {

    public interface SuraListener {
        void onItemClick(Surah surah, int position);

        void onFavoriteChanged(ArrayList<Surah> items);

        void onItemLongClick(Surah surah, int position);
    }

    public String selected = "";
    /**
     * Row tapped last, redrawn on the next tap to clear its highlight; it starts at 1, so the
     * first tap redraws row 1.
     */
    private int lastPosition = 1;
    private ArrayList<Surah> items;
    private AppDialogHelper helper;
    private Context context;
    private SuraListener listener;

    public SuraAdapter(Context context, ArrayList<Surah> items,AppDialogHelper helper,SuraListener listener) {
        this.context = context;
        this.items = items;
        this.helper = helper;
        this.listener = listener;
        // The field starts as "", so the highlight defaults to the name at index 1 of
        // getSurahNames.
        if (selected.isEmpty())
            selected = this.helper.getSurahNames()[1];
    }

    @Override
    public SuraHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.row_sura, parent, false);
        return new SuraHolder(v);
    }

    @Override
    public void onBindViewHolder(SuraHolder holder, @SuppressLint("RecyclerView") final int position) {
        final int adapterPosition = holder.getAdapterPosition();
        final Surah surah = items.get(adapterPosition);
        holder.nameText.setTextColor(selected.equals(surah.arabicName) ? Color.parseColor("#FFDDDD00") : Color.parseColor("#FF00DDDD"));
        Picasso.get().load(surah.selected ? R.drawable.ic_fav_done : R.drawable.ic_fav_clear).into(holder.starView);
        // Adds a leading space before the number: surah 2 gives " 2", then the marker character, a
        // space and the name.
        String text = " " + surah.number + "\uFD3E " + surah.arabicName;
        holder.nameText.setText(text);
        // Rows whose name contains "ames" lose all three listeners, so a recycled holder keeps no
        // handlers from an earlier item, and the return skips setting new ones.
        if (surah.arabicName.contains("ames")) {
            holder.nameText.setOnClickListener(null);
            holder.nameText.setOnLongClickListener(null);
            holder.starView.setOnClickListener(null);
            return;
        }
        holder.nameText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selected = surah.arabicName;
                notifyItemChanged(lastPosition);
                // The tapped row is recoloured directly, so it changes at once; lastPosition is
                // updated last, so the next tap clears this row.
                holder.nameText.setTextColor(Color.parseColor("#FFDDDD00"));
                listener.onItemClick(surah, adapterPosition);
                lastPosition = adapterPosition ;
            }
        });
        holder.nameText.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                listener.onItemLongClick(surah, adapterPosition);
                return true;
            }
        });
        holder.starView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The item stays in the list whether it is starred or not; the listener receives
                // the whole list, with the flag already flipped.
                items.get(adapterPosition).selected = !surah.selected;
                // Redraws the row at the position this row was bound with, so the star image
                // follows the new flag.
                notifyItemChanged(position);
                listener.onFavoriteChanged(items);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class SuraHolder extends RecyclerView.ViewHolder {
        TextView nameText;
        ImageView starView;

        SuraHolder(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.fileNameText);
            starView = itemView.findViewById(R.id.ivStar);
        }
    }

    /**
     * Replaces the list reference and redraws only the row at position; other rows show data from
     * the new list only when they are next bound.
     */
    public void updateItems(int position, ArrayList<Surah> newItems) {
        items = newItems;
        notifyItemChanged(position);
    }
}
