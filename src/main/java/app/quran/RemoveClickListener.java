/*
 * Handles a tap on a SimpleAyahAdapter row by showing a dialog with a single negative button
 * labelled remove; pressing that button runs RemoveConfirmListener, which reads this object's
 * adapter and position.
 */
package app.quran;

import android.app.AlertDialog;
import android.view.View;

import com.brisalix.harakatpad.R;

class RemoveClickListener implements View.OnClickListener {
    final SimpleAyahAdapter adapter;
    final int position;

    RemoveClickListener(SimpleAyahAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        new AlertDialog.Builder(this.adapter.context).setNegativeButton(R.string.remove, new RemoveConfirmListener(this)).create().show();
    }
}
