/*
 * Binds each LearnType to a row showing its title. A tap on the title goes to OnItemClickListener
 * with the type's level cast to int, the row's current adapter position and the tapped TextView.
 * updateItems swaps in a new list and redraws every row. The adapter keeps the caller's list, not
 * a copy.
 */
package com.brisalix.harakatpad.learn_game;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brisalix.harakatpad.R;

import java.util.ArrayList;

/**
 * The learn types of a menu level, one title row each; a tap on a title hands its type on with its level and row
 * position.
 */
public class LearnTypeAdapter extends RecyclerView.Adapter<LearnTypeAdapter.TypeHolder> {

    public interface OnItemClickListener {
        /**
         * As bound below, limit receives the type's level and qTites receives the row position.
         */
        void onItemClick(LearnType learnType, int limit, int qTites, TextView button);
    }

    private final Context context;
    private ArrayList<LearnType> types;
    private final OnItemClickListener listener;

    public LearnTypeAdapter(Context context, ArrayList<LearnType> types, OnItemClickListener listener) {
        this.context = context;
        this.types = types;
        this.listener = listener;
    }

    public void updateItems(ArrayList<LearnType> types) {
        this.types = types;
        // The new list may differ entirely from the old one, so all rows are rebound.
        notifyDataSetChanged();
    }

    @Override
    public TypeHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new TypeHolder(LayoutInflater.from(context).inflate(R.layout.row_learn_type, parent, false));
    }

    @Override
    public void onBindViewHolder(TypeHolder holder, int position) {
        LearnType type = types.get(position);
        // Only the title is shown; the listener gets the whole type.
        holder.titleText.setText(type.title);
        holder.titleText.setOnClickListener(v ->
                listener.onItemClick(type, (int) type.level, holder.getAdapterPosition(), holder.titleText));
    }

    @Override
    public int getItemCount() {
        return types.size();
    }

    static class TypeHolder extends RecyclerView.ViewHolder {
        private final TextView titleText;

        TypeHolder(View itemView) {
            super(itemView);
            titleText = itemView.findViewById(R.id.tvTitle);
        }
    }
}
