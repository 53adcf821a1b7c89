package app.ayah;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.brisalix.harakatpad.R;

/**
 * TextSizeDialog displays a bottom-sheet dialog with a SeekBar
 * allowing the user to adjust the line height.
 */
public class TextSizeDialog extends BottomSheetDialogFragment {
    /**
     * Listener interface for communicating size changes back to the host Activity or fragment.
     */
    public interface TextSizeListener {
        void onSizeChanged(float newSize);
        void onSizeCommitted();
    }

    /**
     * This default is used when configure is not called before the dialog is built.
     */
    private float textSize = 1.3f;
    private SeekBar textSizeBar;
    private TextView sizeLabel;

    private TextSizeListener listener;

    /**
     * Builds the line height dialog.
     * @param savedInstanceState previous state (not used).
     * @return the dialog
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(getActivity());
        View view = getActivity().getLayoutInflater().inflate(R.layout.dlg_text_size, null);
        builder.setView(view).setIcon(R.drawable.line_spacing)
                .setTitle("Line Height");
        textSizeBar = view.findViewById(R.id.sbTextSize);
        sizeLabel = view.findViewById(R.id.sbTextProgress);

        // The label shows the size as passed in, before the shift below.
        sizeLabel.setText(textSize + " old");
        // For example, size 1.2 with a max of 100 gives progress 50.
        final int max = textSizeBar.getMax();
        // the stored size itself is lowered by 0.7 before it is mapped onto the bar
        textSizeBar.setProgress(Math.round((textSize -= 0.7f) * max));
        // This is attached after setProgress, so the initial position does not fire onSizeChanged.
        textSizeBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // map the bar position onto a multiplier starting at 0.7
                float raw = (float) (progress / (float) max + 0.7);
                // Progress 0..max maps to 0.7..1.7, so 50 of 100 gives 1.2. The listener must
                // already be set by configure.
                listener.onSizeChanged(raw);
                sizeLabel.setText(raw + " prog");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // This is called only when a touch drag ends, so programmatic progress changes
                // never commit.
                listener.onSizeCommitted();
            }
        });
        return builder.create();
    }

    /**
     * Sets the current size and the listener notified of changes.
     *
     * @param textSize current line height
     * @param listener receiver of size changes
     */
    public void configure(float textSize, TextSizeListener listener) {
        this.listener = listener;
        this.textSize = textSize;
    }

}
