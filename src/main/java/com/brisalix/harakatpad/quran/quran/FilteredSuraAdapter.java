/*
 * Shows a filtered list of Surah rows as the number, a marker character and the Arabic name, with
 * a favourite star taken from each item's selected flag. The row whose name equals selected gets
 * the highlight colour. Tapping a name makes that surah the selected one, redraws the previously
 * tapped row, recolours the tapped row at once and tells the listener. Tapping the star flips the
 * flag; if it turns off, the item is removed from the list, every row is redrawn and the list and
 * surah go to onFavoriteChanged.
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

public class FilteredSuraAdapter extends RecyclerView.Adapter<FilteredSuraAdapter.FilteredSuraHolder> {

    public interface FilteredSuraListener {
        void onItemClick(Surah surah, int position);

        void onFavoriteChanged(ArrayList<Surah> items, Surah item);

        void onItemLongClick(Surah surah, int position);
    }

    public String selected = "";
    private ArrayList<Surah> items;
    private AppDialogHelper helper;
    private Context context;
    private FilteredSuraListener listener;
    /**
     * Row tapped last, redrawn on the next tap to clear its highlight; it starts at 1, so the
     * first tap redraws row 1.
     */
    private int lastPosition = 1;

    public  FilteredSuraAdapter(Context context, ArrayList<Surah> items,AppDialogHelper helper,FilteredSuraListener listener) {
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
    public FilteredSuraHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.row_sura, parent, false);
        return new FilteredSuraHolder(v);
    }

    @Override
    public void onBindViewHolder(FilteredSuraHolder holder, @SuppressLint("RecyclerView") final int position) {
        final int adapterPosition = holder.getAdapterPosition();
        final Surah surah = items.get(adapterPosition);
        holder.nameText.setTextColor(selected.equals(surah.arabicName) ? Color.parseColor("#FFDDDD00") : Color.parseColor("#FF00DDDD"));
        // The star image follows the surah's selected flag: done when set, clear when not.
        Picasso.get().load(surah.selected ? R.drawable.ic_fav_done : R.drawable.ic_fav_clear).into(holder.starView);
        String text = surah.number + "\uFD3E " + surah.arabicName;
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
                // The tapped row is recoloured directly instead of through notifyItemChanged, so
                // it changes at once; lastPosition is updated last, so the next tap clears this
                // row.
                holder.nameText.setTextColor(Color.parseColor("#FFDDDD00"));
                listener.onItemClick(surah, adapterPosition);
                lastPosition = adapterPosition;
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

                // items is the list given to the constructor, so removing an unstarred item also
                // changes the caller's list, and onFavoriteChanged receives that same list.
                items.get(adapterPosition).selected = !surah.selected;
                if (!items.get(adapterPosition).selected) items.remove(adapterPosition);
                // Every row is redrawn, because a removal shifts the positions of all later rows.
                notifyDataSetChanged();
                listener.onFavoriteChanged(items, surah);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class FilteredSuraHolder extends RecyclerView.ViewHolder {
        TextView nameText;
        ImageView starView;

        FilteredSuraHolder(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.fileNameText);
            starView = itemView.findViewById(R.id.ivStar);
        }
    }
}
