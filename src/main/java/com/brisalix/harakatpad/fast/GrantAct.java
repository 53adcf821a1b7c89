/*
 * Requests storage write permission from a window sized to zero. On create it asks for
 * WRITE_EXTERNAL_STORAGE with request code 100 on API 23 and above. The answer arrives in
 * onRequestPermissionsResult. On a grant it shows a styled toast through showToast, sends a local
 * broadcast whose action and boolean extra are both "p_w_s_s" with the value true, and finishes.
 * On a denial it shows a dialog that either finishes or asks again with the same code.
 */
package com.brisalix.harakatpad.fast;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.brisalix.harakatpad.R;

import base.BaseActivity;

public class GrantAct extends BaseActivity {

    /**
     * Maps duration 1 to Toast.LENGTH_SHORT and 2 to Toast.LENGTH_LONG, and passes any other value
     * except 3 straight through as the toast duration, so 0 stays LENGTH_SHORT. With 3, a plain
     * long toast is shown first and toastDuration keeps its LENGTH_SHORT starting value, so a
     * styled short toast follows it.
     */
    public void showToast(String msg, int duration) {
        int toastDuration = Toast.LENGTH_SHORT;
        if (duration == 1) duration = Toast.LENGTH_SHORT;
        if (duration == 2) duration = Toast.LENGTH_LONG;
        if (duration == 3) {
            try {
                Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
            } catch (Exception ex) {
            }
        } else {
            toastDuration = duration;
        }
        // The styled toast uses a custom TextView as its view. If building or showing it throws,
        // the catch falls back to a plain toast with the same text and duration.
        try {
            Toast toast = Toast.makeText(getApplicationContext(), msg, toastDuration);
            toast.setGravity(Gravity.CENTER, toast.getXOffset() / 2, toast.getYOffset() / 2);
            TextView tv = new TextView(this);
            tv.setBackgroundResource(R.drawable.bg_curved_border);
            tv.setTextColor(Color.parseColor("#7b2c2c"));
            tv.setTextSize(25);
            tv.setTypeface(Typeface.create("serif", Typeface.BOLD));
            tv.setPadding(10, 15, 10, 15);
            tv.setText(msg);

            toast.setView(tv);
            toast.show();
        } catch (Exception ex) {
            Toast.makeText(getApplicationContext(), msg, toastDuration).show();
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The display size is read only to size the window. The 0.0 factor turns any width and
        // height into 0, so the window is laid out at 0 by 0 pixels.
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        int height = dm.heightPixels;

        getWindow().setLayout((int) (width * .0), (int) (height * .0));


        // Runtime permission checks exist only from API 23, so below that no request is made.
        // Request code 100 must match the case handled in onRequestPermissionsResult.
        if (Build.VERSION.SDK_INT >= 23) {
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {
                Log.v("HDKD:APP", "Permission is granted");
            } else {
                Log.v("HDKD:APP", "Permission is revoked");
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 100);
            }
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 100: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Only the first result is checked because a single permission was requested.
                    // The broadcast goes through LocalBroadcastManager, so only receivers
                    // registered with it in this process get the p_w_s_s extra before the activity
                    // finishes.
                    showToast(getString(R.string.success) + " \n" + getString(R.string.try_again), 1);
                    Intent intent = new Intent();
                    intent.setAction("p_w_s_s");
                    intent.putExtra("p_w_s_s", true);
                    LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
                    finish();
                } else {
                    // The positive button carries the R.string.cancel label and finishes the
                    // activity. The negative button carries the R.string.yes label and repeats the
                    // request with code 100, which leads back into this method.
                    new AlertDialog.Builder(this).setTitle(R.string.perm_denied).setMessage(R.string.you_shod_perm).setPositiveButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    finish();
                                }
                            }
                    ).setNegativeButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ActivityCompat.requestPermissions(GrantAct.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 100);
                        }
                    }).create().show();
                }
                return;
            }
        }
    }
}
