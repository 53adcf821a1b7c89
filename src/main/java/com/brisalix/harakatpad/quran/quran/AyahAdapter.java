/*
 * Binds a list of Ayah items into a RecyclerView, turning each ayah's text into HTML with the
 * display settings read from PreferenceStore, adding an ayah number at the end and highlighting
 * the row at selectedPosition. loadSettings reads the theme, fonts, text size, line spacing and
 * continuous-play flag, then redraws every row; refreshContinuousPlay rereads only that flag. A
 * row tap either goes to the AyahListener or, in continuous-play mode, moves selectedPosition to
 * the next row and redraws both rows. When the adapter is attached to a RecyclerView whose layout
 * manager is a QuranCenterLayoutManager and the list is non-empty, a scroll listener reports each
 * change of the first fully visible row through onPageChanged.
 */
package com.brisalix.harakatpad.quran.quran;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.text.Layout;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brisalix.harakatpad.R;
import app.dialog.AppDialogHelper;
import theme.FontTheme;
import app.model.Ayah;
import app.prefs.PreferenceStore;
import app.theme.Theme;

import java.util.ArrayList;

public class AyahAdapter extends RecyclerView.Adapter<AyahAdapter.AyahHolder> {
    /**
     * Row callbacks; the holder is passed along so the listener can work directly on the tapped
     * row's views.
     */
    public interface AyahListener {
        void onItemClick(Ayah ayah, int position, AyahHolder holder);

        void onItemLongClick(Ayah ayah, int position, AyahHolder holder);
        void onPageChanged(int position);
    }

    private ArrayList<Ayah> ayahs;
    private AppDialogHelper helper;
    private Context context;
    private AyahListener listener;
    /**
     * Index of the highlighted row, public so callers can set it; onBindViewHolder reads it and
     * the continuous-play click handler moves it forward. Row 0 is never drawn highlighted, even
     * when selected.
     */
    public int selectedPosition ;
    private Theme primaryFont;
    private FontTheme fontHelper;
    private FontTheme secondaryFontHelper;
    /**
     * Text size in sp; 0 means not yet known, and then the first bind measures the view's default
     * size and saves it to prefs.
     */
    private int textSize;
    private boolean continuousPlay;
    private Theme highlightFont;
    /**
     * Passed as both the extra-spacing and the multiplier argument of setLineSpacing; loadSettings
     * overwrites this initial value in the constructor.
     */
    private float lineSpacing = 1.4f;
    /**
     * Set in onAttachedToRecyclerView and used by the continuous-play click handler to scroll to
     * the next row.
     */
    private RecyclerView recyclerView;
    /**
     * One LayoutParams shared by all rows, created on the first bind: full width, with height
     * wrapping the content.
     */
    private RelativeLayout.LayoutParams layoutParams;
    private final PreferenceStore prefs ;

    public AyahAdapter(Context context, ArrayList<Ayah> ayahs, AppDialogHelper helper, PreferenceStore prefs,AyahListener listener) {
        this.context = context;
        this.ayahs = ayahs;
        this.helper = helper;
        this.listener = listener;
        this.prefs = prefs;
        // Settings are read here, so fonts, sizes and the play flag are ready before the first
        // bind.
        loadSettings();
    }

