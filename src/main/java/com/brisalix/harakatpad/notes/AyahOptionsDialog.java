/*
 * Shows a dialog for one note whose JSON text arrives as the fragment's tag. onCreateView parses
 * that tag into a NoteF. bindNote then fills the title and content views and wires the share and
 * copy buttons to an AyahOptionsListener supplied through setListener. onResume sizes the window
 * to nearly the full screen width and half the screen height, centred. The listener is dropped in
 * onDestroy, so callbacks stop once the fragment is destroyed.
 */
package com.brisalix.harakatpad.notes;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.brisalix.harakatpad.R;
import com.brisalix.harakatpad.fast.NoteF;

import base.BaseActivity;
import app.dialog.AppDialogHelper;
import app.prefs.ScreenMetrics;

public class AyahOptionsDialog extends DialogFragment {
    private AppDialogHelper helper;
    private ImageView bookmarkIcon;
    private AyahOptionsListener listener;
    private TextView shareView,titleView,ayahView;
    private String noteJson = "";
    private View rootView;
    private Context context;

    public interface AyahOptionsListener {
        void onShare(NoteF noteF);

        void onCopy(NoteF noteF);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup group, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.dlg_ayah_opt, group, false);
        setCancelable(true);
        context = getContext();
        helper = new AppDialogHelper(context);
        // The note travels in the tag given when the fragment is shown, not in its arguments, so
        // that tag must be the note's JSON string.
        noteJson = getTag();
        NoteF noteF = new NoteF().convertJsonStringToNoteF(noteJson);
        bindNote(noteF);
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        listener = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // The host activity is cast to BaseActivity for ScreenMetrics. Any exception here,
            // including a failed cast or a missing window, is caught and the dialog keeps its
            // default size.
            ScreenMetrics screenMetrics = new ScreenMetrics((BaseActivity) getActivity());
            // Width is the screen width less 50; for example, a width of 1080 gives 1030.
            int w = screenMetrics.getWidth() - 50;
            int h = screenMetrics.getHalfHeight();
            requireDialog().getWindow().setLayout(w, h);
            requireDialog().getWindow().setGravity(Gravity.CENTER);

        }catch (Exception ex){}
    }

    public void bindNote(NoteF noteF) {
        bookmarkIcon = rootView.findViewById(R.id.tvBm);
        // The bookmark control is always hidden, so only share and copy are offered.
        bookmarkIcon.setVisibility(View.GONE);
        shareView = rootView.findViewById(R.id.tvShare);
        titleView =rootView.findViewById(R.id.tvTitleStSing);
        ayahView = rootView.findViewById(R.id.tvAyah);

        // With a null note the views keep their layout defaults and neither button gets a handler.
        if(noteF != null) {
            titleView.setText(context.getString(R.string.quic_no));
            String ayah = noteF.content;
            ayahView.setText(ayah);

            shareView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The listener may be unset, and the button still plays its animation.
                    if (listener != null) {
                        listener.onShare(noteF);
                    }
                    helper.animateView(view, R.anim.rotate_scalein1);
                }
            });

            rootView.findViewById(R.id.tvCopy).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onCopy(noteF);
                    }
                    helper.animateView(view, R.anim.rotate_scale);
                }
            });
        }
    }

    public void setListener(AyahOptionsListener listener) {
        // A null argument is ignored, which leaves any earlier listener in place.
        if (listener == null) {
            return;
        }
        this.listener = listener;
    }

    @Override
    public void onDismiss(DialogInterface dInt) {
        super.onDismiss(dInt);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE,
                android.R.style.Theme_Holo_Light_Dialog);
    }
}
