/*
 * Screen where Arabic text is typed into an editor while a SuggestionController drives two
 * suggestion lists and reports usage callbacks. The editor text is saved to PreferenceStore on
 * pause, stop and destroy and on the controller's onEvenUse callback. onResume restores the saved
 * text when it differs from what is shown. While the screen is resumed, a local broadcast receiver
 * listens for dictionary update broadcasts and shows or hides a progress panel. onCreate has to
 * create helper and wordsStore before initViews, because the controller and the hint both read
 * them.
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

import androidx.lifecycle.ViewModelProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ads.AdManager;
import base.BaseActivity;
import app.dialog.AppDialogHelper;
import app.dialog.FirebaseManager;
import app.prefs.PreferenceStore;

import com.brisalix.harakatpad.R;
import com.brisalix.harakatpad.sub.PurchaseAct;

public class WordsEditorAct extends BaseActivity {


    private EditTSelectionChange editText;

    /**
     * The field initializer captures the activity itself as its Context.
     */
    private Context context = this;
    private AppDialogHelper helper;
    private PreferenceStore wordsStore;

    private ProgressBar updateProgress;
    private LinearLayout updatingLayout;


    private  void initViews(){
        editText = findViewById(R.id.editText);

        updateProgress = findViewById(R.id.pbWordsUpdate);
        updatingLayout = findViewById(R.id.llUpdating);

        // The panel stays hidden until the receiver reports an update in progress.
        updatingLayout.setVisibility(View.GONE);

        final RecyclerView wordsList = findViewById(R.id.rvWords);
        final RecyclerView wordsExtList = findViewById(R.id.rvWordsExtra);


        // helper and wordsStore are handed to the controller here, so both must already exist when
        // initViews runs.
        SuggestionController sController = new SuggestionController(WordsEditorAct.this,helper,wordsStore,editText, wordsExtList, wordsList, new SuggestionController.SuggestionListener() {
            @Override
            public void onEvenUse() {
                // Saves the current text, as the lifecycle methods do.
                wordsStore.setLastMagicHarText(getEditorText());
            }

            @Override
            public void onInterval() {

            }

            @Override
            public void onFifthUse() {
                // Users with paid access get no upgrade dialog.
                if(wordsStore.hasPaidAccess())
                    return;
                new AlertDialog.Builder(context).setTitle("Remove Ads - Upgrade")
                        .setPositiveButton("Upgrade", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                helper.openActivity(PurchaseAct.class);
                            }
                        })
                        .setNegativeButton("Later", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .create().show();

            }
        });


        // Debug mode shows a short hint instead of the usage instructions.
        editText.setHint(helper.debugMode?"...exp.file|...force...|...fsupdate...":"Type arabic here with or without harakats, then you can choose exact word from the suggestion list, First time it requires 2 minutes for creating words database");

    }

    private String getEditorText(){
        // Null text yields an empty string, so callers can compare and save without null checks.
        if(editText.getText()==null){
            return "";
        }

        return editText.getText().toString();
    }

    public void copy2Clipboard(View view) {

        // Both buttons read the editor text when pressed, not when the dialog opened.
        new androidx.appcompat.app.AlertDialog.Builder(context)
                .setIcon(R.drawable.bg_copy)
                .setPositiveButton("Copy", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        helper.copyToClipboard(getEditorText());
                        helper.showShortMessage("Copied to Clipboard !!");
                    }
                })
                .setNegativeButton("Share", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        helper.shareText(getEditorText(),"\n\n-Made by Harakat Keyboard");
                        helper.showShortMessage("Preparing...");
                    }
                }).create().show();

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Zero animation resources suppress the exit transition, matching the enter transition
        // suppressed in onCreate.
        overridePendingTransition(0,0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_editor_words);
        overridePendingTransition(0,0);

        try{
            getSupportActionBar().hide();
        }catch (Exception e){
        }

        helper = new AppDialogHelper(context);
        new FirebaseManager(context);
        wordsStore = new PreferenceStore(context);
        new AdManager(context);
        wordsStore.initialize();

        // The filter is built here so onResume can register the receiver with it.
        updateFilter = new IntentFilter(WordsDataBaseUpdater.ACTION_DICTIONARY);

        WordViewModel mViewModel = new ViewModelProvider(this).get(WordViewModel.class);
        // initViews comes after helper and wordsStore are created because it passes both to the
        // controller.
        initViews();
        if(helper.debugMode){
        }

    }

    @Override
    protected void onDestroy() {
        wordsStore.setLastMagicHarText(getEditorText());
        super.onDestroy();

    }

    @Override
    protected void onPause() {
        // Text is saved before the receiver is unregistered, so onResume can restore it.
        wordsStore.setLastMagicHarText(getEditorText());
        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(updateReceiver);
        super.onPause();
    }


    @Override
    protected void onResume() {
        super.onResume();
        String tx = wordsStore.getLastMagicHarText();
        // Only a differing saved value is written back, so an unchanged editor keeps its cursor
        // and selection.
        if (!getEditorText().equals(tx)) {
            this.editText.setText(tx);
            // A saved value equal to the placeholder Proceeding.... is replaced by fixed text.
            if(tx.equals("Proceeding....")){
                this.editText.setText("\u0671\u0644\u0633\u064e\u0651\u0644\u064e\u0627\u0645\u064f");
            }
            try {
                // Puts the cursor at the end of the restored text.
                editText.setSelection(editText.length());
            }catch (Exception e){}

        }
        // Registered only while resumed; onPause and onStop both unregister it.
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(updateReceiver, updateFilter);
    }

    @Override
    protected void onStop() {
        wordsStore.setLastMagicHarText(getEditorText());
        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(updateReceiver);
        super.onStop();
    }


    public void selectKeyboard(View view) {
        // Opens the system keyboard picker; a null manager leaves the call out.
        InputMethodManager imeManager = (InputMethodManager) getApplicationContext().getSystemService(INPUT_METHOD_SERVICE);
        if (imeManager != null) {
            imeManager.showInputMethodPicker();
        }

    }

    //----- Broadcast Receiver for updates
    private IntentFilter updateFilter;
    /**
     * Maps update broadcasts to the progress panel: a missing status or any status other than
     * updating hides it, and updating shows it with the reported counts.
     */
    private BroadcastReceiver updateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            helper.logDebug("BroadcastReceiver onReceive");
            String status = intent.getStringExtra(Intent.EXTRA_TEXT);
            // A broadcast without a status text hides the panel.
            if (status == null) {
                Log.d("Upload Status", "status==null || offerId==null || !status.contains(offerId");
                updatingLayout.setVisibility(View.GONE);
                return;
            }
            if (status.equals(WordsDataBaseUpdater.STATUS_UPDATING)) {
                // Switches from indeterminate so the bar shows value against total.
                updateProgress.setIndeterminate(false);

                // Missing extras default to 0; a total of 0 sets the bar's max to 0.
                int value = intent.getIntExtra("value", 0);
                int total = intent.getIntExtra("total", 0);

                updatingLayout.setVisibility(View.VISIBLE);
                // Only totals below 30000 show progress; value 1200 with total 5000 sets max 5000
                // and progress 1200, while a total of 30000 or more falls through and hides the
                // panel.
                if (total < 30000) {
                    updateProgress.setMax(total);
                    updateProgress.setProgress(value);
                    return;
                }
            }
            // Reached for statuses other than updating and for large totals.
            updatingLayout.setVisibility(View.GONE);
        }
    };
}
