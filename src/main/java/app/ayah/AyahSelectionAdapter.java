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

/**
 * Adapter for displaying and selecting Ayahs from a Sura.
 * Shows context menu options like copy/add to list.
 */
public class AyahSelectionAdapter
        extends RecyclerView.Adapter<AyahSelectionAdapter.SelectionViewHolder> {

    /** Holds references to views within each Ayah row. */
    class SelectionViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout menuLayout;
        TextView textView;
        TextView numberView;

        SelectionViewHolder(View itemView) {
            super(itemView);
            menuLayout = (RelativeLayout) itemView.findViewById(R.id.rlMainTopMenu);
            numberView = (TextView) itemView.findViewById(R.id.tvayaNo);
            textView = (TextView) itemView.findViewById(R.id.tvName);
        }
    }

    private Context context;
    /**
     * These are parallel lists: each "add to list" appends to both, so an index matches across
     * them. Repeated adds append duplicates.
     */
    private ArrayList<String> selectedTexts;
    private ArrayList<String> selectedSources;
    /**
     * This is set only in onAttachedToRecyclerView, by casting context, and is null until then.
     */
    private AyahActionListener listener;
    private AppDialogHelper helper;

    private List<String> arabicTexts;
    private List<String> secondaryTexts;

    /**
     * Construct adapter with Ayah texts, numbers, and helper.
     *
     * @param ctx    context for dialogs and resources
     * @param main   Arabic text of each Ayah
     * @param second secondary text or ayah numbers (as String)
     * @param h      helper for digit conversion and view styling
     */
    public AyahSelectionAdapter(Context ctx,
                                ArrayList<String> main,
                                ArrayList<String> second,
                                AppDialogHelper h) {
        // The lists are kept by reference, not copied.
        context = ctx;
        arabicTexts = main;
        secondaryTexts = second;
        helper = h;
        selectedTexts = new ArrayList<>();
        selectedSources = new ArrayList<>();
    }

    @Override
    public void onBindViewHolder(SelectionViewHolder holder, final int position) {
        final String text = arabicTexts.get(position);
        // secondaryTexts needs at least as many entries as arabicTexts, since the item count comes
        // only from arabicTexts.
        final String no = secondaryTexts.get(position);
        // insert a tatweel into both forms of the divine name
        final String fixedText = text.replaceAll("\u0644\u0644\u0651\u064e\u0647", "\u0644\u0644\u0651\u064e\u0640\u0647")
                .replaceAll("\u0644\u0650\u0644\u0651\u064e\u0647", "\u0644\u0650\u0644\u0651\u064e\u0640\u0647");
        // replaceAll treats its patterns as regexes, but these contain no metacharacters, so they
        // match literally.
        holder.textView.setText(fixedText);
        holder.numberView.setText(helper.toArabicDigits(no));

        helper.animateView(holder.menuLayout, R.anim.scale_in);

        // special case for the bismillah at the start of the first ayah: put it on its own line
        if (position == 0) {
            // The phrase is matched anywhere, but the cut below always removes the first 39 chars
            // of fixedText (38 of text, before its tatweel).
            // A text that is only the phrase is left as is.
            if (text.contains("\u0628\u0650\u0633\u0652\u0645\u0650 \u0627\u0644\u0644\u0651\u064e\u0647\u0650 \u0627\u0644\u0631\u0651\u064e\u062d\u0652\u0645\u064e\u0646\u0650 \u0627\u0644\u0631\u0651\u064e\u062d\u0650\u064a\u0645\u0650")
                    && !text.equals("\u0628\u0650\u0633\u0652\u0645\u0650 \u0627\u0644\u0644\u0651\u064e\u0647\u0650 \u0627\u0644\u0631\u0651\u064e\u062d\u0652\u0645\u064e\u0646\u0650 \u0627\u0644\u0631\u0651\u064e\u062d\u0650\u064a\u0645\u0650")) {
                // The fixed-length prefix is dropped. This setText is replaced by the wrapped text
                // right after.
                String clean = fixedText.substring(39);
                holder.textView.setText(clean);
                String wrapped = "\u0628\u0650\u0633\u0652\u0645\u0650 \u0627\u0644\u0644\u0651\u064e\u0647\u0650 \u0627\u0644\u0631\u0651\u064e\u062d\u0652\u0645\u064e\u0646\u0650 \u0627\u0644\u0631\u0651\u064e\u062d\u0650\u064a\u0645\u0650\n" + clean;
                holder.textView.setText(wrapped);
            }
        }

        holder.menuLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The which index follows this array order: 0 copy, 1 add, 2 full sura. 3 (cancel)
                // matches no branch and just closes the dialog.
                String[] options = {
                        context.getString(R.string.cop_ayat_close),
                        context.getString(R.string.add_aya_to_list),
                        context.getString(R.string.add_full_sura),
                        context.getString(R.string.cancel)
                };
                new AlertDialog.Builder(context)
                        .setTitle(R.string.sekect_option)
                        .setItems(options, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (which == 0) {
                                    // This passes the adapter position, not the ayah number held
                                    // in no.
                                    listener.onCopyAyah(position);
                                }
                                // This stores fixedText, which carries the tatweel but not the
                                // line break the row displays.
                                if (which == 1) {
                                    // “Add to list”
                                    selectedTexts.add(fixedText);
                                    selectedSources.add(no);
                                    // Append selected Ayah to the list:
                                    listener.onAddAyahToList(position);
                                }
                                if (which == 2) {
                                    // add the full sura
                                    listener.onAddFullSura();
                                }
                            }
                        })
                        .create()
                        .show();
            }
        });

        // This builds the same menu as a plain click, so the two handlers must stay in step.
        holder.menuLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                String[] options = {
                        context.getString(R.string.cop_ayat_close),
                        context.getString(R.string.add_aya_to_list),
                        context.getString(R.string.add_full_sura),
                        context.getString(R.string.cancel)
                };
                new AlertDialog.Builder(context)
                        .setTitle(R.string.sekect_option)
                        .setItems(options, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (which == 0) {
                                    listener.onCopyAyah(position);
                                }
                                if (which == 1) {
                                    // “Add to list”
                                    selectedTexts.add(fixedText);
                                    selectedSources.add(no);
                                    // Append selected Ayah to the list:
                                    listener.onAddAyahToList(position);
                                }
                                if (which == 2) {
                                    // add the full sura
                                    listener.onAddFullSura();
                                }
                            }
                        })
                        .create()
                        .show();
                // Returning true consumes the long press, so the click listener does not also open
                // a menu.
                return true;
            }
        });
    }


    @Override
    public SelectionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v =  LayoutInflater.from(context)
                .inflate(R.layout.row_ayath, parent, false);
        return new SelectionViewHolder(v);
    }

    @Override
    public void onViewRecycled(SelectionViewHolder holder) {
        super.onViewRecycled(holder);
    }

    @Override
    public int getItemCount() {
        return arabicTexts.size();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // This throws ClassCastException if the context does not implement AyahActionListener.
        listener = (AyahActionListener) context;
    }
}
