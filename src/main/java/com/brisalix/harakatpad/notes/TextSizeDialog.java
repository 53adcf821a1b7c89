/*
 * Shows a seek bar and a double switch that together pick a text size, and reports each change to
 * a TextSizeListener. The size is the seek bar position times a step of 3, or 6 while the switch
 * is on, so sizes snap to multiples of the step. configure or setup must run before the dialog is
 * created, because the seek bar and switch callbacks call the listener directly and the start
 * position comes from the stored size.
 */
package com.brisalix.harakatpad.notes;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.SeekBar;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.switchmaterial.SwitchMaterial;
import com.brisalix.harakatpad.R;

import app.base.BaseDialogFragment;

public class TextSizeDialog extends BaseDialogFragment {
    private int currentSize = 20;
    private int multiplier = 3;
    private SeekBar sizeSeekBar;
    private TextSizeListener listener;
    private SwitchMaterial doubleSwitch;

    public interface TextSizeListener {
        void onSizeChanged(int selectedSize);

        /**
         * A commit calls onSave, which calls onConfirm, which does nothing, so an implementer can
         * override whichever level it needs.
         */
        default void onSizeCommitted() { onSave(); }

        default void onSave() { onConfirm(); }

        default void onConfirm() { }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        View view = getActivity().getLayoutInflater()
                .inflate(R.layout.dlg_text_size, null);
        builder.setView(view)
                .setTitle("Text Size")
                .setPositiveButton("Close", null);

        // The "double" switch doubles the size step of the seek bar
        doubleSwitch = (SwitchMaterial) view.findViewById(R.id.swDouble);
        multiplier = doubleSwitch.isChecked() ? 6 : 3;

        sizeSeekBar = (SeekBar) view.findViewById(R.id.sbTextSize);
        // The start position is the size divided by the step using integer division; for example,
        // 20 / 3 gives 6, which is reported back as 18.
        sizeSeekBar.setProgress(currentSize / multiplier);
        sizeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStartTrackingTouch(SeekBar arg0) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar arg0) {
                listener.onSizeCommitted();
            }

            @Override
            public void onProgressChanged(SeekBar arg0, int p, boolean fromUser) {
                listener.onSizeChanged(p*multiplier);
            }

        });

        doubleSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The seek bar keeps its position, so switching doubles or halves the size; for
                // example, position 6 goes from 18 to 36.
                multiplier = doubleSwitch.isChecked() ? 6 : 3;
                listener.onSizeChanged(sizeSeekBar.getProgress() * multiplier);
                listener.onSizeCommitted();
            }
        });

        return builder.create();
    }

    public void configure(int size, TextSizeListener listener) {
        this.listener = listener;
        this.currentSize = size;
    }

    public void setup(int size, TextSizeListener listener) {
        configure(size, listener);
    }

}
