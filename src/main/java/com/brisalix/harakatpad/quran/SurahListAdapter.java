/*
 * Shows each string of surahNames as a row and forwards taps and long presses to a
 * SurahSelectListener. The row equal to selectedText is drawn yellow and the others cyan. A tap
 * redraws the previously selected row, then recolours the tapped row in place. Unlike
 * CopySurahListAdapter, it reports the row index itself as the surah number.
 */
package com.brisalix.harakatpad.quran;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brisalix.harakatpad.R;

import app.dialog.AppDialogHelper;

public class SurahListAdapter extends RecyclerView.Adapter<SurahListAdapter.SurahItemHolder> {
    private Context context;
    private AppDialogHelper helper;

    private String[] surahNames;
    private SurahSelectListener listener;
    public String selectedText = "";
    /**
     * Starting at 1 makes the row at index 1 skip the scale-in animation until another row is
     * tapped.
     */
    private int selectedPosition = 1;

    public SurahListAdapter(Context context, String[] surahNames, AppDialogHelper helper, SurahSelectListener listener) {
        this.context = context;
        this.surahNames = surahNames;
        this.helper = helper;
        this.listener = listener;
        // "".isEmpty() is true, so selectedText always starts as the second entry of
        // helper.getSurahNames(), not of surahNames.
        if ("".isEmpty())
            selectedText = this.helper.getSurahNames()[1];
    }

    @Override
    public SurahItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.file_listview_layout, parent, false);
        return new SurahItemHolder(view);
    }

    @Override
    public void onBindViewHolder(SurahItemHolder holder, int position) {
        // The holder's position indexes surahNames directly.
        int surahNo = holder.getAdapterPosition();
        String name = surahNames[surahNo];
        holder.nameText.setTextColor(selectedText.equals(name) ? Color.YELLOW : Color.CYAN);
        holder.nameText.setText(name);
        // Listeners are cleared because a recycled holder may keep those from an earlier bind.
        // These rows are also not animated.
        if (name.contains("ames")) {
            holder.nameText.setOnClickListener(null);
            holder.nameText.setOnLongClickListener(null);
            return;
        }
        // animate every item except the last selected one
        if (selectedPosition != surahNo) {
            helper.animateView(holder.itemView, R.anim.scale_in);
        }

        holder.nameText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedText = name;
                // The old row is refreshed before selectedPosition is updated, so it rebinds
                // against the new selectedText and turns cyan.
                notifyItemChanged(selectedPosition);
                holder.nameText.setTextColor(Color.YELLOW);
                // surahNo is the zero-based row index, so the first name reports 0.
                listener.onItemClick(name, surahNo);
                selectedPosition = surahNo;
            }
        });

        holder.nameText.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                listener.onItemLongClick(name, surahNo);
                // Returning false reports the long press as not consumed.
                return false;
            }
        });
    }

    @Override
    public int getItemCount() {
        // One row per array entry. An empty array shows no rows.
        return surahNames.length;
    }

    static class SurahItemHolder extends RecyclerView.ViewHolder {
        TextView nameText;

        SurahItemHolder(View itemView) {
            super(itemView);
            this.nameText = itemView.findViewById(R.id.fileNameText);
        }
    }

    public interface SurahSelectListener {
        void onItemClick(String surahName, int surahNo);

        void onItemLongClick(String surahName, int surahNo);
    }
}
