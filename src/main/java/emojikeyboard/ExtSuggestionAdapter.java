/*
 * Adapter over a fixed emoji array: each entry gets one row_symbol cell showing getText, and the
 * click listener is rebound on every bind, so a recycled cell always reports the emoji it now
 * shows. The listener comes in through the constructor; EmojiPopup passes a lambda that forwards
 * to its own symbol listener.
 */
package emojikeyboard;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brisalix.harakatpad.R;

import app.emoji.EmojiSymbol;

/**
 * Grid of emoji; a tap hands the emoji to the listener.
 */
public class ExtSuggestionAdapter extends RecyclerView.Adapter<ExtSuggestionAdapter.EmojiViewHolder> {
    private final Context context;
    private final EmojiSymbol[] emojis;
    private final SuggestionListener listener;

    public interface SuggestionListener {
        void onSymbolSelected(EmojiSymbol symbol);
    }

    public ExtSuggestionAdapter(Context context, EmojiSymbol[] emojis, SuggestionListener listener) {
        this.context = context;
        this.emojis = emojis;
        this.listener = listener;
    }

    @Override
    public EmojiViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new EmojiViewHolder(LayoutInflater.from(context).inflate(R.layout.row_symbol, parent, false));
    }

    @Override
    public void onBindViewHolder(EmojiViewHolder holder, int position) {
        // Reads the holder's adapter position instead of the position argument; since the array
        // never changes here, the two agree at bind time.
        final EmojiSymbol emoji = emojis[holder.getAdapterPosition()];
        holder.textView.setText(emoji.getText());
        holder.itemView.setOnClickListener(v -> listener.onSymbolSelected(emoji));
    }

    @Override
    public int getItemCount() {
        // The array length, so an empty page gives an empty grid.
        return emojis.length;
    }

    static class EmojiViewHolder extends RecyclerView.ViewHolder {
        private final TextView textView;

        EmojiViewHolder(View v) {
            super(v);
            textView = v.findViewById(R.id.tvName);
        }
    }
}
