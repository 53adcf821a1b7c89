package com.brisalix.harakatpad;

import static com.brisalix.harakatpad.ImeHarness.field;
import static com.brisalix.harakatpad.ImeHarness.keys;
import static com.brisalix.harakatpad.ImeHarness.start;
import static com.brisalix.harakatpad.ImeHarness.startInput;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.inputmethodservice.KeyboardView;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "nokeys")
public class AAAKeyboard2Test {

    @Test
    public void typesDeletesShiftsEntersMovesSwitchesAndAsksToHold() {
        EditText field = field();
        AAAKeyboard2 ime = start(AAAKeyboard2.class, field);
        keys(ime, 'ك', 'ت', 'ب', -5, -4);
        assertEquals("كت\n", field.getText().toString());
        field.setSelection(0, 2);
        keys(ime, -5);
        keys(ime, -473278, -1, -1, 'a', 'b', -1, 'c', -1, 'd', 'e');
        assertEquals("ABcDe\n", field.getText().toString());

        field.setInputType(InputType.TYPE_CLASS_TEXT);
        field.setImeOptions(EditorInfo.IME_ACTION_SEND);
        int[] action = {0};
        field.setOnEditorActionListener((v, id, e) -> (action[0] = id) > 0);
        List<Integer> sent = new ArrayList<>();
        field.setOnKeyListener((v, code, e) -> code != KeyEvent.KEYCODE_DEL && sent.add(code));
        startInput(ime, field);
        field.setSelection(0);
        keys(ime, -4, -25554, -25555, -25552);
        assertEquals(EditorInfo.IME_ACTION_SEND, action[0]);
        assertEquals(Arrays.asList(KeyEvent.KEYCODE_DPAD_LEFT, KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_DOWN), sent);
        field.setImeOptions(EditorInfo.IME_ACTION_DONE);
        startInput(ime, field);
        keys(ime, -4);
        assertEquals(EditorInfo.IME_ACTION_DONE, action[0]);

        KeyboardView view = ReflectionHelpers.getField(ime, "keyboardView");
        assertEquals('q', view.getKeyboard().getKeys().get(0).codes[0]);
        keys(ime, -473280, -7346433);
        assertEquals('1', view.getKeyboard().getKeys().get(0).codes[0]);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Hold button"));

        // a password field shows no key preview
        field.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        startInput(ime, field);
        view = ReflectionHelpers.getField(ime, "keyboardView");
        assertFalse(view.isPreviewEnabled());
    }
}
