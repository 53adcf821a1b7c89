/*
 * Starts the app's share flow through AppDialogHelper with an empty string, then finishes at once,
 * so this activity never shows a screen of its own.
 */
package com.brisalix.harakatpad;

import android.os.Bundle;

import base.BaseActivity;

import app.dialog.AppDialogHelper;

public class ShareAppAct extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppDialogHelper helper = new AppDialogHelper(this);
        helper.shareApp("");
        finish();
    }
}
