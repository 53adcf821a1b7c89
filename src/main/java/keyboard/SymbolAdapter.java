/*
 * Shows a list of symbol strings as tappable cards and reports each tap to a SymbolListener, then
 * plays a scale animation on the card. Stable ids and view types both equal the position.
 */
package keyboard;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.brisalix.harakatpad.R;

import java.util.ArrayList;

import app.dialog.AndroidHelper;

public class SymbolAdapter extends RecyclerView.Adapter<SymbolAdapter.SymbolViewHolder> {

    private Context context;
    private ArrayList<String> symbols;
    private SymbolListener listener;
    private AndroidHelper helper;

    public SymbolAdapter(Context context, ArrayList<String> symbols, SymbolListener listener) {
        this.context = context;
        this.listener = listener;
        this.symbols = symbols;
        init();
    }

    private void init() {
        setHasStableIds(true);
        helper = new AndroidHelper(context);
    }

    @Override
    public void onBindViewHolder(SymbolViewHolder holder, final int pos) {
        // The position captured here is used at click time to read the symbol again from the list.
        final int position = holder.getAdapterPosition();
        final String symbol = symbols.get(position);

        holder.textView.setText(symbol);
        // Entries longer than two characters are set to 20 pixels rather than scaled units. For
        // example, "ab" keeps the layout size while "abc" is set to 20 px.
        if (symbol.length() > 2) {
            holder.textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 20);
        }

        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onSymbolClick(symbols.get(position), position);
                helper.animateView(holder.cardView, R.anim.scale_in);
            }
        });
    }

    @Override
    public SymbolViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SymbolViewHolder(LayoutInflater.from(context).inflate(R.layout.row_symbol, parent, false));
    }

    static class SymbolViewHolder extends RecyclerView.ViewHolder {
        private AppCompatTextView textView;
        private CardView cardView;

        SymbolViewHolder(View v) {
            super(v);
            textView = (AppCompatTextView) v.findViewById(R.id.tvName);
            cardView = (CardView) v.findViewById(R.id.rlMain);
        }
    }

    @Override
    public int getItemCount() {
        return symbols.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public interface SymbolListener {
        void onSymbolClick(String symbol, int pos);
    }

    /**
     * Each position is its own view type, so RecyclerView pools holders per row and never hands
     * one row's holder to another.
     */
    @Override
    public int getItemViewType(int position) { return position; }

}
