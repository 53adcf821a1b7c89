/*
 * Lets the user pick the editor's text and background colors with two linked GradientView pickers,
 * previews them, and saves them to PreferenceStore. onCreate loads both saved colors into a
 * preview text and button and starts in text-color mode. It also wires the bottom picker's
 * listener to send each picked color to whichever pending field the current mode string names.
 * onBgAction and onColorAction switch that mode and reseed the pickers, and onSaveAction writes
 * both pending fields back and closes. Ad timers are cancelled on pause, stop and back.
 */
package com.brisalix.harakatpad.notes;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.ads.nativetemplates.TemplateView;
import com.brisalix.harakatpad.R;
import com.brisalix.harakatpad.launcher.GradientView;
import app.ads.AdManager;
import app.prefs.PreferenceStore;

public class ColorActivity extends base.BaseActivity {
    PreferenceStore prefs;
    private int textColor=0;
    private int bgColor=0;
    /**
     * Holds "color" or "bg"; the listener compares with equals, so a picked color changes only the
     * field matching the mode.
     */
    private String mode;
    private TextView previewText;
    private Button bgButton;
    private Button textButton;
    private Button previewButton;
    private GradientView topGradient;
    private GradientView bottomGradient;
    private AdManager adManager;

    @Override
    public void onBackPressed() {
        adManager.cancelTimers();
        super.onBackPressed();
    }

    public void onBgAction(View view) {
        mode = "bg";
        // 0.4 alpha dims the button of the inactive mode.
        textButton.setAlpha(0.4f);
        bgButton.setAlpha(1f);
        // Reloads the saved background, so a background picked before switching away is dropped
        // from bgColor, though the preview still shows it; only the top picker is reseeded.
        bgColor=prefs.getBgEditorColor();
        topGradient.setColor(bgColor);
    }

    public void onColorAction(View view) {
        mode = "color";
        bgButton.setAlpha(0.4f);
        textButton.setAlpha(1f);
        textColor = prefs.getTextColor();
        topGradient.setColor(textColor);
        bottomGradient.setColor(textColor);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.color_picker);
        prefs=new PreferenceStore(this);

        mode = "color";
        previewText = (TextView) findViewById(R.id.color);
        bgButton = (Button) findViewById(R.id.bg_color);
        textButton = (Button) findViewById(R.id.txt_color);
        previewButton = (Button) findViewById(R.id.button20);

        // Dimmed at start because the activity opens in "color" mode.
        bgButton.setAlpha(0.4f);
        previewText.setBackgroundColor(prefs.getBgEditorColor());
        previewText.setTextColor(prefs.getTextColor());
        previewButton.setBackgroundColor(prefs.getBgEditorColor());
        previewButton.setTextColor(prefs.getTextColor());

        topGradient = (GradientView) findViewById(R.id.top);
        bottomGradient = (GradientView) findViewById(R.id.bottom);
        // Links the two pickers; only the bottom one has a listener, so all preview and
        // pending-field updates come through it.
        topGradient.setBrightnessGradientView(bottomGradient);
        bottomGradient.setOnColorChangedListener(new GradientView.OnColorChangedListener() {

            @Override
            public void onColorChanged(GradientView view, int Color) {
                if (mode.equals("bg")) {
                    previewText.setBackgroundColor(Color);
                    previewButton.setBackgroundColor(Color);
                    bgColor = Color;
                }
                if (mode.equals("color")) {
                    previewText.setTextColor(Color);
                    previewButton.setTextColor(Color);
                    textColor = Color;

                }
            }
        });

        // Pending fields start as the saved values, so saving without picking rewrites both colors
        // unchanged.
        bgColor=prefs.getBgEditorColor();
        textColor=prefs.getTextColor();
        topGradient.setColor(textColor);
        bottomGradient.setColor(textColor);

        adManager = new AdManager(this,this,true);
        adManager.showNativeAd((TemplateView) findViewById(R.id.my_template));
    }

    @Override
    protected void onPause() {
        adManager.cancelTimers();
        super.onPause();
    }

    public void onSaveAction(View view){
        // Both colors are written on save, whichever mode is active.
        prefs.setTextColor(textColor);
        prefs.setBgEditorColor(bgColor);
        Toast.makeText(this, getString(R.string.success), Toast.LENGTH_SHORT).show();
        finish();
    }

    @Override
    protected void onStop() {
        adManager.cancelTimers();
        super.onStop();
    }
}
