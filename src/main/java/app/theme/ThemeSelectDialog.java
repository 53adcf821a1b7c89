/*
 * Shows a dialog that lists themes in a vertical RecyclerView; the fragment's tag chooses both the
 * theme list and the preference key that the adapter saves to. After a theme is saved, the adapter
 * calls back here, and this dialog forwards the event to an optional OnThemeChangedListener and
 * shows a short message.
 */
package app.theme;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brisalix.harakatpad.R;

import java.util.ArrayList;

import app.dialog.AppDialogHelper;

public class ThemeSelectDialog extends DialogFragment{

	private Context context;
	private View rootView;
	private AppDialogHelper utils;
	private RecyclerView recyclerView;
	private OnThemeChangedListener themeChangedListener;
	
	public interface OnThemeChangedListener{
		public abstract void onThemeChanged();
	}

	/**
	 * Needs rootView, context and utils to be set already, which is why onCreateView assigns them
	 * before calling this method.
	 */
	private void setupList(){
		recyclerView = rootView.findViewById(R.id.rvThemeSelect);
		ArrayList<Theme> themes = new Theme().themesFor(getTag());

		ThemeAdapter adapter = new ThemeAdapter(context,themes,getTag(),new ThemeAdapter.OnThemeClickListener(){
				public void onThemeSelected(Theme t,int pos){
					if(themeChangedListener != null) themeChangedListener.onThemeChanged();
					
					utils.showShortMessage("Theme Changed \u2705\u2705\u2705");
				}
			});
		recyclerView.setLayoutManager(new LinearLayoutManager(context));
		recyclerView.setAdapter(adapter);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.dlg_theme_select, container, false);
		// Set before setupList because the adapter is built with it; requireActivity throws if the
		// fragment is not attached.
		context = requireActivity();
		utils = new AppDialogHelper(context);
		setupList();
		return rootView;
	}
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// After the view is destroyed the listener is dropped; a recreated view notifies no one
		// until setThemeChangedListener is called again.
		themeChangedListener = null;
	}

	public void setThemeChangedListener(OnThemeChangedListener l) {
		// A null argument is ignored, so this method cannot be used to clear an existing listener.
		if(l == null) return;
		this.themeChangedListener = l;
	}
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Holo_Light_Dialog);
    }
}
