/*
 * Symbol panel in a PopupWindow: the constructor binds the root view's grid and buttons to one
 * KeyEventSink. Symbol taps and paste go out through onText; enter, left, right and delete go out
 * as KeyEvents through onKey; close goes out as onKey(null). The sink is read only when tapped, so
 * setKeyListener must run before the first tap, and the sink must treat a null event as closing.
 */
package keyboard;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brisalix.harakatpad.R;

import java.util.ArrayList;
import java.util.Arrays;

import app.dialog.RepeatTouchListener;

/**
 * Popup with a grid of symbols over the given panel layout. A symbol tap is sent as text, the
 * buttons as key events, and the close button as a null key event.
 */
public class SymbolKeyboardPopup extends PopupWindow {
    /**
     * Thirty symbols, so the six-column grid fills five rows.
     */
    private static final String[] SYMBOLS = {"،", "؛", "؟", "«", "»", "﴾", "﴿", "ـ", "٪", "٫",
            "۞", "۩", "ﷺ", "ﷻ", "☪", "✓", "★", "♥", "•", "…", "٠", "١", "٢", "٣", "٤", "٥", "٦", "٧", "٨", "٩"};
    private final Context context;
    private KeyEventSink keyListener;

    public interface KeyEventSink {
        void onKey(KeyEvent keyEvent);

        void onText(CharSequence text);
    }

    public interface DismissListener {
    }

    public SymbolKeyboardPopup(View rootView, Context context) {
        super(context);
        this.context = context;
        setContentView(rootView);
        // Asks for the soft keyboard to stay visible while this popup's window has focus.
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

        RecyclerView symbols = rootView.findViewById(R.id.rvSymbols);
        symbols.setLayoutManager(new GridLayoutManager(context, 6));
        // The adapter gets its own copy of the array; the position passed back is ignored and only
        // the symbol string is sent.
        symbols.setAdapter(new SymbolAdapter(context, new ArrayList<>(Arrays.asList(SYMBOLS)),
                (symbol, pos) -> keyListener.onText(symbol)));

        rootView.findViewById(R.id.tvCloseFast).setOnClickListener(v -> keyListener.onKey(null));
        // Sends the clipboard text, or an empty string when there is nothing to paste.
        rootView.findViewById(R.id.bt_paste_kb).setOnClickListener(v -> keyListener.onText(getClipboardText()));
        // Only an ACTION_DOWN event is built here and for the arrow and delete keys; no matching
        // ACTION_UP is sent.
        rootView.findViewById(R.id.enter).setOnClickListener(v -> keyListener.onKey(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER)));
        // Left, right and delete are driven through touch events by RepeatTouchListener, unlike
        // the plain click listeners above.
        rootView.findViewById(R.id.left).setOnTouchListener(new RepeatTouchListener(400, 100,
                v -> keyListener.onKey(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT))));
        rootView.findViewById(R.id.right).setOnTouchListener(new RepeatTouchListener(400, 100,
                v -> keyListener.onKey(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT))));
        rootView.findViewById(R.id.button18).setOnTouchListener(new RepeatTouchListener(400, 100,
                v -> keyListener.onKey(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL))));
    }

    /**
     * Only the first clip item is read; a missing clipboard service, no clip, an empty clip or a
     * first item without text (such as one holding only a Uri) all give "".
     */
    private String getClipboardText() {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = clipboard == null ? null : clipboard.getPrimaryClip();
        if (clip == null || clip.getItemCount() == 0 || clip.getItemAt(0).getText() == null) return "";
        return clip.getItemAt(0).getText().toString();
    }

    public void setKeyListener(KeyEventSink keyListener) {
        this.keyListener = keyListener;
    }

    public void setDismissListener(DismissListener listener) {
    }

    public void setSize(int width, int height) {
        setWidth(width);
        setHeight(height);
    }
}