    @Override
    public AyahHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.row_ayath2, parent, false);
        return new AyahHolder(v);
    }

    /**
     * Swaps one item in place and redraws only that row; position must be a valid index, since
     * ArrayList.set throws otherwise.
     */
    public void replaceAyah(int position, Ayah ayah) {
        ayahs.set(position, ayah);
        notifyItemChanged(position);
    }

    /**
     * No redraw is needed, because continuousPlay is read only when a row is clicked.
     */
    public void refreshContinuousPlay() {
        this.continuousPlay = prefs.isQ1By1();
    }

    public void loadSettings() {
        primaryFont = new Theme().findByName(prefs.getThemeFor("quran"));
        // The selected row uses a variant derived from the same theme, so loadSettings must set
        // primaryFont before this line.
        highlightFont = primaryFont.derive();
        fontHelper = new FontTheme().findByName(prefs.getMyFontFor("quran"));
        secondaryFontHelper = new FontTheme().findByName(FontTheme.defaultFontName);
        textSize = prefs.getTextSize();
        lineSpacing = prefs.getLineSpacing();
        continuousPlay = prefs.isQ1By1();
        // Rebinds every row so the new theme, fonts, size and spacing take effect.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return ayahs.size();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        this.recyclerView = recyclerView;
        new QuranCenterLayoutManager(context);
        final RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        // The scroll listener exists only if both conditions hold at attach time; otherwise
        // onPageChanged is never called.
        if (manager instanceof QuranCenterLayoutManager && ayahs.size() > 0) {
            final QuranCenterLayoutManager centerLayoutManager = (QuranCenterLayoutManager) manager;
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                // Starts at 0, so row 0 becoming the first fully visible row is not reported until
                // another row has been reported first.
                int lastCentered = 0;
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                }

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    // A result of -1 means no row is fully visible; such scroll steps are ignored
                    // and lastCentered keeps its value.
                    int centeredPosition = centerLayoutManager.findFirstCompletelyVisibleItemPosition();
                    if (centeredPosition > -1) {
                        if (lastCentered != centeredPosition) {
                            listener.onPageChanged(centeredPosition);
                        }
                        lastCentered = centeredPosition;
                    }
                }
            });
        }
    }

    @Override
    public void onBindViewHolder(AyahHolder holder, @SuppressLint("RecyclerView") final int position) {
        if (layoutParams == null) {
            layoutParams = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            );
        }
        // Uses the holder's current adapter position instead of the parameter; both click handlers
        // below capture this value.
        final int adapterPosition = holder.getAdapterPosition();
        final Ayah ayah = ayahs.get(adapterPosition);
        String src = ayah.text;
        // Inter-word justification exists only from API 26, so older devices keep the default
        // alignment.
        if (Build.VERSION.SDK_INT >= 26){
            holder.textView.setJustificationMode(Layout.JUSTIFICATION_MODE_INTER_WORD);
        }
        holder.textView.setLayoutParams(layoutParams);
        holder.textView.setLineSpacing(lineSpacing,lineSpacing);
        // The juz marker and bookmark icon are set on every bind, so a recycled row never keeps
        // the previous item's state.
        holder.juzView.setVisibility(ayah.isJuz ? View.VISIBLE : View.GONE);
        holder.favoriteView.setVisibility(ayah.isBm ? View.VISIBLE : View.GONE);
        String temp = "juz\n" + ayah.juz;
        holder.juzView.setText(temp);

        // the first row of a surah gets the bismillah as its own header line
        if (adapterPosition == 0 && ayah.surahNumber != 9 && ayah.surahNumber != 1) {
            // When the first item's text contains the header phrase and is not exactly that
            // phrase, its first 39 characters are dropped; in every case the header and a divider
            // line are then put in front.
            if ( src.contains("\u0628\u0650\u0633\u0652\u0645\u0650 \u0627\u0644\u0644\u0651\u064e\u0647\u0650 \u0627\u0644\u0631\u0651\u064e\u062d\u0652\u0645\u064e\u0670\u0646\u0650 \u0627\u0644\u0631\u0651\u064e\u062d\u0650\u064a\u0645\u0650")
                    && !src.equals("\u0628\u0650\u0633\u0652\u0645\u0650 \u0627\u0644\u0644\u0651\u064e\u0647\u0650 \u0627\u0644\u0631\u0651\u064e\u062d\u0652\u0645\u064e\u0670\u0646\u0650 \u0627\u0644\u0631\u0651\u064e\u062d\u0650\u064a\u0645\u0650"))
                src = src.substring(39);
            src = "\u0628\u0650\u0633\u0652\u0645\u0650 \u0627\u0644\u0644\u0651\u064e\u0647\u0650 \u0627\u0644\u0631\u0651\u064e\u062d\u0652\u0645\u064e\u0670\u0646\u0650 \u0627\u0644\u0631\u0651\u064e\u062d\u0650\u064a\u0645\u0650<br/>------ ------<br/>" + src;
        }

        // Existing &nbsp; entities and one mark are removed first, two letter sequences are
        // rewritten, and only then does every space become "&nbsp; "; in the reverse order the
        // strip would remove the added entities too.
        String txt1 = src.replaceAll("&nbsp;","")
                .replaceAll("\u06ed","")
                .replaceAll("\u0644\u0644\u0651\u064e\u0647","\u0644\u0644\u0651\u064e\u0640\u0647")
                .replaceAll("\u0644\u0650\u0644\u0651\u064e\u0647","\u0644\u0650\u0644\u0651\u064e\u0640\u0647")
                .replaceAll(" ", "&nbsp; ");

        String number = "" + ayah.ayah;

        // Fonts whose name contains "uth" get one mark swapped for another throughout the text.
        if (fontHelper.name.contains("uth"))
            txt1 = txt1.replaceAll("\u06df", "\u06e0");

        // Fonts without "uthma" get the converted number wrapped in two marker characters, which
        // "uth" fonts then strip again; "uthma" fonts get the digits reversed before conversion,
        // so ayah 12 is appended as the converted form of "21".
        if (!fontHelper.name.contains("uthma")){
            txt1 += "&nbsp; \uFD3F" + helper.toArabicDigits(number) + "\uFD3E";
            if (fontHelper.name.contains("uth"))
                txt1 = txt1.replaceAll("\uFD3E", "").replaceAll("\uFD3F", "");
        }else{
            txt1 += "&nbsp; " +helper.toArabicDigits(new StringBuilder(number).reverse().toString());
        }
        helper.setHtmlText(holder.textView,txt1);

        // The count view always shows the reversed converted digits: ayah 123 is converted digit
        // by digit and then shown in the order 3, 2, 1.
        number = helper.toArabicDigits("" + ayah.ayah);
        String rev = new StringBuilder(number).reverse().toString();
        holder.countView.setText(rev);
        if (textSize != 0)
            holder.textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        else {
            // Converts the view's pixel size back to sp with scaledDensity, e.g. 42 px at a
            // scaledDensity of 2.1 gives 20, and stores it so later binds take the setTextSize
            // branch.
            textSize = Math.round(holder.textView.getTextSize() / context.getResources().getDisplayMetrics().scaledDensity);
            prefs.setTextSize(textSize);
        }

        try{
            // The highlight theme applies only when this row is selected and is not row 0; if
            // applying any theme or font throws, the row is left on the darkBg1 background.
            primaryFont.applyToView(selectedPosition == adapterPosition && adapterPosition != 0 ? highlightFont:null,holder.mainLayout,new TextView[]{holder.textView, holder.translationView, holder.countView});
            fontHelper.applyToViews(context,null,holder.textView, holder.translationView);
            secondaryFontHelper.applyToViews(context,null,holder.countView );
        }catch (Exception ignore){
            holder.mainLayout.setBackgroundColor(context.getResources().getColor(R.color.darkBg1));
        }

        holder.mainLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Normal mode hands the click to the listener. Continuous-play mode moves the
                // highlight to the next row, scrolls to it and redraws both the new and the
                // previous row; a click on the last row does nothing.
                if (!continuousPlay) {
                    listener.onItemClick(ayah, adapterPosition,holder);
                } else {
                    if (adapterPosition + 1 < getItemCount()) {
                        int previous = selectedPosition;
                        selectedPosition = adapterPosition + 1;
                        recyclerView.scrollToPosition(selectedPosition);
                        notifyItemChanged(selectedPosition);
                        notifyItemChanged(previous);
                    }
                }
            }
        });
        holder.mainLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                listener.onItemLongClick(ayah, adapterPosition,holder);
                // Returning true consumes the long press, so no normal click follows it.
                return true;
            }
        });
    }

    public static class AyahHolder extends RecyclerView.ViewHolder {
        public TextView textView;
        public TextView translationView;
        public RelativeLayout mainLayout;
        public TextView countView;
        public RelativeLayout favoriteView;
        public TextView juzView;

        AyahHolder(View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.tvDikr);
            translationView = itemView.findViewById(R.id.tvTrans);
            mainLayout = itemView.findViewById(R.id.rlMain);
            countView = itemView.findViewById(R.id.tvCount);
            favoriteView = itemView.findViewById(R.id.tvFavorite);
            juzView = itemView.findViewById(R.id.tvJuz);
        }
    }
}
