/*
 * Takes text handed over by another app and offers to open it in the quick editor or the notes
 * screen. onCreate reads the text into sharedText and only then builds the dialog listener,
 * because the listener copies sharedText into both intents when it is created. Choosing an option
 * sets handled, and onResume then finishes this activity when it comes back to the foreground.
 */
package com.brisalix.harakatpad;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;

import com.brisalix.harakatpad.notes.DbNotesAct;
import com.brisalix.harakatpad.notes.QuickEditorAct;

import base.BaseActivity;

import app.dialog.AppDialogHelper;

public class HrkTextLoaderAct extends BaseActivity {
    private Context context = this;
    /**
     * Set by the dialog's click listener; onResume checks it so that returning from the chosen
     * screen closes this activity instead of leaving it open.
     */
    private boolean handled = false;
    private String sharedText = "";
    private AppDialogHelper helper;

    /**
     * Both intents are filled with sharedText here rather than on click, so this must run after
     * sharedText is set. The choice is matched with contains against the label text, not by index,
     * so reordering options does not change which screen opens; a label matching neither starts
     * nothing but still sets handled.
     */
    private DialogInterface.OnClickListener createChoiceListener(final String[] options){
        final Intent quickEditorIntent = new Intent(context, QuickEditorAct.class);
        final Intent notesIntent = new Intent(context, DbNotesAct.class);
        notesIntent.putExtra(Intent.EXTRA_TEXT, sharedText);
        quickEditorIntent.putExtra(Intent.EXTRA_TEXT, sharedText);

        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String selectedOption = options[which];
                handled = true;
                if (selectedOption.contains(getString(R.string.quick_editor))) {
                    startActivity(quickEditorIntent);
                } else if (selectedOption.contains(getString(R.string.create_note_))) {
                    // Only the notes screen gets the extra "type" value "file".
                    notesIntent.putExtra("type", "file");
                    startActivity(notesIntent);
                }
            }
        };
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        helper = new AppDialogHelper(context);
        if (handled) {
            finish();
            return;
        }

        //check if action == Sharing or Processing
        if (getIntent() != null && getIntent().getData() != null) {
            sharedText = getIntent().getData().toString();
        } else if (getIntent() != null && getIntent().getStringExtra(Intent.EXTRA_TEXT) != null) {
            sharedText = getIntent().getStringExtra(Intent.EXTRA_TEXT);

        } else if (getIntent() != null && getIntent().getStringExtra(Intent.EXTRA_PROCESS_TEXT) != null) {
            // The process-text extras are used only from API 23 (M). Below that an info dialog is
            // shown, sharedText stays empty, and the choice dialog below still opens.
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
                sharedText = getIntent().getStringExtra(Intent.EXTRA_PROCESS_TEXT);
            }else {
                helper.showInfoDialog("This SDK version does't support");
            }
        } else if (getIntent() != null && getIntent().getStringExtra(Intent.EXTRA_PROCESS_TEXT_READONLY) != null) {
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
                sharedText = getIntent().getStringExtra(Intent.EXTRA_PROCESS_TEXT_READONLY);
            }else {
                helper.showInfoDialog("This SDK version does't support");
            }
        }else {
            finish();
            return;
        }


        // These labels double as the match keys used by createChoiceListener.
        final String[] options = {getString(R.string.create_note_), getString(R.string.quick_editor)};

        AlertDialog dialog = new AlertDialog.Builder(context)
                .setIcon(R.mipmap.ic_launcher)
                .setTitle(R.string.create_edit)
                .setItems(options, createChoiceListener(options))
                .create();

        dialog.show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (handled){finish();}
    }

}
