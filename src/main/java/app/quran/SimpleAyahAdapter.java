/*
 * Lists plain ayah texts with their numbers, taken from two parallel string lists, with one row
 * per entry of the text list. Each bind inserts U+0640 in two letter sequences and sets the number
 * through AppDialogHelper.toArabicDigits. When the stored text holds the escaped phrase with more
 * after it, the phrase is put on its own line. A tap on the row's menu area goes through
 * RemoveClickListener and RemoveConfirmListener, which reach this adapter's package-private
 * context and callback fields. callback is the Context, cast to AyahActionListener when the
 * adapter is attached.
 */
package app.quran;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brisalix.harakatpad.R;

import java.util.ArrayList;
import java.util.List;

import app.ayah.AyahActionListener;
import app.dialog.AppDialogHelper;

public class SimpleAyahAdapter extends RecyclerView.Adapter<SimpleAyahAdapter.SimpleViewHolder> {

    /**
     * Package-private rather than private because RemoveClickListener and RemoveConfirmListener
     * read context and callback directly.
     */
    Context context;
    AyahActionListener callback;
    /**
     * texts and numbers are read at the same position, but getItemCount uses only texts, so
     * numbers needs at least as many entries.
     */
    private List<String> texts;
    private List<String> numbers;

    private AppDialogHelper numerals;

    static class SimpleViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout menuLayout;
        TextView ayaNumberView;
        TextView nameView;

        SimpleViewHolder(View view) {
            super(view);
            menuLayout = view.findViewById(R.id.rlMainTopMenu);
            nameView = view.findViewById(R.id.tvName);
            ayaNumberView = view.findViewById(R.id.tvayaNo);
        }
    }

    public SimpleAyahAdapter(final Context context, ArrayList<String> items, ArrayList<String> ayaaNumbers, AppDialogHelper convert) {
        this.context = context;
        this.texts = items;
        this.numbers = ayaaNumbers;
        this.numerals = convert;
    }

    @Override
    public SimpleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(context).inflate(R.layout.row_ayath, parent, false);
        SimpleViewHolder simpleViewHolder = new SimpleViewHolder(view);
        return simpleViewHolder;
    }

    @Override
    public void onBindViewHolder(final SimpleViewHolder holder, int pos) {
        // Any failure during this bind, such as a numbers list shorter than texts, is caught and
        // its message logged. Any view not yet set then keeps what it showed from its previous
        // bind.
        try {
            String ayah = texts.get(pos);
            String ayaaNO = numbers.get(pos);
            ayah = ayah.replaceAll("\u0644\u0644\u0651\u064e\u0647", "\u0644\u0644\u0651\u064e\u0640\u0647")
                    .replaceAll("\u0644\u0650\u0644\u0651\u064e\u0647", "\u0644\u0650\u0644\u0651\u064e\u0640\u0647");
            holder.nameView.setText(ayah);
            holder.ayaNumberView.setText(numerals.toArabicDigits(ayaaNO));
            // Checked on the stored text, before the replacements above. When the text starts with the prefix and has
            // more after it, the first 39 chars of the replaced text are dropped and the prefix goes on its own line
            // above the rest.
            if (texts.get(pos).contains("\u0628\u0650\u0633\u0652\u0645\u0650 \u0627\u0644\u0644\u0651\u064e\u0647\u0650 \u0627\u0644\u0631\u0651\u064e\u062d\u0652\u0645\u064e\u0646\u0650 \u0627\u0644\u0631\u0651\u064e\u062d\u0650\u064a\u0645\u0650") && !texts.get(pos).equals("\u0628\u0650\u0633\u0652\u0645\u0650 \u0627\u0644\u0644\u0651\u064e\u0647\u0650 \u0627\u0644\u0631\u0651\u064e\u062d\u0652\u0645\u064e\u0646\u0650 \u0627\u0644\u0631\u0651\u064e\u062d\u0650\u064a\u0645\u0650")) {
                String ayah1 = ayah.substring(39);
                holder.nameView.setText(ayah1);
                // Uses a single newline here, where AyahAdapter uses a blank line; the
                // setText(ayah1) just above is overwritten by the next setText.
                String first = "\u0628\u0650\u0633\u0652\u0645\u0650 \u0627\u0644\u0644\u0651\u064e\u0647\u0650 \u0627\u0644\u0631\u0651\u064e\u062d\u0652\u0645\u064e\u0646\u0650 \u0627\u0644\u0631\u0651\u064e\u062d\u0650\u064a\u0645\u0650";
                String result = first + "\n" + ayah1;
                holder.nameView.setText(result);
            }

            // A new listener is made on each bind and captures this pos, so a removal uses the
            // position from the row's latest bind.
            holder.menuLayout.setOnClickListener(new RemoveClickListener(this, pos));
        } catch (Exception x) {
            numerals.logDebug(x.getMessage());
        }
    }

    @Override
    public void onViewRecycled(SimpleViewHolder holder) {
        super.onViewRecycled(holder);
    }

    @Override
    public int getItemCount() {
        return texts.size();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // A Context that does not implement AyahActionListener throws ClassCastException here;
        // before attach, callback is null.
        callback = (AyahActionListener) context;
    }

}
