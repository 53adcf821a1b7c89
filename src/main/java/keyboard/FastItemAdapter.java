/*
 * Shows FastItem entries as cards with a name and icon, and reports taps and long taps to a
 * FastItemListener. Each bind plays a roll-down animation on the icon. Each click plays a scale
 * animation on the card after the listener has been told. The AndroidHelper created once in init
 * runs these animations.
 */
package keyboard;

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

import java.util.ArrayList;

import app.dialog.AndroidHelper;

public class FastItemAdapter extends RecyclerView.Adapter<FastItemAdapter.FastItemViewHolder> {

    private Context context;
    private ArrayList<FastItem> items;
    private FastItemListener listener;
    private AndroidHelper helper;

    public FastItemAdapter(Context context, ArrayList<FastItem> items, FastItemListener listener) {
        this.context = context;
        this.listener = listener;
        this.items = items;
        init();
    }

    /**
     * Stable ids are turned on here, and getItemId returns the position, so an item's id changes
     * whenever its position does.
     */
    private void init() {
        setHasStableIds(true);
        helper = new AndroidHelper(context);
    }

    @Override
    public void onBindViewHolder(FastItemViewHolder holder, final int pos) {
        // The adapter position read here is captured by both listeners, which look the item up
        // again in the list at click time rather than reusing the bound item.
        final int position = holder.getAdapterPosition();
        final FastItem item = items.get(position);

        helper.animateView(holder.iconView, R.anim.roll_down);
        holder.nameView.setText(item.name);
        holder.iconView.setImageDrawable(item.icon);

        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClick(items.get(position), position);
                helper.animateView(holder.cardView, R.anim.scale_in);
            }
        });

        holder.cardView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                listener.onItemLongClick(items.get(position), position);
                helper.animateView(holder.cardView, R.anim.scale_in);
                // Returning true consumes the long press, so no normal click fires after it.
                return true;
            }
        });
    }

    @Override
    public FastItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new FastItemViewHolder(LayoutInflater.from(context).inflate(R.layout.row_fast, parent, false));
    }

    static class FastItemViewHolder extends RecyclerView.ViewHolder {
        private TextView nameView;
        private CardView cardView;
        private ImageView iconView;

        FastItemViewHolder(View v) {
            super(v);
            nameView = (TextView) v.findViewById(R.id.tvName);
            cardView = (CardView) v.findViewById(R.id.rlMain);
            iconView = (ImageView) v.findViewById(R.id.ivIcon);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public interface FastItemListener {
        void onItemClick(FastItem item, int pos);
        void onItemLongClick(FastItem item, int pos);
    }

    /**
     * Using the position as view type gives each row its own type, so RecyclerView only reuses a
     * holder for the same position.
     */
    @Override
    public int getItemViewType(int position) { return position; }

}
