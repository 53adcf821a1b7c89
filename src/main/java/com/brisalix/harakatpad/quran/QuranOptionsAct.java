/*
 * Shows a mode chooser dialog as soon as the activity is created. The three items open
 * QuranHomeAct, QuranCopyAct or QuranDbAct through openActivityWithExtra with no extra. After any
 * choice it shows a short message and finishes, so pressing back from the chosen screen does not
 * return to this chooser.
 */
package com.brisalix.harakatpad.quran;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import com.brisalix.harakatpad.R;
import com.brisalix.harakatpad.quran.ClipBoard.QuranCopyAct;
import com.brisalix.harakatpad.quran.quran.QuranHomeAct;

import base.BaseActivity;

import app.dialog.AppDialogHelper;

public class QuranOptionsAct extends BaseActivity  {
    Context context=this;
    /**
     * Created in onCreate before the dialog is shown, so the click handler can use it.
     */
    private AppDialogHelper navigator;

    private void showModeDialog() {
        new androidx.appcompat.app.AlertDialog.Builder(context)
                .setTitle("Select Quran : - ")
                .setIcon(R.drawable.quran1)
                .setItems(new String[]{"1. Recite [Read]", "2. Copy Text", "3. Old version"}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // which is the index of the tapped entry in the items array, counting from
                        // 0.
                        if (which == 0) {
                            navigator.openActivityWithExtra(QuranHomeAct.class, null);
                        } else if (which == 1) {
                            navigator.openActivityWithExtra(QuranCopyAct.class, null);
                        } else if (which == 2) {
                            navigator.openActivityWithExtra(QuranDbAct.class, null);
                        }
                        navigator.showShortMessage("Opening ... ");
                        finish();
                    }
                }).create().show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        navigator=new AppDialogHelper(context);
        showModeDialog();
    }
}
