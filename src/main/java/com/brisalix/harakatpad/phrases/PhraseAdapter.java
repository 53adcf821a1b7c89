/*
 * Shows a list of Phrase objects in a RecyclerView, one row_phrases row each, with the English
 * text, the Arabic text followed by its enAr reading in brackets, and the updated value. The view
 * holder looks up the row's views once. onBindViewHolder fills those views and wires four handlers
 * for each row. The view button hands the phrase to the PhraseActionListener supplied by the host,
 * a tap on the row opens PhraseViewAct, and share and copy both build the same three-part text and
 * pass it to AppDialogHelper. The list is kept by reference, so after changing it the host must
 * call the adapter's notify methods.
 */
package com.brisalix.harakatpad.phrases;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brisalix.harakatpad.R;

import java.util.ArrayList;

import app.dialog.AppDialogHelper;
import app.prefs.PreferenceStore;

public class PhraseAdapter extends RecyclerView.Adapter<PhraseAdapter.PhraseViewHolder> {

    private Context context;
    /**
     * Kept as given and not copied; getItemCount and binding read this same list.
     */
    private ArrayList<Phrase> phrases;
    private PhraseActionListener listener;
    private final AppDialogHelper helper;

    public PhraseAdapter(Context phrasesAct, ArrayList<Phrase> phrasesArrayList, PhraseActionListener listener) {
        this.context = phrasesAct;
        this.phrases = phrasesArrayList;
        this.listener = listener;
        new PreferenceStore(context);
        helper = new AppDialogHelper(context);
    }

    @Override
    public PhraseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing the parent with attach set to false gives the row its layout params from the
        // RecyclerView, which then adds the view itself.
        return new PhraseViewHolder(LayoutInflater.from(context).inflate(R.layout.row_phrases, parent, false));
    }

    @Override
    public int getItemCount() {
        return phrases.size();
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so an id stays with the slot rather than following its phrase when
        // the list is reordered.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Each position reports its own view type, and RecyclerView pools holders by type, so a
        // holder is never reused for a different position.
        return position;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public void onBindViewHolder(final PhraseViewHolder holder, int position) {
        // Uses the holder's adapter position instead of the position argument; the click handlers
        // below capture pos and item from this bind.
        final int pos = holder.getAdapterPosition();
        final Phrase item = phrases.get(pos);
        holder.sentenceText.setText(item.en);
        // For example, arabic "X" with enAr "Y" shows as "X  [Y]", with two spaces before the
        // bracket.
        holder.arabicText.setText(item.arabic + "  ["+ item.enAr+"]");
        // Concatenating with an empty string turns the long into its decimal text, e.g. 42 becomes
        // "42".
        holder.arabicReadText.setText("" + item.updated);

        holder.viewButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The same position is passed as both the position and the id argument.
                listener.onPhraseAction(item, pos, pos, holder.viewButton);
                helper.animateView(view, R.anim.rotate_scale);
            }
        });

        holder.mainLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                helper.showShortMessage(context.getString(R.string.opening) + " " + item.en);
                Intent intent = new Intent(context, PhraseViewAct.class);
                // The whole phrase travels in the intent under the key "phrase".
                intent.putExtra("phrase", item);
                context.startActivity(intent);
            }
        });
        holder.shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is the English line, a "-----" line, the Arabic line, another "-----"
                // line, then the enAr line; the copy handler builds the same text.
                String string = item.en + "\n-----\n" + item.arabic + "\n-----\n" + item.enAr;
                helper.shareText(string, "by harakat app");
                helper.animateView(v, R.anim.rotate_scale);
            }
        });
        holder.copyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String string = item.en + "\n-----\n" + item.arabic + "\n-----\n" + item.enAr;
                helper.copyToClipboard(string);
                helper.animateView(v, R.anim.rotate_scale);
                helper.showShortMessage(context.getString(R.string.ready2paste));
            }
        });
        holder.mainLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returning true consumes the long press, so it does not also fire the click that
                // opens the phrase.
                return true;
            }
        });
    }

    /**
     * Implemented by the host to handle the view button; the adapter calls it before playing the
     * button animation.
     */
    public interface PhraseActionListener {
        void onPhraseAction(Phrase phrases, int position, int id, View btnActAn);
    }

    static class PhraseViewHolder extends RecyclerView.ViewHolder {

        private ImageView shareButton, viewButton;
        private TextView sentenceText, arabicText,arabicReadText;
        private RelativeLayout mainLayout;
        private ImageView copyButton;

        /**
         * Finds every row view once, so binding only sets text and listeners.
         */
        PhraseViewHolder(View itemView) {
            super(itemView);
            mainLayout = itemView.findViewById(R.id.rlMain);
            arabicText = itemView.findViewById(R.id.tvArabic);
            sentenceText = itemView.findViewById(R.id.tvSentence);
            arabicReadText = itemView.findViewById(R.id.tvArRead);
            ImageView noteImage = itemView.findViewById(R.id.ivNoteRow);
            shareButton = itemView.findViewById(R.id.ivShare);
            viewButton = itemView.findViewById(R.id.ivView);
            copyButton = itemView.findViewById(R.id.ivCopy);

        }
    }

}
