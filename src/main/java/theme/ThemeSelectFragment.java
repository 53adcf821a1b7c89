/*
 * Dialog fragment that lists every FontTheme in a RecyclerView and reports the one the user picks.
 * onCreateView inflates the layout, sets the context and helper, and then builds the list, because
 * setupThemeList needs all three. A choice is passed on to the ThemeSelectListener set with
 * setSelectListener, and a short message is shown. The listener is cleared when the view is
 * destroyed.
 */
package theme;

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

public class ThemeSelectFragment extends DialogFragment {
    private Context context;
    private View rootView;

    private ThemeSelectListener selectListener;
    private RecyclerView themeList;
    private AppDialogHelper helper;

    private void setupThemeList(){
        themeList = rootView.findViewById(R.id.rvThemeSelect);
        // A fresh default FontTheme yields the full catalogue, with the default entry first.
        ArrayList<FontTheme> themeArrayList = new FontTheme().getAllThemes();

        FontThemeAdapter adapter = new FontThemeAdapter(context,
                themeArrayList, new FontThemeAdapter.ThemeClickListener() {
            @Override
            public void onThemeClicked(FontTheme theme, int pos) {
                // The listener may be missing, since it is optional and cleared in onDestroyView.
                // The message is shown either way.
                if (selectListener != null) {
                    selectListener.onThemeSelected(theme);
                }
                helper.showShortMessage("MyFont Changed ✅✅✅");
            }
        });

        themeList.setLayoutManager(new LinearLayoutManager(context));
        themeList.setAdapter(adapter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.dlg_theme_select, container, false);
        context = getContext() ;
        helper = new AppDialogHelper(context);

        setupThemeList();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the listener together with the view, so it is not kept past the view's lifetime.
        selectListener = null ;
    }

    /**
     * A null argument is ignored and keeps the current listener. Only onDestroyView clears it.
     */
    public void setSelectListener(ThemeSelectListener listener){
        if (listener != null) {
            selectListener = listener ;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Shows the dialog without a title bar, with the Holo light dialog theme.
        int style = DialogFragment.STYLE_NO_TITLE;
        int theme = android.R.style.Theme_Holo_Light_Dialog;
        setStyle(style, theme);
    }

    public interface ThemeSelectListener{
        void onThemeSelected(FontTheme theme);
    }
}
