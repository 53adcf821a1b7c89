/*
 * Editor screen that loads a note from its launching Intent into an EditTSelectionChange, connects
 * that editor and two RecyclerViews to a SuggestionController, and offers copy, share and
 * keyboard-picker actions. onCreate creates appHelper and billing, runs billing.init() and builds
 * the broadcast filter before it calls initViews and then loadNote, because initViews passes those
 * helpers on and loadNote needs the editor that initViews finds. While the screen is in the
 * foreground, br turns ACTION_DICTIONARY broadcasts from WordsDataBaseUpdater into a progress bar
 * that is shown during a word database build.
 */
package com.brisalix.harakatpad.db_room;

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

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brisalix.harakatpad.R;
import com.brisalix.harakatpad.sub.PurchaseAct;

import app.ads.AdManager;
import app.dialog.AppDialogHelper;
import app.dialog.FirebaseManager;
import app.prefs.PreferenceStore;
import base.BaseActivity;

public class NoteShowerAct extends BaseActivity {
    private Context context = this;
    private EditTSelectionChange editor;
    private AppDialogHelper appHelper;
    private LinearLayout updatingLayout;
    /**
     * PreferenceStore whose isPremium() decides whether the upgrade dialog appears.
     */
    private PreferenceStore billing;
    private ProgressBar progressBar;
    /**
     * Built once in onCreate and reused by each onResume registration.
     */
    private IntentFilter filter;


