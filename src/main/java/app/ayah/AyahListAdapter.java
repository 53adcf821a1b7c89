/*
 * Shows one row per entry of two parallel string lists in a RecyclerView. Binding takes the text
 * at a position, changes two fixed phrases, sets the number through the helper, and may move a
 * leading phrase onto its own line. Tapping a row's menu area opens a dialog whose remove button
 * reports the holder's current position to the AyahActionListener. The listener is the context
 * itself, cast when the adapter is attached, so the context has to implement that interface.
 */
package app.ayah;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brisalix.harakatpad.R;

import java.util.ArrayList;
import java.util.List;

import app.dialog.AppDialogHelper;

public class AyahListAdapter extends RecyclerView.Adapter<AyahListAdapter.AyahViewHolder> {
    /**
     * The item count comes from this list alone; secondaryTexts is read at the same index and
     * needs at least as many entries.
     */
    private List<String> arabicTexts;
    private List<String> secondaryTexts;
    /**
     * Used to inflate rows, to build dialogs and, cast, as the action listener.
     */
    Context context;
    private AppDialogHelper helper;
    /**
     * This is assigned only in onAttachedToRecyclerView from the context and is null until then.
     */
    AyahActionListener listener;

    /**
     * Both lists are kept by reference, so a caller's later changes show up on the next count or
     * bind.
     */
    public AyahListAdapter(Context context, ArrayList<String> arabicTexts, ArrayList<String> secondaryTexts, AppDialogHelper helper) {
        this.context = context;
        this.arabicTexts = arabicTexts;
        this.secondaryTexts = secondaryTexts;
        this.helper = helper;
    }

    @Override
    public void onViewRecycled(AyahViewHolder holder) {
        super.onViewRecycled(holder);
    }

    @Override
    public int getItemCount() {
        return arabicTexts.size();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // This throws ClassCastException if the context does not implement AyahActionListener; it
        // happens on attach, not at construction.
        listener = (AyahActionListener) context;
    }

    static class AyahViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout menuLayout;
        TextView textView;
        TextView numberView;

        AyahViewHolder(View itemView) {
            super(itemView);
            // All three ids must exist in row_ayath, or findViewById returns null and binding
            // fails inside the try.
            menuLayout = (RelativeLayout) itemView.findViewById(R.id.rlMainTopMenu);
            numberView = (TextView) itemView.findViewById(R.id.tvayaNo);
            textView = (TextView) itemView.findViewById(R.id.tvName);
        }
    }

    @Override
    public void onBindViewHolder(final AyahViewHolder holder, final int position) {
        // Any exception, such as an index out of range in secondaryTexts, is caught here, so the
        // row keeps whatever its views showed before.
        try{
            final String t = arabicTexts.get(position);
            final String no = secondaryTexts.get(position);
            // insert a tatweel into both forms of the divine name
            final String text = t.replaceAll("\u0644\u0644\u0651\u064e\u0647", "\u0644\u0644\u0651\u064e\u0640\u0647")
                    .replaceAll("\u0644\u0650\u0644\u0651\u064e\u0647", "\u0644\u0650\u0644\u0651\u064e\u0640\u0647");
            // This may be replaced further down when the leading phrase is moved to its own line.
            holder.textView.setText(text);
            holder.numberView.setText(helper.toArabicDigits(no));

            // special case for an ayah containing the bismillah: put it on its own line
            if (t.contains("\u0628\u0650\u0633\u0652\u0645\u0650 \u0627\u0644\u0644\u0651\u064e\u0647\u0650 \u0627\u0644\u0631\u0651\u064e\u062d\u0652\u0645\u064e\u0646\u0650 \u0627\u0644\u0631\u0651\u064e\u062d\u0650\u064a\u0645\u0650")
                    && !t.equals("\u0628\u0650\u0633\u0652\u0645\u0650 \u0627\u0644\u0644\u0651\u064e\u0647\u0650 \u0627\u0644\u0631\u0651\u064e\u062d\u0652\u0645\u064e\u0646\u0650 \u0627\u0644\u0631\u0651\u064e\u062d\u0650\u064a\u0645\u0650")) {
                // This drops a fixed 38 chars of t (39 of text, with its tatweel) from the start,
                // wherever the phrase was found.
                String clean = text.substring(39);
                holder.textView.setText(clean);
                String wrapped = "\u0628\u0650\u0633\u0652\u0645\u0650 \u0627\u0644\u0644\u0651\u064e\u0647\u0650 \u0627\u0644\u0631\u0651\u064e\u062d\u0652\u0645\u064e\u0646\u0650 \u0627\u0644\u0631\u0651\u064e\u062d\u0650\u064a\u0645\u0650\n" + clean;
                holder.textView.setText(wrapped);
            }

            // A new click listener is set on each bind and replaces the one a recycled holder had;
            // it captures the holder, not the position, so the position is read at click time.
            holder.menuLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog has only a negative button; closing it any other way changes
                    // nothing.
                    new AlertDialog.Builder(context)
                            .setNegativeButton(R.string.remove, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // notifyItemRemoved runs before the listener is told. Both get the holder's
                                    // current position.
                                    int current = holder.getAdapterPosition();
                                    // NO_POSITION means the holder was removed or the data changed
                                    // before a new layout, so no removal is reported.
                                    if (current == RecyclerView.NO_POSITION) {
                                        return;
                                    }
                                    // Neither list is changed here.
                                    notifyItemRemoved(current);
                                    listener.onRemoveAyah(current);
                                }
                            })
                            .create()
                            .show();
                }
            });
        }catch(Exception e){
            // getMessage can return null, and it is passed on as is.
            helper.logDebug(e.getMessage());
        }
    }

    @Override
    public AyahViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The parent is passed so the row gets its layout params, and attachToRoot is false
        // because RecyclerView adds the view itself.
        View v = LayoutInflater.from(context)
                .inflate(R.layout.row_ayath, parent, false);
        return new AyahViewHolder(v);
    }
}
