package app.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppDialogHelperTest {
    private AppCompatActivity activity;
    private AppDialogHelper helper;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        helper = new AppDialogHelper(activity);
    }

    @Test
    public void shareButtonSendsTitleAndText() {
        helper.shareText("Title", "the note");
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("Title\n     -----\n\nthe note", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void copyThenPaste() {
        helper.copyToClipboard("نص منسوخ");
        assertEquals("نص منسوخ", helper.getAndroidHelper().getClipboardText());
    }

    @Test
    public void inputDialogRefusesEmptyAndPassesTrimmedText() {
        List<String> got = new ArrayList<>();
        helper.showInputDialog("", "hint", "Name?", new AppDialogHelper.InputCallback() {
            @Override
            public void onInput(String input, String extra) { got.add(input); }
        });
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        AutoCompleteTextView field = (AutoCompleteTextView) dialog.getCurrentFocus();
        Button confirm = dialog.getButton(AlertDialog.BUTTON_POSITIVE);

        field.setText("   ");
        confirm.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(dialog.isShowing());
        assertNotNull(field.getError());
        assertTrue(got.isEmpty());

        field.setText("  My note ");
        confirm.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertEquals("[My note]", got.toString());
    }

    @Test
    public void arabicDigitsAndSurahNames() {
        assertEquals("٢٠٢٤", helper.toArabicNumber(2024));
        String[] names = helper.getSurahNames();
        assertEquals(115, names.length);
        assertEquals("1.الفاتحة", names[1]);
        assertEquals("114.الناس", names[114]);
    }

    @Test
    public void longToastIsLong() {
        helper.getAndroidHelper().showLongToast("long");
        assertEquals(Toast.LENGTH_LONG, ShadowToast.getLatestToast().getDuration());
    }

    @Test
    public void repeatsWhileHeldAndStopsOnRelease() {
        int[] clicks = {0};
        View button = new View(activity);
        RepeatTouchListener listener = new RepeatTouchListener(400, 100, v -> clicks[0]++);
        long now = SystemClock.uptimeMillis();
        listener.onTouch(button, MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 0, 0));
        assertEquals(1, clicks[0]);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(650));
        assertEquals(4, clicks[0]);
        listener.onTouch(button, MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 0, 0, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(4, clicks[0]);
        assertFalse(button.isPressed());
    }
}
