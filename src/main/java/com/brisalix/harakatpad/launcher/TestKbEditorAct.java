/*
 * A screen for trying the keyboard: an editor wired to a SuggestionController that shows word
 * suggestions in two RecyclerViews, plus share and copy actions run through an interstitial ad
 * helper. onCreate must build appHelper, wordStore and shareHelper before initViews, which uses
 * all three. The editor text is saved to PreferenceStore on the even-use callback and on pause,
 * stop and destroy, and it is restored in onResume. Between onResume and onPause a local broadcast
 * receiver follows the words database update, showing a progress row and hiding the banner, then
 * restores the banner when the update is done.
 */
package com.brisalix.harakatpad.launcher;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdView;
import com.brisalix.harakatpad.R;
import com.brisalix.harakatpad.db_room.EditTSelectionChange;
import com.brisalix.harakatpad.db_room.SuggestionController;
import com.brisalix.harakatpad.db_room.WordsDataBaseUpdater;
import com.brisalix.harakatpad.sub.PurchaseAct;

import com.google.android.gms.ads.AdRequest;
import app.ads.AdManager;
import base.BaseActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import app.dialog.AppDialogHelper;
import app.prefs.PreferenceStore;
import app.prefs.ScreenMetrics;

import keyboard.ShortcutsDialog;

