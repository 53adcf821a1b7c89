/*
 * RecyclerView adapter that shows one preview row for each FontTheme. Each row is a card with the
 * sample text in that font, the theme name on a checkbox, and a notice on locked fonts. Tapping a
 * free or unlocked font stores its name in PreferenceStore and reports it to the
 * ThemeClickListener. Tapping a locked font opens PurchaseAct instead. Row colours and the checked
 * state are read from the stored preferences each time a row is bound.
 */
package theme;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.brisalix.harakatpad.R;
import com.brisalix.harakatpad.sub.PurchaseAct;

import java.util.ArrayList;

import app.dialog.AppDialogHelper;
import app.prefs.PreferenceStore;

public class FontThemeAdapter
        extends RecyclerView.Adapter<FontThemeAdapter.ThemeViewHolder> {
    /**
     * Supplies debugMode, opening activities and view animations. It is created in initialize
     * together with pref.
     */
    private AppDialogHelper helper ;
    private PreferenceStore pref;
    private Context context;
    private ThemeClickListener themeClickListener;
    private ArrayList<FontTheme> themes;
    /**
     * Sample text shown in every row. Its digits are converted by toArabicDigits when it is bound.
     */
    String fontPreviewText = "\u0628\u0650\u0633\u0652\u0645\u0650 \u0671\u0644\u0644\u0647\u0650 \u0627\u0644\u0631\u0651\u064e\u062d\u0652\u0645\u064e\u0627\u0646\u0650 \u0671\u0644\u0631\u0651\u064e\u062d\u0650\u064a\u0645\u0650\ufd3f1\ufd3e \u0627\u064e\u0644\u0652\u062d\u064e\u0645\u0652\u062f\u064f \u0644\u0640\u0650\u0644\u0651\u0670\u0647\u0650 \u0631\u064e\u0628\u0651\u0650 \u0671\u0644\u0652\u0639\u064e\u0627\u0644\u064e\u0645\u0650\u064a\u0646\u064e\nThis Font is Comfortable for me.";

    FontThemeAdapter(Context context,
                           ArrayList<FontTheme> themes,
                           ThemeClickListener themeClickListener){
        this.context = context;
        this.themeClickListener = themeClickListener;
        this.themes = themes;

        initialize();
    }

    private void initialize() {
        // Stable ids must be set before the adapter is attached. getItemId uses the position as
        // the id.
        setHasStableIds(true);
        helper = new AppDialogHelper(context) ;
        this.pref =new PreferenceStore(context);
    }

    public interface ThemeClickListener {
        void onThemeClicked(FontTheme theme, int pos);
    }

    /**
     * Replaces each ASCII digit with its Arabic-Indic form, for example "2024" becomes "٢٠٢٤".
     * Other characters are kept as they are.
     */
    public String toArabicDigits(String digitString) {
        return digitString
                .replaceAll("1", "١")
                .replaceAll("2", "٢")
                .replaceAll("3", "٣")
                .replaceAll("4", "٤")
                .replaceAll("5", "٥")
                .replaceAll("6", "٦")
                .replaceAll("7", "٧")
                .replaceAll("8", "٨")
                .replaceAll("9", "٩")
                .replaceAll("0", "٠");
    }

    @Override
    public void onBindViewHolder(final ThemeViewHolder holder, int i) {
        // Reads the position from the holder instead of the passed index. The click listener below
        // then uses this same captured position.
        final int position = holder.getAdapterPosition();
        final FontTheme theme = themes.get(position);

        // A font is locked only if it is not free, access has not been paid for, and debug mode is
        // off. The click handler repeats the same test.
        if(!theme.free && !pref.hasPaidAccess()  && !helper.debugMode) {
            holder.donateText.setVisibility(View.VISIBLE);
        } else {
            holder.donateText.setVisibility(View.GONE);
        }

        holder.dikrText.setText(toArabicDigits(fontPreviewText));
        holder.dikrText.setBackgroundColor(pref.getBgEditorColor());
        holder.cardView.setBackgroundColor(pref.getBgEditorColor());
        holder.dikrText.setTextColor(pref.getTextColor());
        holder.countText.setVisibility(View.GONE);

        holder.themeCheckBox.setText(theme.name);

        // The checkbox shows the saved font choice. It is not a control of its own; the card
        // receives the clicks.
        holder.themeCheckBox.setChecked(pref.getMyFont().equals(theme.name));

        // A null theme makes the row's own theme apply itself. For the default entry with resource
        // id 0, the views keep their typeface.
        theme.applyToViews(context, null,
                holder.dikrText, holder.translationText, holder.countText);

        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!theme.free && !pref.hasPaidAccess()  && !helper.debugMode){
                    helper.openActivityWithExtra( PurchaseAct.class, null);
                } else {
                    //theme is allowed, so apply it
                    pref.setMyFont(theme.name);
                    themeClickListener.onThemeClicked(themes.get(position), position);
                    helper.animateView(holder.cardView, R.anim.scale_in);
                }
            }
        });
    }

    @Override
    public ThemeViewHolder onCreateViewHolder(ViewGroup parent,  int viewType) {
        View view = LayoutInflater.from(context).inflate(
                R.layout.row_theme1, parent, false);
        return new ThemeViewHolder(view);
    }

    @Override
    public int getItemCount() { return themes.size(); }

    static class ThemeViewHolder extends RecyclerView.ViewHolder{
        private CheckBox themeCheckBox;
        private CardView cardView;
        private TextView donateText, countText;
        private TextView dikrText, translationText;

        ThemeViewHolder(View itemView) {
            super(itemView);
            themeCheckBox = itemView.findViewById(R.id.cbTheme);
            cardView = itemView.findViewById(R.id.rlMain);
            dikrText = itemView.findViewById(R.id.tvDikr);
            donateText = itemView.findViewById(R.id.tvDonate);
            countText = itemView.findViewById(R.id.tvCount);
            translationText = itemView.findViewById(R.id.tvTrans);
        }
    }

    /**
     * Because the id equals the position, ids match rows only while the list is not reordered.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Giving every position its own view type means a holder is only reused for the same row.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }
}
