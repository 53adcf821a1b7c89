/*
 * Builds one line per ShortCut, short form, arrow, then full form, and shows them in an
 * AlertDialog whose OK button only closes it.
 */
package keyboard;

import android.app.AlertDialog;
import android.content.Context;

import com.brisalix.harakatpad.fast.ShortCut;

/**
 * Lists the editor shortcuts of ShortCutRepository.
 */
public class ShortcutsDialog {

    public static void showShortcuts(Context context) {
        StringBuilder sb = new StringBuilder("Type a short form in the editor to get its full text:\n\n");
        for (ShortCut s : ShortCutRepository.getShortCuts()) {
            sb.append(s.shortForm).append("  \u2192  ").append(s.fullForm).append("\n");
        }
        // trim drops the newline left after the last line.
        new AlertDialog.Builder(context)
                .setTitle("Shortcuts in Editor")
                .setMessage(sb.toString().trim())
                .setPositiveButton("OK", null)
                .show();
    }
}