public class TestKbEditorAct extends BaseActivity {
    private EditTSelectionChange editText;
    private ProgressBar updateProgress;
    private LinearLayout updatingLayout;
    private AppDialogHelper appHelper;
    /**
     * A field initializer, so it holds this instance before onCreate runs; the dialogs and helpers
     * take it as their Context.
     */
    private Context activityContext = this;
    private AdManager shareHelper;
    private IntentFilter updateFilter;
    private PreferenceStore wordStore;
    /**
     * Registered through LocalBroadcastManager with updateFilter, so only in-app broadcasts for
     * WordsDataBaseUpdater.ACTION_DICTIONARY reach it.
     */
    private BroadcastReceiver wordsUpdateReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            appHelper.logDebug("BroadcastReceiver onReceive");
            // The status travels in EXTRA_TEXT; a broadcast without it just hides the progress
            // row.
            String status = intent.getStringExtra(Intent.EXTRA_TEXT);
            if (status == null) {
                Log.d("Upload Status", "status==null || offerId==null || !status.contains(offerId");
                updatingLayout.setVisibility(View.GONE);
            } else {
                if (status.equals(WordsDataBaseUpdater.STATUS_UPDATING)) {
                    updateProgress.setIndeterminate(false);
                    int progress = intent.getIntExtra("value", 0);
                    // Missing extras default to 0, so a total of 0 sets a bar with max 0.
                    int total = intent.getIntExtra("total", 0);
                    updatingLayout.setVisibility(View.VISIBLE);
                    if (findViewById(R.id.adView) != null) {
                        if (findViewById(R.id.adView).getVisibility() == View.VISIBLE)
                            findViewById(R.id.adView).setVisibility(View.GONE);
                    }
                    // very large totals hide the progress bar instead of showing it
                    if (total < 30000) {
                        // Example: value 1200 and total 5000 set max 5000 and progress 1200, which
                        // shows 24 percent; a total of 30000 or more hides the row instead.
                        updateProgress.setMax(total);
                        updateProgress.setProgress(progress);
                    } else {
                        updatingLayout.setVisibility(View.GONE);
                    }
                } else {
                    // Any status other than STATUS_UPDATING counts as finished, and
                    // refreshAdVisibility brings back the banner that the updating branch hid.
                    updatingLayout.setVisibility(View.GONE);
                    refreshAdVisibility();
                }
            }
        }
    };

    /**
     * The whole setup runs inside one try, so an exception at any step skips every later step,
     * including the hint, the banner and the interstitial, without any report.
     */
    private void initViews() {
        try {

            editText = findViewById(R.id.editText);
            updateProgress = findViewById(R.id.pbWordsUpdate);
            updatingLayout = findViewById(R.id.llUpdating);
            // The progress row starts hidden and shows only when the receiver reports
            // STATUS_UPDATING.
            updatingLayout.setVisibility(View.GONE);
            findViewById(R.id.tvShortcutHelper).setOnClickListener(v -> showShortcutHelper(v));
            RecyclerView rvWords = findViewById(R.id.rvWords);
            RecyclerView rvWordsExtra = findViewById(R.id.rvWordsExtra);
            SuggestionController suggestionController = new SuggestionController(this, appHelper, wordStore, editText,
                    rvWordsExtra, rvWords, new SuggestionController.SuggestionListener() {
                @Override
                public void onInterval() {

                }

                @Override
                public void onEvenUse() {
                    // Saves the text during typing as well, so the stored text does not depend
                    // only on the lifecycle saves.
                    wordStore.setLastText(getEditorText());
                }

                @Override
                public void onFifthUse() {
                    // Shown only without paid access; Upgrade opens PurchaseAct and Later only
                    // dismisses.
                    if (!wordStore.hasPaidAccess())
                        new AlertDialog.Builder(activityContext)
                                .setTitle("Remove Ads - Upgrade")
                                .setPositiveButton("Upgrade", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        appHelper.openActivity(PurchaseAct.class);
                                    }
                                })
                                .setNegativeButton("Later", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                }).create().show();
                }

            });
            if (appHelper.debugMode)
                editText.setHint("...exp.file|...force...|...fsupdate...");
            else
                editText.setHint("Type arabic here with or without harakats, then you can choose exact word from the suggestion list, First time it requires 2 minutes for creating words database");
            refreshAdVisibility();

            // Runs on every initViews call, so once per onCreate.
            shareHelper.showInterstitial();
        } catch (Exception e) {
        }
    }

    /**
     * Returns "" for a null Editable, so callers can compare or store the text without null
     * checks.
     */
    private String getEditorText() {
        return editText.getText() == null ? "" : editText.getText().toString();
    }

    private void showShortcutHelper(View v) {
        ShortcutsDialog.showShortcuts(TestKbEditorAct.this);
    }

    private void shareText() {
        appHelper.shareText(getEditorText(), "\n\n-Made by Harakat Keyboard");
        appHelper.showShortMessage("Preparing...");
    }

    private void copyText() {
        appHelper.copyToClipboard(getEditorText());
        appHelper.showShortMessage("Copied to Clipboard !!");
    }

    /**
     * The banner appears only when ScreenMetrics reports a height of 1400 or more and the user has
     * no paid access. Each such call builds a new ad request. Example: a height of 1280 hides the
     * banner whatever the purchase state. Exceptions are ignored.
     */
    private void refreshAdVisibility() {
        try {
            ScreenMetrics smHelper = new ScreenMetrics(this);
            if (smHelper.getHeight() >= 1400) {
                AdView mAdView = findViewById(R.id.adView);
                if (wordStore.hasPaidAccess())
                    mAdView.setVisibility(View.GONE);
                else {
                    mAdView.setVisibility(View.VISIBLE);
                    AdRequest adRequest = new AdRequest.Builder().build();
                    mAdView.loadAd(adRequest);
                }
            } else
                findViewById(R.id.adView).setVisibility(View.GONE);
        } catch (Exception e) {
        }
    }

    /**
     * The view with id tvShare chooses sharing, and any other view chooses copying; the chosen
     * action is passed to shareHelper.showInterstitialAndRun.
     */
    public void copy2Clipboard(View view) {// share or copy
        shareHelper.showInterstitialAndRun(view.getId() == R.id.tvShare ? this::shareText : this::copyText);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Zero animations turn off the exit transition, matching the entry transition turned off
        // in onCreate.
        this.overridePendingTransition(0, 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_editor_words);
        this.overridePendingTransition(0, 0);

        if (getSupportActionBar() != null)
            getSupportActionBar().hide();
        appHelper = new AppDialogHelper(activityContext);
        wordStore = new PreferenceStore(activityContext);
        shareHelper = new AdManager(activityContext);
        // Built once here and reused by every registration in onResume.
        updateFilter = new IntentFilter(WordsDataBaseUpdater.ACTION_DICTIONARY);
        initViews();
        boolean DEBUG = appHelper.debugMode;
    }

    @Override
    protected void onDestroy() {
        wordStore.setLastText(getEditorText());
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // onStop repeats both the save and the unregister; LocalBroadcastManager ignores a
        // receiver that is not registered, so the second call changes nothing.
        wordStore.setLastText(getEditorText());
        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(wordsUpdateReceiver);
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        String lastText = wordStore.getLastText();
        // Restores only when the stored text differs from the editor's. A stored value of
        // "Proceeding...." is replaced by a fixed text.
        if (!getEditorText().equals(lastText)) {
            editText.setText(lastText);
            if (lastText.equals("Proceeding...."))
                editText.setText("\u0671\u0644\u0633\u064e\u0651\u0644\u064e\u0627\u0645\u064f");
            try {
                // Moves the cursor to the end of the restored text; a failure here is ignored.
                editText.setSelection(editText.length());
            } catch (Exception e) {
            }
        }
        // Registered after restoring the text and removed again in onPause, so progress updates
        // arrive only while the screen is in the foreground.
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(wordsUpdateReceiver, updateFilter);
    }

    @Override
    protected void onStop() {
        wordStore.setLastText(getEditorText());
        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(wordsUpdateReceiver);
        super.onStop();
    }

    /**
     * Opens the system input method picker; if the InputMethodManager is null, nothing happens.
     */
    public void selectKeyboard(View view) {
        InputMethodManager imeManager = (InputMethodManager) getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imeManager != null) {
            imeManager.showInputMethodPicker();// will popup a dialog to select
        }
    }

}
