/*
 * Shows a dialog for one Ayah, rebuilt from the JSON string passed as the fragment tag, with its
 * surah title, its text, a bookmark star and share and copy buttons. Each button hands the ayah to
 * an optional AyahActionListener. The bookmark button also flips isBm on the ayah built from the
 * tag and swaps the star image. onStart sizes the window to nearly full width and half the screen
 * height, and onDestroyView clears the listener, so setActionListener has to be called again after
 * the view is recreated.
 */
package com.brisalix.harakatpad.quran.quran;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import base.BaseActivity;
import com.brisalix.harakatpad.R;
import com.squareup.picasso.Picasso;
import app.dialog.AppDialogHelper;
import app.model.Ayah;
import app.prefs.ScreenMetrics;

public class AyahOptionsDialog extends DialogFragment {

    public interface AyahActionListener {
        void onCopy(Ayah ayah);

        void onBookmarkToggle(Ayah ayah);

        void onShare(Ayah ayah);
    }

    private AppDialogHelper helper;
    private Context context;
    /**
     * Holds the fragment tag, which onCreateView parses with Ayah.fromJson.
     */
    private String ayahKey = "";
    private View rootView;
    private ImageView bookmarkView;
    private TextView shareView;
    private TextView titleView;
    private TextView ayahTextView;
    private AyahActionListener actionListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.dlg_ayah_opt, container, false);
        setCancelable(true);
        context = getContext();
        helper = new AppDialogHelper(context);
        // The ayah arrives only through getTag(), so the dialog has to be shown with the ayah's
        // JSON as its tag.
        ayahKey = getTag();
        bindAyah(new Ayah().fromJson(ayahKey));
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        actionListener = null;
    }

    @Override
    public void onStart() {
        super.onStart();
        try{
            // The width is the screen width minus 50 px. Any failure, such as a ClassCastException
            // when the activity is not a BaseActivity, is swallowed and the dialog keeps its
            // default size.
            ScreenMetrics metrics = new ScreenMetrics((BaseActivity) getActivity());
            Window window = requireDialog().getWindow();
            window.setLayout(metrics.getWidth() - 50, metrics.getHalfHeight());
            window.setGravity(Gravity.CENTER);
        }catch (Exception ignore){
        }
    }

    /**
     * Looks up its views in rootView, so it works only after onCreateView has inflated the layout.
     */
    public void bindAyah(final Ayah ayah) {
        bookmarkView = rootView.findViewById(R.id.tvBm);
        shareView = rootView.findViewById(R.id.tvShare);
        titleView = rootView.findViewById(R.id.tvTitleStSing);
        ayahTextView = rootView.findViewById(R.id.tvAyah);
        Picasso.get().load(ayah.isBm ? R.drawable.favorite_2 : R.drawable.add_bm_star).into(bookmarkView);
        // The surah name is taken from the array at index surahNumber; surah 2, ayah 255 gives
        // that name followed by "- :255".
        String title = helper.getSurahNames()[ayah.surahNumber] + "- :" + ayah.ayah;
        titleView.setText(title);
        String text = ayah.text;
        ayahTextView.setText(text);
        bookmarkView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // isBm is flipped before the listener runs, so onBookmarkToggle receives the new
                // state.
                ayah.isBm = !ayah.isBm;
                Picasso.get().load(ayah.isBm ? R.drawable.favorite_2 : R.drawable.add_bm_star)
                        .into(bookmarkView);
                if (actionListener != null) actionListener.onBookmarkToggle(ayah);
            }
        });
        shareView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (actionListener != null) actionListener.onShare(ayah);
                // The listener runs first and the button animation is started afterwards.
                helper.animateView(v,R.anim.rotate_scalein1);
            }
        });
        rootView.findViewById(R.id.tvCopy).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (actionListener != null) actionListener.onCopy(ayah);
                helper.animateView(v,R.anim.rotate_scale);
            }
        });
    }

    /**
     * A null listener is ignored, so any listener already set stays in place.
     */
    public void setActionListener(AyahActionListener listener) {
        if (listener == null) {
            return;
        }
        actionListener = listener;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No title bar, using the Holo light dialog theme.
        setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Holo_Light_Dialog);
    }
}
