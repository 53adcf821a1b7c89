/*
 * Checks the text viewer screen: text passed in the TEXT extra is shown, and the copy control puts
 * it on the clipboard. The text size dialog resizes the view while its bar moves, and stores the
 * size only when tracking stops. The dialog fragment is looked up by its tag after idling the
 * looper, because the fragment transaction commits asynchronously.
 */
package com.brisalix.harakatpad.notes;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.SeekBar;
import android.widget.TextView;

import com.brisalix.harakatpad.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.prefs.PreferenceStore;

@RunWith(RobolectricTestRunner.class)
public class TextViewActivityTest {

    @Test
    public void showsCopiesAndResizesTheText() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TextViewActivity.class)
                .putExtra("FILE", "note").putExtra("TEXT", "body");
        TextViewActivity act = Robolectric.buildActivity(TextViewActivity.class, intent).setup().get();
        TextView text = act.findViewById(R.id.the_text);
        assertEquals("body", text.getText().toString());

        act.findViewById(R.id.tvCopy).performClick();
        ClipboardManager cm = (ClipboardManager) act.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("body", cm.getPrimaryClip().getItemAt(0).getText().toString());

        act.findViewById(R.id.tvTextSize).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        TextSizeDialog dialog = (TextSizeDialog) act.getSupportFragmentManager().findFragmentByTag("example dialog");
        SeekBar bar = dialog.getDialog().findViewById(R.id.sbTextSize);
        // Progress 10 is expected to give 30 in both places. The view takes the new size at once,
        // but the preference only after onStopTrackingTouch, which is called by hand because
        // setProgress fires only the progress callback.
        bar.setProgress(10);
        assertEquals(30f, text.getTextSize(), 0.01f);
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        assertEquals(30, new PreferenceStore(act).getViewerTextSize());
    }
}
