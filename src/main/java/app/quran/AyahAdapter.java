/*
 * Shows a RecyclerView list of Ayah rows, each displaying the ayah text after a few string
 * rewrites and its number converted through AppDialogHelper. Tapping or long-pressing a row's menu
 * area opens the same four-option dialog. Its first three choices call the AyahActionListener with
 * the bound position or ask for the full sura. That listener is the Context itself, cast when the
 * adapter is attached to a RecyclerView, so the dialog callbacks rely on that attach having
 * happened.
 */
package app.quran;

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

import app.ayah.AyahActionListener;
import app.dialog.AppDialogHelper;
import app.model.Ayah;

public class AyahAdapter extends RecyclerView.Adapter<AyahAdapter.AyahViewHolder> {

    /**
     * Used to inflate rows, build dialogs and read strings; it must also implement
     * AyahActionListener, because onAttachedToRecyclerView casts it.
     */
    private Context context;
    private AyahActionListener listener;
    private ArrayList<Ayah> items;

    /**
     * selectedNames and selectedSuras each grow by one entry whenever option 1 is chosen: the text
     * as shown and the ayah number as a decimal string, in matching order. Nothing in this class
     * removes from them.
     */
    private ArrayList<String> selectedNames;
    private ArrayList<String> selectedSuras;

    private AppDialogHelper numerals;

    /**
     * Holds the three views found once per inflated row, so binding does not repeat findViewById.
     */
    class AyahViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout menuLayout;
        TextView ayaNumberView;
        TextView nameView;

        AyahViewHolder(View view) {
            super(view);
            menuLayout = view.findViewById(R.id.rlMainTopMenu);
            nameView = view.findViewById(R.id.tvName);
            ayaNumberView = view.findViewById(R.id.tvayaNo);
        }
    }

    public AyahAdapter(final Context context, ArrayList<Ayah> items, AppDialogHelper convert) {
        this.context = context;
        this.items = items;
        this.numerals = convert;
        selectedNames = new ArrayList<>();
        selectedSuras = new ArrayList<>();

    }

    @Override
    public AyahViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row to the parent itself; passing
        // the parent still lets the row's layout params be built for it.
        View view = LayoutInflater.from(context).inflate(R.layout.row_ayath, parent, false);
        AyahViewHolder ayahViewHolder = new AyahViewHolder(view);
        return ayahViewHolder;
    }

    @Override
    public void onBindViewHolder(final AyahViewHolder holder, final int pos) {
        // The row is looked up by pos; the same value is captured as index for the dialog callbacks.
        final int index = pos;
        final Ayah ayah = items.get(pos);
        // Used both for the numeral label and, turned into a string, for selectedSuras.
        final int ayaaNO = ayah.ayah;

        String text = ayah.text;
        // add Bismillah line
        if ((index == 0) && (ayah.surahNumber != 9) && (ayah.surahNumber != 1)) {
            if (text.contains("\u0628\u0650\u0633\u0652\u0645\u0650 \u0627\u0644\u0644\u0651\u064e\u0647\u0650 \u0627\u0644\u0631\u0651\u064e\u062d\u0652\u0645\u064e\u0670\u0646\u0650 \u0627\u0644\u0631\u0651\u064e\u062d\u0650\u064a\u0645\u0650") && !text.equals("\u0628\u0650\u0633\u0652\u0645\u0650 \u0627\u0644\u0644\u0651\u064e\u0647\u0650 \u0627\u0644\u0631\u0651\u064e\u062d\u0652\u0645\u064e\u0670\u0646\u0650 \u0627\u0644\u0631\u0651\u064e\u062d\u0650\u064a\u0645\u0650")) {
                text = text.substring(39);
            }
            text = new StringBuilder().append("\u0628\u0650\u0633\u0652\u0645\u0650 \u0627\u0644\u0644\u0651\u064e\u0647\u0650 \u0627\u0644\u0631\u0651\u064e\u062d\u0652\u0645\u064e\u0670\u0646\u0650 \u0627\u0644\u0631\u0651\u064e\u062d\u0650\u064a\u0645\u0650").append("\n\n").append(text).toString();
        }

        // The result stays in this local string, so ayah.text keeps the loaded text and a later bind
        // starts from it again. replaceAll takes regexes, but these patterns have no
        // metacharacters and match literally.
        text = text.replaceAll("\u06ed", "")
                .replaceAll("\u0644\u0644\u0651\u064e\u0647", "\u0644\u0644\u0651\u064e\u0640\u0647")
                .replaceAll("\u0644\u0650\u0644\u0651\u064e\u0647", "\u0644\u0650\u0644\u0651\u064e\u0640\u0647");

        holder.nameView.setText(text);

        // ayat number to arabic number
        holder.ayaNumberView.setText(numerals.toArabicNumber(ayaaNO));
        // Runs on every bind, so a recycled row plays scale_in again when it is reused.
        numerals.animateView(holder.menuLayout, R.anim.scale_in);

        // Final copy of the displayed text so the dialog callbacks can capture it.
        final String ayahText = text;

        // Builds a fresh dialog on each tap; index and ayahText keep the values from the bind that
        // set this listener.
        holder.menuLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // The option order fixes the which values tested below: 0 copy, 1 add to list, 2
                // full sura, 3 cancel. Cancel has no branch and only dismisses the dialog.
                final String[] items1 = {context.getString(R.string.cop_ayat_close),
                        context.getString(R.string.add_aya_to_list),context.getString(R.string.add_full_sura),
                        context.getString(R.string.cancel)};

                AlertDialog.Builder builderSingle = new AlertDialog.Builder(context);
                builderSingle.setTitle(R.string.sekect_option);
                builderSingle.setItems(items1, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == 0) {
                            listener.onCopyAyah(index);
                        }
                        // The text and number are recorded before the listener is notified, so
                        // both lists already hold the new entry when onAddAyahToList runs.
                        if (which == 1) {
                            selectedNames.add(ayahText);
                            selectedSuras.add(""+ ayaaNO);
                            listener.onAddAyahToList(index);
                        }

                        if (which == 2) {
                            listener.onAddFullSura();
                        }
                    }
                });

                AlertDialog d = builderSingle.create();
                d.show();
            }
        });

        // Shows the same dialog as a tap; returning true consumes the long press, so the tap
        // listener does not fire as well.
        holder.menuLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                final String[] items1 = {context.getString(R.string.cop_ayat_close),
                        context.getString(R.string.add_aya_to_list),context.getString(R.string.add_full_sura),
                        context.getString(R.string.cancel)};
                AlertDialog.Builder builderSingle = new AlertDialog.Builder(context);
                builderSingle.setTitle(R.string.sekect_option);
                builderSingle.setItems(items1, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == 0) {
                            listener.onCopyAyah(index);
                        }
                        if (which == 1) {
                            selectedNames.add(ayahText);
                            selectedSuras.add(""+ ayaaNO);
                            listener.onAddAyahToList(index);
                        }

                        if (which == 2) {
                            listener.onAddFullSura();
                        }
                    }
                });
                AlertDialog d = builderSingle.create();
                d.show();
                return true;
            }
        });
    }

    @Override
    public void onViewRecycled(AyahViewHolder holder) {
        super.onViewRecycled(holder);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }



    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // The cast happens here rather than in the constructor. A Context that does not implement
        // AyahActionListener throws ClassCastException at attach time, and until attach, listener
        // is null.
        listener = (AyahActionListener) context;
    }
}
