/*
 * Confirms a removal from SimpleAyahAdapter: it notifies the adapter that the stored position was
 * removed, then passes that position to the adapter's callback. It changes no list itself and
 * ignores which.
 */
package app.quran;

import android.content.DialogInterface;

class RemoveConfirmListener implements DialogInterface.OnClickListener {
    final RemoveClickListener removeClickListener;

    RemoveConfirmListener(RemoveClickListener removeClickListener) {
        this.removeClickListener = removeClickListener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.removeClickListener.adapter.notifyItemRemoved(this.removeClickListener.position);
        this.removeClickListener.adapter.callback.onRemoveAyah(this.removeClickListener.position);
    }
}
