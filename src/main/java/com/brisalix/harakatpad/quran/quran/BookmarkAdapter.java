/*
 * Lists bookmarked Ayah items as "surah name:ayah number" rows. Rows whose surah name equals
 * selected get one text colour and all other rows get the other. Taps and long presses pass the
 * ayah and its position to the BookmarkListener. The star icon of the row layout is hidden on
 * every row.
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
import app.dialog.AppDialogHelper;
import app.model.Ayah;

import java.util.ArrayList;

public class BookmarkAdapter extends RecyclerView.Adapter<BookmarkAdapter.BookmarkHolder> {
    public interface BookmarkListener {
        void onItemClick(Ayah ayah, int position);

        void onItemLongClick(Ayah ayah, int position);
    }

    /**
     * Surah name to highlight; callers can reassign it, but rows only show the change after they
     * are rebound.
     */
    public String selected = "";
    private ArrayList<Ayah> items;
    private AppDialogHelper helper;
    private Context context;
    private BookmarkListener listener;

    public BookmarkAdapter(Context context, ArrayList<Ayah> items, AppDialogHelper helper, BookmarkListener listener) {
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
    public BookmarkHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.row_aya_bm, parent, false);
        return new BookmarkHolder(v);
    }

    @Override
    public void onBindViewHolder(BookmarkHolder holder, @SuppressLint("RecyclerView") final int position) {
        // The current adapter position is used both to look up the item and as the position passed
        // to the listener.
        final int adapterPosition = holder.getAdapterPosition();
        final Ayah ayah = items.get(adapterPosition);
        // surahNumber indexes the names array directly, so it has to lie within that array's
        // bounds.
        holder.nameText.setTextColor(selected.equals(helper.getSurahNames()[ayah.surahNumber]) ? Color.parseColor("#FFDDDD00") : Color.parseColor("#FF00DDDD"));
        holder.nameText.setText(helper.getSurahNames()[ayah.surahNumber] + ":" + ayah.ayah);
        // The row layout has a star icon, which this list always hides.
        holder.starView.setVisibility(View.GONE);
        holder.nameText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClick(ayah, adapterPosition);
            }
        });
        holder.nameText.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                listener.onItemLongClick(ayah, adapterPosition);
                // Returning true consumes the long press, so no normal click follows it.
                return true;
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class BookmarkHolder extends RecyclerView.ViewHolder {
        TextView nameText;
        ImageView starView;

        BookmarkHolder(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.fileNameText);
            starView = itemView.findViewById(R.id.ivStar);
        }
    }
}
