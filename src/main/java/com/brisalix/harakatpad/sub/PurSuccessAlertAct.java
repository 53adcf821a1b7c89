/*
 * Shows a dialog thanking the user for a purchase and telling them to restart the device to remove
 * ads. The dialog's single button closes this activity and opens PurchaseAct through
 * AppDialogHelper.
 */
package com.brisalix.harakatpad.sub;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;

import com.brisalix.harakatpad.R;

import base.BaseActivity;

import app.dialog.AppDialogHelper;
import app.dialog.FirebaseManager;

public class PurSuccessAlertAct extends BaseActivity {
    private Context context;
    private AppDialogHelper navigator;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context=this;
         navigator =new AppDialogHelper(this);
        new FirebaseManager(this);
        AlertDialog.Builder builder=new AlertDialog.Builder(context);
                      // Because the dialog cannot be cancelled, the positive button is the only
                      // way to dismiss it, so its next step always runs.
                      builder.setTitle(R.string.congrats_unlocked).setCancelable(false)
                              .setMessage(getString(R.string.thank_4_supp_understand)+"\n Restart Your device for Disabling all Ads..")
                    .setPositiveButton(R.string.enjoy, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Finishing removes this activity from the back stack, so pressing
                            // Back from PurchaseAct does not show this dialog again.
                            finish();
                           navigator.openActivity(PurchaseAct.class);

                        }
                    })         ;
               AlertDialog dialog=     builder.create();
               dialog.show();


    }
}
