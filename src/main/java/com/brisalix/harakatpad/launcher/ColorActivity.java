/*
 * Picks a background colour with two linked gradient views and saves it. The top view is set up as
 * the brightness control of the bottom view. Every colour the bottom view reports updates the
 * preview, the apply button and selectedColor. The preview and the top view both start from the
 * stored background colour, and onSaveAction stores the choice and closes the screen.
 */
package com.brisalix.harakatpad.launcher;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.brisalix.harakatpad.R;

import app.prefs.PreferenceStore;

public class ColorActivity extends Activity {
    private int selectedColor;
    private Button applyButton;
    private TextView colorPreview;
    private PreferenceStore prefs;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.color_picker);
        prefs = new PreferenceStore(this);

        colorPreview = (TextView) findViewById(R.id.color);
        applyButton = (Button) findViewById(R.id.button20);
        colorPreview.setBackgroundColor(prefs.getBgColor());
        GradientView topSeekColor = findViewById(R.id.top);
        GradientView bottomSeekColor = findViewById(R.id.bottom);
        // Links the two views so that the bottom one adjusts the brightness of the colour chosen
        // on top.
        topSeekColor.setBrightnessGradientView(bottomSeekColor);
        bottomSeekColor.setOnColorChangedListener(new GradientView.OnColorChangedListener() {
            @Override
            public void onColorChanged(GradientView colorSeekBar, int color) {
                colorPreview.setBackgroundColor(color);
                applyButton.setBackgroundColor(color);
                selectedColor = color;
            }
        });
        // The stored colour is set on the top view last, after the bottom view's listener is in
        // place.
        selectedColor = prefs.getBgColor();
        topSeekColor.setColor(selectedColor);
    }

    public void onSaveAction(View v) {
        // Saves the colour with an empty image string. If no change was ever reported,
        // selectedColor still holds the stored colour.
        prefs.setBackground(selectedColor, "");
        finish();
    }
}
