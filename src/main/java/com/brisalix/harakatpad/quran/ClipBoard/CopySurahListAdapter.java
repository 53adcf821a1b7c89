/*
 * Shows every Surah returned by Surah.allSurahs as a row with its Arabic name, and reports taps
 * and long presses to a CopySurahSelectListener. The row whose name equals selectedText is drawn
 * yellow and all others cyan. A tap moves the highlight in two steps: it redraws the previously
 * selected row, then recolours the tapped row in place and records its position. Rows whose name
 * contains "ames" get no listeners and no animation.
 */
package com.brisalix.harakatpad.quran.ClipBoard;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brisalix.harakatpad.R;

import java.util.ArrayList;

import app.dialog.AppDialogHelper;
import app.model.Surah;

public class CopySurahListAdapter extends RecyclerView.Adapter<CopySurahListAdapter.CopySurahItemHolder> {
   private Context context;

     private AppDialogHelper helper;

    private ArrayList<Surah> surahs;
    private CopySurahSelectListener listener;
    /**
     * Public so the owning activity can set it and call notifyDataSetChanged to move the
     * highlight. The constructor sets it to the second entry of helper.getSurahNames().
     */
    public String selectedText = "";
    /**
     * Starting at 1 makes the row at index 1 count as the last selected, so it skips the scale-in
     * animation until another row is tapped.
     */
    private int selectedPosition = 1;



    public CopySurahListAdapter(Context context, AppDialogHelper helper, CopySurahSelectListener listener) {
        this.context = context;
        this.helper = helper;
        this.listener = listener;
        surahs = Surah.allSurahs();
        if (selectedText.isEmpty())
            selectedText = this.helper.getSurahNames()[1];
    }

    @Override
    public CopySurahItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.file_listview_layout, parent, false);
        return new CopySurahItemHolder(view);
    }

    @Override
    public void onBindViewHolder(CopySurahItemHolder holder, int position) {
       // The index comes from the holder, not the parameter, and picks both the name and the Surah
       // object from surahs.
       int surahNo = holder.getAdapterPosition();
        String name = surahs.get(surahNo).arabicName;
        final Surah surah=surahs.get(surahNo);
        holder.nameText.setTextColor(selectedText.equals(name) ? Color.YELLOW : Color.CYAN);
        holder.nameText.setText(name);
        // Listeners are cleared because a recycled holder may still carry listeners from an
        // earlier bind.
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
                // The old row is redrawn before selectedPosition changes below, so it rebinds
                // against the new selectedText and turns cyan. The tapped row is recoloured
                // directly rather than rebound.
                notifyItemChanged(selectedPosition);
                holder.nameText.setTextColor(Color.YELLOW);

                // Reports surah.number, not the row index, as the surah number.
                listener.onItemClick(name, surah.number);
                selectedPosition = surahNo ;
            }
        });

        holder.nameText.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {

                listener.onItemLongClick(name, surah.number);
                // Returning false reports the long press as not consumed.
                return false;
            }
        });
    }

    @Override
    public int getItemCount() {
        return surahs.size();
    }

    static class CopySurahItemHolder extends RecyclerView.ViewHolder {
        TextView nameText;

        CopySurahItemHolder(View itemView) {
            super(itemView);
            this.nameText = itemView.findViewById(R.id.fileNameText);
        }
    }

    public interface CopySurahSelectListener {
        void onItemClick(String surahName, int surahNo);

        void onItemLongClick(String surahName, int surahNo);
    }

}