    /**
     * Must run after setContentView and after appHelper and billing are set, since the views are
     * looked up here and both helpers are handed to SuggestionController. The progress layout
     * starts hidden.
     */
    private void initViews() {
        editor = (EditTSelectionChange) findViewById(R.id.editText);
        progressBar = (ProgressBar) findViewById(R.id.pbWordsUpdate);

        updatingLayout = (LinearLayout) findViewById(R.id.llUpdating);
        updatingLayout.setVisibility(View.GONE);

        RecyclerView wordsRView = findViewById(R.id.rvWords);
        RecyclerView wordsExtRView = findViewById(R.id.rvWordsExtra);

        // No reference to the controller is kept here, and of its three callbacks only onFifthUse
        // does anything.
        new SuggestionController(this, appHelper, billing, editor, wordsExtRView, wordsRView, new SuggestionController.SuggestionListener() {
            @Override
            public void onEvenUse() {

            }

            @Override
            public void onFifthUse() {
                // Users who are not premium get an upgrade dialog: Upgrade opens PurchaseAct
                // through appHelper, and Later only dismisses the dialog.
                if (!billing.isPremium())
                    new AlertDialog.Builder(context)
                            .setTitle("Remove Ads - Upgrade")
                            .setPositiveButton("Upgrade", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    appHelper.openActivity(PurchaseAct.class);
                                }
                            }).setNegativeButton("Later", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                        }
                    })
                            .create().show();
            }

            @Override
            public void onInterval() {

            }
        });


        // appHelper.debugMode chooses between a debug hint and the usage hint.
        editor.setHint(appHelper.debugMode ? "...exp.file|...force...|...fsupdate..." :
                "Type arabic here with or without harakats, then you can choose exact word from the suggestion list, First time it requires 2 minutes for creating words database");
    }


    /**
     * A missing "note" extra counts as empty. The editor is rewritten only when its text differs
     * from the note, so an equal note leaves both the text and the cursor as they are.
     */
    private void loadNote() {

        String note = getIntent().getStringExtra("note") != null ? getIntent().getStringExtra("note") : "";

        if (!getEditorText().equals(note)) {
            editor.setText(note);
            // The placeholder "Proceeding...." is swapped for a fixed Unicode string.
            if (note.equals("Proceeding....")) {
                editor.setText("\u0671\u0644\u0633\u064e\u0651\u0644\u064e\u0627\u0645\u064f");
            }
            // Puts the cursor at the end of the new text; an exception from setSelection is
            // swallowed so that loading continues.
            try {
                editor.setSelection(editor.length());
            } catch (Exception ex) {
            }
        }
    }

    /**
     * Never returns null, so callers can compare or copy the text without checks.
     */
    private String getEditorText() {
        return editor.getText() == null ? "" : editor.getText().toString();
    }

    /**
     * Builds a dialog with Copy as the positive button and Share as the negative one; both act on
     * the full editor text and confirm with a short message.
     */
    public void copy2Clipboard(View v) {
        androidx.appcompat.app.AlertDialog d = new androidx.appcompat.app.AlertDialog.Builder(context)
                .setIcon(R.drawable.bg_copy)
                .setPositiveButton("Copy", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        appHelper.copyToClipboard(getEditorText());
                        appHelper.showShortMessage("Copied to Clipboard !!");
                    }
                }).setNegativeButton("Share", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        appHelper.shareText(getEditorText(), "\n\n-Made by Harakat Keyboard");
                        appHelper.showShortMessage("Preparing...");
                    }
                }).create();
        d.show();
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // No exit animation, matching the enter animation that onCreate disables.
        overridePendingTransition(0, 0);


    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_editor_words);
        overridePendingTransition(0, 0);

        // getSupportActionBar() returns null when the theme has no action bar, and the resulting
        // exception is ignored.
        try {
            getSupportActionBar().hide();
        } catch (Exception ignored) {
        }

        appHelper = new AppDialogHelper(context);
        new FirebaseManager(context);
        billing = new PreferenceStore(context);
        new AdManager(context);

        // init() runs before initViews hands billing to SuggestionController.
        billing.init();
        filter = new IntentFilter(WordsDataBaseUpdater.ACTION_DICTIONARY);


        initViews();

        loadNote();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        LocalBroadcastManager.getInstance(this.getApplicationContext()).unregisterReceiver(br);
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The receiver is registered on every resume and removed in onPause, so broadcasts reach
        // br only while the screen is in the foreground.
        LocalBroadcastManager.getInstance(this.getApplicationContext()).registerReceiver(br, filter);

    }

    @Override
    protected void onStop() {
        LocalBroadcastManager.getInstance(this.getApplicationContext()).unregisterReceiver(br);
        super.onStop();
    }

    /**
     * Maps each broadcast onto the progress layout: a missing status hides it, STATUS_UPDATING
     * with a total below 30000 shows value out of total, and anything else, FINISHED included,
     * hides it.
     */
    private BroadcastReceiver br = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            appHelper.logDebug("BroadcastReceiver onReceive");
            String status = intent.getStringExtra(Intent.EXTRA_TEXT);
            if (status == null) {
                Log.d("Upload Status", "status==null || offerId==null || !status.contains(offerId");
                updatingLayout.setVisibility(View.GONE);
                return;
            }
            boolean progress = false;
            if (status.equals(WordsDataBaseUpdater.STATUS_UPDATING)) {
                progressBar.setIndeterminate(false);
                int value = intent.getIntExtra("value", 0);
                int total = intent.getIntExtra("total", 0);
                updatingLayout.setVisibility(View.VISIBLE);
                // A total of 30000 or more hides the bar, and this also covers the 30000 total of
                // the FINISHED broadcast. Example: value 100 with total 12000 sets max to 12000
                // and progress to 100.
                if (total < 30000) {
                    progressBar.setMax(total);
                    progressBar.setProgress(value);
                    progress = true;
                }
            }

            if (!progress) {
                updatingLayout.setVisibility(View.GONE);
            }
        }
    };

    /**
     * Opens the system input method picker; nothing happens if getSystemService returns null.
     */
    public void selectKeyboard(View v) {
        InputMethodManager imeManager = (InputMethodManager) getApplicationContext().getSystemService(INPUT_METHOD_SERVICE);
        if (imeManager != null) {
            imeManager.showInputMethodPicker();
        }
    }
}
