/*
 * Binds theme entries to card rows in a RecyclerView; each card previews the theme's gradient and
 * text colour over fixed Arabic text in the font stored for the current key. selectedTheme is that
 * key, and the chosen theme name is both read and written under it. Tapping a card either saves
 * the theme, tells the listener and rebinds every row so the check mark moves, or, for themes with
 * premium false when the user lacks paid access, opens the purchase screen.
 */
package app.theme;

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
import theme.FontTheme;

public class ThemeAdapter
extends RecyclerView.Adapter<ThemeAdapter.ThemeViewHolder> {
	/**
	 * The dialog's tag, used as the preference key for both the saved theme and the saved font.
	 */
	private String selectedTheme = "";
	private Context context;
	private OnThemeClickListener listener;
	private ArrayList<Theme> themes;
	private AppDialogHelper adh;
	private PreferenceStore prf,prfu;
	private FontTheme font;
    /**
     * Fixed preview text shown in every row; the bind step rewrites it before display.
     */
    String blessing = "\u064a\u064e\u0627 \u0631\u064e\u0628\u0651\u064e\u0646\u064e\u0627 \u0648\u064e\u0639\u0652\u0641\u064f \u0639\u064e\u0646\u0651\u064e\u0627 \u0648\u064e\u0645\u0652\u062d\u064f \u0627\u0644\u0651\u064e\u0630\u064a \u0643\u064e\u0627\u0646\u064e \u0645\u0650\u0646\u0651\u064e\u0627";
	ThemeAdapter(Context context,ArrayList<Theme> themes,String selec,OnThemeClickListener listener){
		this.context = context;
		this.listener = listener;
		this.themes = themes;
		this.selectedTheme = selec;
		// setup reads preferences, so the context must be usable by the time the constructor runs.
		setup();
	}
	private void setup(){
		setHasStableIds(true);
		adh = new AppDialogHelper(context);
		prf = new PreferenceStore(context);
		prfu = new PreferenceStore(context);

		// The font is resolved once here, so a font changed while the adapter exists appears only
		// after a new adapter is built.
		font = new FontTheme().findByName(prfu.getMyFontFor(selectedTheme));
	}
	static class ThemeViewHolder extends RecyclerView.ViewHolder{
		private CheckBox checkBox;
		private CardView cardView;
		private TextView dikrText,donateText,countText,transText;
		ThemeViewHolder(View v){

			super(v);
			this.checkBox = v.findViewById(R.id.cbTheme);
			this.cardView = v.findViewById(R.id.rlMain);
			this.dikrText = v.findViewById(R.id.tvDikr);
			this.donateText = v.findViewById(R.id.tvDonate);
			this.countText = v.findViewById(R.id.tvCount);
			this.transText = v.findViewById(R.id.tvTrans);
		}
	}
	@Override
	public void onBindViewHolder(ThemeViewHolder holder, final int pos) {
		// Binds by the holder's current adapter position, and the click handler captures that same
		// value.
		final int position = holder.getAdapterPosition();
		final Theme theme = themes.get(position);
		
		// The donate label appears only when the theme is not free, the user has no paid access
		// and debug mode is off.
		if(!theme.premium && !prfu.hasPaidAccess() && !adh.debugMode){
				holder.donateText.setVisibility(View.VISIBLE);
			}
			else{
				holder.donateText.setVisibility(View.GONE);
			}
			
		// insert a tatweel before the final heh of the divine name
		String displayText = blessing.replaceAll("\u0644\u0644\u0651\u064e\u0647","\u0644\u0644\u0651\u064e\u0640\u0647").replaceAll("\u0644\u0650\u0644\u0651\u064e\u0647","\u0644\u0650\u0644\u0651\u064e\u0640\u0647");
		// Both branches convert digits; only fonts whose name contains "uthma" also have the two
		// ornate parenthesis characters removed.
		if(!font.name.contains("uthma")) displayText = adh.toArabicDigits(displayText);
		else {
			// Uthmani fonts: strip the ornate parentheses
			displayText = adh.toArabicDigits(displayText);
			displayText = displayText.replaceAll("\ufd3e","");
			displayText = displayText.replaceAll("\ufd3f","");
		}
		holder.dikrText.setText(displayText);
		holder.checkBox.setText(theme.name);
			// A row is checked when the stored theme name for this key equals the row's name, so
			// exactly the saved theme shows as selected.
			boolean checked = prf.getThemeFor(selectedTheme).equals(theme.name);
			holder.checkBox.setChecked(checked);
			holder.checkBox.setTextColor(theme.textColor);
			font.applyToViews(context,null,holder.dikrText,holder.transText,holder.countText);
			// Passing null as the theme makes the row's own theme paint its card and the three
			// preview texts.
			theme.applyToView(null,holder.cardView,new TextView[]{holder.dikrText,holder.transText,holder.countText});
		holder.cardView.setOnClickListener(new View.OnClickListener(){
				public void onClick(View v){
					// Debug mode does not bypass this check; it affects only the donate label.
					if(theme.premium || prfu.hasPaidAccess()){
						prf.setThemeFor(selectedTheme,theme.name);
						listener.onThemeSelected(themes.get(position),position);
						adh.animateView(holder.cardView,R.anim.scale_in);
						// Every row is rebound, so only the stored choice stays checked.
						notifyDataSetChanged();
					}
					else adh.openActivityWithExtra(PurchaseAct.class,null);
				}
			});
			
		}
	@Override
	public ThemeViewHolder onCreateViewHolder(ViewGroup p1, int p2) {
		return new ThemeViewHolder(LayoutInflater.from(context).inflate(R.layout.row_theme1, p1,false));
	}
	@Override
	public int getItemCount() {
		
		return themes.size();
	}
	@Override
	public long getItemId(int position) {
		// Uses the position as the id, which stays stable only while the list is never reordered
		// or changed in size.
		return position;
	}
	@Override
	public int getItemViewType(int position) {
		// Each position gets its own view type, so RecyclerView reuses a holder only for the same
		// position.
		return position;
	}
	@Override
	public void onAttachedToRecyclerView(RecyclerView recyclerView) {
		super.onAttachedToRecyclerView(recyclerView);
		
	}
	public interface OnThemeClickListener{
		public abstract void onThemeSelected(Theme t,int position);
	}
	
}
