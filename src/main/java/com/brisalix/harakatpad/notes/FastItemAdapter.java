/*
 * Lists FastItem entries as cards that show a name and an icon, and forwards taps and long presses
 * to the FastItemListener given at construction. The list reference is stored as passed in, so row
 * count and contents follow the caller's list whenever the RecyclerView asks. Item ids and view
 * types are both the row position.
 */
package com.brisalix.harakatpad.notes;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.brisalix.harakatpad.R;
import com.brisalix.harakatpad.fast.FastItem;

import app.dialog.AppDialogHelper;

import java.util.ArrayList;

public class FastItemAdapter extends RecyclerView.Adapter<FastItemAdapter.FastItemViewHolder> {
    private ArrayList<FastItem> items;
    private FastItemListener listener;
    private Context context;
    private AppDialogHelper helper;

    public FastItemAdapter(Context context, ArrayList<FastItem> items, FastItemListener listener) {
        this.context = context;
        this.listener = listener;
        this.items = items;
        setup();
    }

    private void setup() {
        setHasStableIds(true);
        helper = new AppDialogHelper(context);

    }

    @Override
    public void onBindViewHolder(FastItemViewHolder holder, int _p) {
        // The position is read once at bind time and captured by both handlers below, so they
        // report that position even if the list changes before a tap.
        int position = holder.getBindingAdapterPosition();
        final FastItem item = items.get(position);
        holder.nameView.setText(item.name);
        holder.iconView.setImageDrawable(item.icon);

        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A click re-reads the item from the list at the captured position, while a long
                // press uses the item captured at bind.
                listener.onItemClick(items.get(position), position);
                helper.animateView(holder.cardView, R.anim.scale_in);
            }
        });

        holder.cardView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                listener.onItemLongClick(item, position);
                // Returning true consumes the long press, so no click follows it.
                return true;
            }
        });

    }

    @Override
    public FastItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new FastItemViewHolder(LayoutInflater.from(context).inflate(R.layout.row_fast, parent, false));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        // With stable ids turned on, each row's id is just its position.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Each position is its own view type, so a holder is only ever reused for the same
        // position.
        return position;
    }


    public interface FastItemListener {
        void onItemClick(FastItem item, int _p);
        void onItemLongClick(FastItem item, int _p);
    }

    static class FastItemViewHolder extends RecyclerView.ViewHolder {
        private TextView nameView;
        private ImageView iconView;
        private CardView cardView;

        FastItemViewHolder(View view) {
            super(view);
            nameView = view.findViewById(R.id.tvName);
            cardView = view.findViewById(R.id.rlMain);
            iconView = view.findViewById(R.id.ivIcon);


        }
    }
}
