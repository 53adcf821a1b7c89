/*
 * Shows a list of WordExt entries by their ext text as rows in a RecyclerView and forwards taps
 * and long presses to an OnWordExtClickListener with the entry and its position. Each row's
 * listeners capture the position and entry from bind time. A tap moves selectedPosition and
 * rebinds the previous and new rows. setWordExts replaces the list and scrolls to the top once
 * onAttachedToRecyclerView has stored the RecyclerView.
 */
package com.brisalix.harakatpad.db_room;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import app.dialog.AndroidHelper;

import com.brisalix.harakatpad.R;

import java.util.List;

public class WordExtAdapter extends RecyclerView.Adapter<WordExtAdapter.WordExtViewHolder> {

    /**
     * Callbacks receive the entry and the position captured when the row was bound.
     */
    public interface OnWordExtClickListener{
        void onWordExtClick(WordExt item, int position);
        void onWordExtLongClick(WordExt item, int position);
    }

    static class WordExtViewHolder extends RecyclerView.ViewHolder {

        private TextView text;
        private CardView card;
        WordExtViewHolder(View itemView) {
            super(itemView);
            text = itemView.findViewById(R.id.tvContent);
            card = itemView.findViewById(R.id.rlMain);

        }
    }

    private Context context;
    private OnWordExtClickListener listener;
    private AndroidHelper animator;
    private List<WordExt> wordExts;
    /**
     * Last tapped index, starting at 0; each tap rebinds the old and the new index.
     */
    private int selectedPosition = 0;

    public WordExtAdapter(Context context, List<WordExt> wordExtList, OnWordExtClickListener listener) {
        this.context = context;
        this.listener = listener;
        this.wordExts = wordExtList;
        initAdapter();
    }

    private void initAdapter(){
        // Stable ids are enabled, with getItemId returning the position as the id.
        setHasStableIds(true);
        animator = new AndroidHelper(context);
    }

    @Override
    public void onBindViewHolder(final WordExtViewHolder holder, final int index) {
        // The entry is looked up by the index argument, and both listeners capture this pos.
        final int pos = index;
        final WordExt wordExt = wordExts.get(pos);
        // Runs on every bind, so rows refreshed after a tap replay the roll-in animation.
        animator.animateView(holder.text, R.anim.roll_in_start);
        holder.text.setText(wordExts.get(pos).ext);

        holder.text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Notifying the old index before reassigning it rebinds both the previously and
                // the newly tapped rows; going from row 0 to row 3 rebinds 0 and 3.
                notifyItemChanged(selectedPosition);
                selectedPosition = pos;
                notifyItemChanged(selectedPosition);

                listener.onWordExtLongClick(wordExt,pos);
                animator.animateView(holder.card, R.anim.scale_in);

            }
        });
        holder.text.setLongClickable(true);
        holder.text.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {

                listener.onWordExtClick(wordExt,pos);
                animator.animateView(holder.card, R.anim.scale_in);
                // Returning false leaves the long press unconsumed, so releasing the finger
                // afterwards also runs the tap handler.
                return false;
            }
        });
    }


    @Override
    public WordExtViewHolder onCreateViewHolder(ViewGroup parent, int position) {
        return new WordExtViewHolder(
                LayoutInflater.from(context).inflate(R.layout.row_words_etx,parent,false));
    }

    /**
     * Replaces the list reference and rebinds every row; scrollToPosition(0) is called only for a non-empty list
     * once a RecyclerView is known.
     */
    public void setWordExts(List<WordExt> objectList){
        this.wordExts = objectList;
        notifyDataSetChanged();
        if(recyclerView!=null && !objectList.isEmpty()){
            try {
                recyclerView.scrollToPosition(0);
            }catch (Exception e){}
        }
    }


    @Override
    public int getItemCount() {
        // The row count follows whichever list was last passed to the constructor or setWordExts.
        return wordExts.size();
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so it tracks places in the list rather than particular entries.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // One view type per position means holders are recycled only for the same position.
        return position;
    }

    private RecyclerView recyclerView;

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);

        // Stored for setWordExts; it is null until the adapter is attached.
        this.recyclerView = recyclerView;
    }
}
