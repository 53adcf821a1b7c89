/*
 * Shows a list of WordItem entries as tappable text rows in a RecyclerView and reports taps and
 * long presses to an OnWordClickListener. Binding colors each row from the item's flag and the
 * current selectedPosition. A tap moves that selection by refreshing the old and new rows before
 * calling the listener. setWords swaps the whole list and scrolls back to the top once
 * onAttachedToRecyclerView has stored the RecyclerView.
 */
package com.brisalix.harakatpad.db_room;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import app.arabic.WordItem;
import app.dialog.AndroidHelper;

import com.brisalix.harakatpad.R;

import java.util.List;

public class WordAdapter extends RecyclerView.Adapter<WordAdapter.WordViewHolder> {

    /**
     * Both callbacks get the item and its adapter position as read at the moment the gesture
     * fires.
     */
    public interface OnWordClickListener{
        void onWordClick(WordItem item,int position);
        void onWordLongClick(WordItem item,int position);
    }

    static class WordViewHolder extends RecyclerView.ViewHolder {

        private TextView text;
        private CardView card;
        WordViewHolder(View itemView) {
            super(itemView);
            text = itemView.findViewById(R.id.tvContent);
            card = itemView.findViewById(R.id.rlMain);

        }
    }

    private AndroidHelper animator;
    private Context context;
    private OnWordClickListener listener;
    private List<WordItem> words;
    /**
     * Index of the highlighted row; it starts at 0, so the first row is drawn as selected before
     * any tap.
     */
    private int selectedPosition = 0;

    public WordAdapter(Context context, List<WordItem> wordsList,OnWordClickListener listener) {
        this.context = context;
        this.listener = listener;
        this.words = wordsList;
        initAdapter();
    }

    private void initAdapter(){
        // Stable ids are switched on, and getItemId supplies the position itself as each row's id.
        setHasStableIds(true);
        animator = new AndroidHelper(context);
    }

    @Override
    public void onBindViewHolder(final WordViewHolder holder, final int index) {
        // The row is looked up by the index argument, and both listeners read the holder's current
        // position when they fire.
        final int pos = index;
        final WordItem word = words.get(pos);
        // Red for a set boolean1 takes precedence, then dark green for the selected row, else dark
        // blue; with selectedPosition 2, an unflagged row 2 is green and row 3 is blue.
        holder.text.setTextColor(word.boolean1?Color.RED:(pos==selectedPosition?0xFF006600:0xFF00158C));
        // The roll-in animation runs on every bind, including rebinds caused by notifyItemChanged
        // after a tap.
        animator.animateView(holder.text, R.anim.roll_in_start);
        holder.text.setText(word.word);

        holder.text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final int cur = holder.getAdapterPosition();
                // NO_POSITION means the holder is no longer tied to a row, so the tap is dropped.
                if (cur == RecyclerView.NO_POSITION) return;
                // Refreshing the old index before moving the selection repaints it blue and the
                // new row green; tapping row 4 while row 1 is selected rebinds rows 1 and 4.
                notifyItemChanged(selectedPosition);
                selectedPosition = cur;
                notifyItemChanged(selectedPosition);

                listener.onWordClick(words.get(cur),cur);
                animator.animateView(holder.card, R.anim.scale_in);

            }
        });
        holder.text.setLongClickable(true);
        holder.text.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                final int cur = holder.getAdapterPosition();
                if (cur == RecyclerView.NO_POSITION) return false;

                listener.onWordLongClick(words.get(cur),cur);
                animator.animateView(holder.card, R.anim.scale_in);
                // Returning true consumes the long press, so lifting the finger does not also run
                // the tap handler.
                return true;
            }
        });

    }


    @Override
    public WordViewHolder onCreateViewHolder(ViewGroup parent, int position) {
        return new WordViewHolder(
                LayoutInflater.from(context).inflate(R.layout.row_words,parent,false));
    }

    /**
     * Replaces the list reference and rebinds every row; scrollToPosition(0) is called only for a non-empty list
     * once a RecyclerView is known.
     */
    public void setWords(List<WordItem> objectList){
        this.words = objectList;
        notifyDataSetChanged();
        if(recyclerView!=null && !objectList.isEmpty()){
            try{
                recyclerView.scrollToPosition(0);
            }catch (Exception e){}
        }
    }


    @Override
    public int getItemCount() {
        return words.size();
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids follow positions rather than the items at them.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Each position is its own view type, so a recycled holder is reused only for the same
        // position and onCreateViewHolder inflates a row for each new position.
        return position;
    }

    private RecyclerView recyclerView;

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Kept so setWords can scroll to the top; it stays null until the adapter is attached.
        this.recyclerView = recyclerView;
    }
}
