/*
 * An AppCompatEditText that passes each selection or cursor change to one optional
 * SelectionListener, after the base class has handled the change.
 */
package com.brisalix.harakatpad.db_room;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

public class EditTSelectionChange extends AppCompatEditText {

    public interface SelectionListener {
        void onSelectionChange(int start, int end);
    }

    /**
     * May be null, in which case changes are not forwarded; each setChangeListenerr call replaces
     * the previous listener.
     */
    SelectionListener listener;

    public EditTSelectionChange(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        super.onSelectionChanged(selStart, selEnd);
        {
            if (listener != null) {
                listener.onSelectionChange(selStart, selEnd);
            }
        }
    }

    public void setChangeListenerr(SelectionListener listener) {
        this.listener = listener;
    }

}
