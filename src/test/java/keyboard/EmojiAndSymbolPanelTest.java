/*
 * Drives the emoji and symbol popups of both keyboard services through the same steps, each on a
 * fresh field. The tests check what a tap commits, where the cursor lands, how deleting works, and
 * that closing a popup puts the keyboard view back as the input view.
 */
package keyboard;

import static com.brisalix.harakatpad.ImeHarness.field;
import static com.brisalix.harakatpad.ImeHarness.hold;
import static com.brisalix.harakatpad.ImeHarness.idle;
import static com.brisalix.harakatpad.ImeHarness.keys;
import static com.brisalix.harakatpad.ImeHarness.row;
import static com.brisalix.harakatpad.ImeHarness.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import android.inputmethodservice.InputMethodService;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.brisalix.harakatpad.AAAKeyboard1;
import com.brisalix.harakatpad.AAAKeyboard2;
import com.brisalix.harakatpad.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "nokeys")
public class EmojiAndSymbolPanelTest {

    @Test
    public void emojiTapCommitsBackspaceDeletesBackCloses() {
        // Both keyboard classes must behave alike, so each iteration starts a new field and
        // service.
        for (Class<? extends InputMethodService> keyboard : new Class[]{AAAKeyboard1.class, AAAKeyboard2.class}) {
            EditText field = field();
            InputMethodService ime = start(keyboard, field);
            // Types ب, then sends the key code after which the emoji popup field is read.
            keys((android.inputmethodservice.KeyboardView.OnKeyboardActionListener) ime, 'ب', -265699);
            PopupWindow popup = ReflectionHelpers.getField(ime, "emojiPopup");
            View panel = popup.getContentView();
            // Row 4 commits a smiley made of a surrogate pair, two chars long.
            row(panel, R.id.rvEmoji, 4).performClick();
            assertEquals("ب\uD83D\uDE03", field.getText().toString());
            panel.findViewById(R.id.tvAnimals).performClick();
            row(panel, R.id.rvEmoji, 0).performClick();
            // The panel's backspace removes the emoji just added from the animals tab, leaving ب
            // and the smiley.
            panel.findViewById(R.id.tvEmojiBackspace).performClick();
            // Lets posted work run before the text is checked.
            idle();
            assertEquals("ب\uD83D\uDE03", field.getText().toString());
            // an emoji put in the middle leaves the cursor right after it
            field.setSelection(1);
            row(panel, R.id.rvEmoji, 4).performClick();
            // Inserted at index 1, the two-char emoji leaves the cursor at 1 + 2 = 3.
            assertEquals(3, field.getSelectionStart());
            panel.findViewById(R.id.tvEmojiBack).performClick();
            assertFalse(popup.isShowing());
            // The keyboard view being the input view again shows that closing restored the normal
            // keyboard.
            assertSame(ReflectionHelpers.getField(ime, "keyboardView"), ReflectionHelpers.getField(ime, "mInputView"));
        }
    }

    @Test
    public void symbolTapCommitsDeleteRepeatsCloseRestoresTheKeyboard() {
        for (Class<? extends InputMethodService> keyboard : new Class[]{AAAKeyboard1.class, AAAKeyboard2.class}) {
            EditText field = field();
            InputMethodService ime = start(keyboard, field);
            keys((android.inputmethodservice.KeyboardView.OnKeyboardActionListener) ime, -265646);
            PopupWindow popup = ReflectionHelpers.getField(ime, "symbolPopup");
            View panel = popup.getContentView();
            row(panel, R.id.rvSymbols, 0).performClick();
            row(panel, R.id.rvSymbols, 2).performClick();
            // Rows 0 and 2 of the symbols list commit ، and ؟ in that order.
            assertEquals("،؟", field.getText().toString());
            // Holding the delete button this long removes just one char, leaving ،.
            hold(panel.findViewById(R.id.button18), 10);
            idle();
            assertEquals("،", field.getText().toString());
            panel.findViewById(R.id.tvCloseFast).performClick();
            assertFalse(popup.isShowing());
            assertSame(ReflectionHelpers.getField(ime, "keyboardView"), ReflectionHelpers.getField(ime, "mInputView"));
        }
    }
}
