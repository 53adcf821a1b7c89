/*
 * Shows one text, passed in the launching intent's FILE and TEXT extras, with buttons to scroll,
 * share, copy, resize it and change the font. Text size and font name are read from
 * PreferenceStore at start and written back when the user commits a change. AdManager shows a
 * native ad on creation, and its timers are cancelled when the screen is paused, stopped or left
 * with back.
 */
package com.brisalix.harakatpad.notes;

import android.content.Context;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.android.ads.nativetemplates.TemplateView;
import com.brisalix.harakatpad.R;

import app.ads.AdManager;
import app.dialog.AppDialogHelper;
import app.dialog.RepeatTouchListener;
import app.prefs.PreferenceStore;
import base.BaseActivity;
import theme.FontTheme;
import theme.ThemeSelectFragment;

public class TextViewActivity extends BaseActivity {

    /**
     * Size in pixels, applied with COMPLEX_UNIT_PX. The size dialog updates it live, and it is
     * saved only when the size is committed.
     */
    private int textSize;
    private Context context = this;
    private AppDialogHelper dialogs;

    private AdManager adManager;
    private ThemeSelectFragment themeFragment;
    private PreferenceStore prefs;
    ScrollView scrollView;

    TextView textView;
    TextView fileNameView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_text_view);

        prefs= new PreferenceStore(context);
        dialogs= new AppDialogHelper(context);

        adManager = new AdManager(context, this, true);
        adManager.showNativeAd((TemplateView) findViewById(R.id.my_template));

        fileNameView = (TextView) findViewById(R.id.fileName_text);
        textView = (TextView) findViewById(R.id.the_text);
        scrollView = (ScrollView) findViewById(R.id.scrollView2);
        // The launching intent must carry extras; getExtras returns null when it has none.
        final Bundle extras = getIntent().getExtras();

        fileNameView.setText(extras.getString("FILE"));
        textView.setText(extras.getString("TEXT"));

        textSize = prefs.getViewerTextSize();
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

        // While held, each button repeats a fling: positive velocity scrolls down and negative
        // velocity scrolls up.
        findViewById(R.id.button8).setOnTouchListener(new RepeatTouchListener(200, 50, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scrollView.fling(500);
            }
        }));

        findViewById(R.id.button9).setOnTouchListener(new RepeatTouchListener(200, 50, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scrollView.fling(-500);
            }
        }));
        findViewById(R.id.tvShare).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogs.shareText(textView.getText().toString(),"");
            }
        });
        findViewById(R.id.tvCopy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogs.copyToClipboard(textView.getText().toString());
            }
        });
        findViewById(R.id.tvTextSize).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickTextSize(null);
            }
        });

        // Bumps the usage count only when it is a multiple of 7. Example: 14 becomes 15, while 15
        // is left alone.
        if(prefs.getUsedCount() % 7 ==0)
            prefs.incrementUsedCount();

        // Passing null makes applyFont load the saved font.
        applyFont(null);
    }

    public void onClickTextSize(View view) {
        TextSizeDialog  setTextSizeDialog = new TextSizeDialog();
        // onSizeChanged resizes the text as the user adjusts it; onSizeCommitted then stores
        // whatever size was applied last.
        setTextSizeDialog.configure(textSize, new TextSizeDialog.TextSizeListener() {
            @Override
            public void onSizeCommitted() {
                prefs.setViewerTextSize(textSize);
            }

            @Override
            public void onSizeChanged(int size) {
                textSize = size;
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            }
        });
        setTextSizeDialog.show(getSupportFragmentManager(), "example dialog");
    }



    /**
     * Applies the given font to the text and file name views, or the font found under the saved
     * name when none is given.
     */
    private void applyFont(FontTheme myFont) {
        if(myFont==null)
            myFont=new FontTheme().findByName(prefs.getMyFont());
        myFont.applyToViews(context,null,textView,fileNameView);
    }

    @Override
    public void onBackPressed() {
        // Every exit path cancels the ad manager's timers before calling the superclass method.
        adManager.cancelTimers();
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        adManager.cancelTimers();
        super.onPause();
    }

    @Override
    protected void onStop() {

        adManager.cancelTimers();
        super.onStop();
    }

    public void changeQuranicFont(View view) {
        openFontDlg(null);
    }

    /**
     * The fragment is created once and reused. Its listener is set again on each open, and it
     * stores the chosen font's name and applies the font at once.
     */
    public void openFontDlg(View view) {
        if(themeFragment==null)
            themeFragment=new ThemeSelectFragment();
        themeFragment.setSelectListener(new ThemeSelectFragment.ThemeSelectListener() {
            @Override
            public void onThemeSelected(FontTheme theme) {
                prefs.setMyFont(theme.name);
                applyFont(theme);
            }
        });
        themeFragment.show(getSupportFragmentManager(), "");
    }
}
