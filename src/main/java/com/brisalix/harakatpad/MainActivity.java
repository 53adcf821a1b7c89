/*
 * Home screen that walks the user through enabling and picking an input method and shows a banner
 * ad. Two buttons open the system input method settings and two open the input method picker. Each
 * action raises the opacity of the control used in the next step: opening settings brightens the
 * picker buttons, and using the picker brightens the text field.
 */
package com.brisalix.harakatpad;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import base.BaseActivity;

import app.prefs.PreferenceStore;

public class MainActivity extends BaseActivity {


    /**
     * The two settings buttons share one action and the two picker buttons share another, so
     * changing a handler means changing it in both listeners.
     */
    Button settingsButton, pickerButton, settingsButton2, pickerButton2;
    EditText inputField;

    /**
     * Sets both picker buttons to full opacity before leaving for the settings screen. The screen
     * is started with FLAG_ACTIVITY_NEW_TASK, so it opens in its own task.
     */
    private void openInputMethodSettings() {

        pickerButton.setAlpha(1.0f);
        pickerButton2.setAlpha(1.0f);

        Intent intent = new Intent(Settings.ACTION_INPUT_METHOD_SETTINGS);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    private void pickInputMethod() {
        // The system service can come back null, in which case no picker is shown; the text field
        // is set to full opacity either way.
        InputMethodManager imeManager = (InputMethodManager) getApplicationContext().getSystemService(INPUT_METHOD_SERVICE);
        if (imeManager != null)
            imeManager.showInputMethodPicker();
        inputField.setAlpha(1.0f);
    }

    /**
     * Loads a banner into the adView from activity_main with a default request; the view must
     * exist in the current layout or the cast and call fail.
     */
    public void loadAd() {
        AdView mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        PreferenceStore pref = new PreferenceStore(this);

        inputField = (EditText) findViewById(R.id.et);
        settingsButton = (Button) findViewById(R.id.button);
        pickerButton = (Button) findViewById(R.id.button2);
        settingsButton2 = (Button) findViewById(R.id.button3);
        pickerButton2 = (Button) findViewById(R.id.button4);

        Button button5 = (Button) findViewById(R.id.button5);

        settingsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openInputMethodSettings();

            }
        });

        pickerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickInputMethod();
            }
        });

        settingsButton2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openInputMethodSettings();

            }
        });


        pickerButton2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickInputMethod();

            }
        });

        // Called after setContentView so that findViewById can find the ad view.
        loadAd();

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
            }
        }, 15000);
    }


}
