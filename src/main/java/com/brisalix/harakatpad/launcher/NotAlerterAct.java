/*
 * Shows the "alert" string extra from the launching Intent in a dialog titled with the app name
 * and using the launcher icon. When there are no extras or the alert is null or empty, it finishes
 * at once. Otherwise the activity stays open until the dialog's button finishes it.
 */
package com.brisalix.harakatpad.launcher;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;

import com.brisalix.harakatpad.R;

import base.BaseActivity;

public class NotAlerterAct extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showAlertFromIntent();
    }

    private void showAlertFromIntent() {
        if (getIntent() != null && getIntent().getExtras() != null) {
            for (String key : getIntent().getExtras().keySet()) {
                String m = getIntent().getExtras().getString(key);
            }
            // A null alert and an empty alert both fall through to finish.
            if (getIntent().getStringExtra("alert") != null) {
                String alert = getIntent().getStringExtra("alert");
                if (!TextUtils.isEmpty(alert)) {
                    showAlert(getString(R.string.app_name), alert, R.mipmap.ic_launcher);
                    // Returning here keeps the activity alive behind the dialog; without it,
                    // finish below would close the screen as the dialog appears.
                    return;
                }
            }
        }
        finish();
    }

    private void onAlertOkClicked(DialogInterface dialog, int id) {
        finish();
    }

    /**
     * icon may be null, and then the builder gets no icon.
     */
    public void showAlert(String msg, String body, Integer icon) {
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this);
        if (icon != null)
            builder.setIcon(icon);
        // With the dialog not cancelable, back and outside touches cannot dismiss it, so the Okay
        // button is the only way to reach finish.
        builder.setCancelable(false);
        builder.setTitle(msg);
        builder.setMessage(body);
        builder.setPositiveButton("Okay", (dialog, id) -> onAlertOkClicked(dialog, id));
        builder.create().show();
    }
}
