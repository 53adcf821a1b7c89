package editor;

import android.content.Context;
import android.view.KeyEvent;

import com.brisalix.harakatpad.db_room.EditTSelectionChange;

import app.dialog.AppDialogHelper;
import app.prefs.PreferenceStore;

/**
 * Passes the fast marks panel's text and keys to an editor's text field: text goes in at the
 * cursor, keys are dispatched to the field as if typed.
 */
public class InputHelper {
    private final EditTSelectionChange editText;

    public InputHelper(Context context, EditTSelectionChange editText, PreferenceStore prefs, AppDialogHelper helper) {
        this.editText = editText;
    }

    public void insertText(CharSequence text) {
        editText.getText().insert(editText.getSelectionStart(), text);
    }

    /**
     * autoMove marks the left step the panel sends after a mark; it moves the cursor like any
     * other left key.
     */
    public void handleKey(KeyEvent event, boolean autoMove) {
        editText.dispatchKeyEvent(event);
    }
}
