/*
 * Exercises the quick-marks popup of the first keyboard on a field holding "بت". It covers a mark
 * placed after a letter with auto-move on, a second mark being refused, two marks added by a long
 * press, pasting from the clipboard, and repeated deletes from a long hold.
 */
package keyboard;

import static com.brisalix.harakatpad.ImeHarness.field;
import static com.brisalix.harakatpad.ImeHarness.hold;
import static com.brisalix.harakatpad.ImeHarness.idle;
import static com.brisalix.harakatpad.ImeHarness.keys;
import static com.brisalix.harakatpad.ImeHarness.row;
import static com.brisalix.harakatpad.ImeHarness.start;
import static org.junit.Assert.assertEquals;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.Switch;

import com.brisalix.harakatpad.AAAKeyboard1;
import com.brisalix.harakatpad.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "nokeys")
public class FastKeyboardPopupTest {

    @Test
    public void marksGoAfterLettersWithAutoMoveShaddaOnLongPressPasteAndRepeatingDelete() {
        EditText field = field();
        field.setText("بت");
        // The cursor sits between ب and ت.
        field.setSelection(1);
        List<Integer> arrows = new ArrayList<>();
        // Records every key code except delete, which returns false so it still reaches the field.
        field.setOnKeyListener((v, code, e) -> code != KeyEvent.KEYCODE_DEL && arrows.add(code));
        AAAKeyboard1 ime = start(AAAKeyboard1.class, field);
        keys(ime, -265663);
        View panel = ((FastKeyboardPopup) ReflectionHelpers.getField(ime, "fastEditPopup")).getContentView();
        ((Switch) panel.findViewById(R.id.swAutoMove)).setChecked(true);

        // Row 2 puts a fatha after ب, and auto-move then sends one DPAD_LEFT arrow.
        row(panel, R.id.rvFast, 2).performClick();
        idle();
        assertEquals("بَت", field.getText().toString());
        assertEquals(Collections.singletonList(KeyEvent.KEYCODE_DPAD_LEFT), arrows);
        row(panel, R.id.rvFast, 2).performClick();
        assertEquals("mark after a mark", "بَت", field.getText().toString());

        // Position 3 is the end of "بَت".
        field.setSelection(3);
        // A long press on row 0 adds two marks, U+0651 then U+064F.
        row(panel, R.id.rvFast, 0).performLongClick();
        assertEquals("بَت\u0651\u064f", field.getText().toString());

        ((ClipboardManager) ime.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("", "ن"));
        // Paste inserts the clipboard's ن at the cursor.
        panel.findViewById(R.id.bt_paste_kb).performClick();
        assertEquals("بَت\u0651\u064fن", field.getText().toString());

        // A 550 hold deletes three chars, the two marks and ن, taking six chars back to three.
        hold(panel.findViewById(R.id.button18), 550);
        idle();
        assertEquals("بَت", field.getText().toString());
    }
}
