/*
 * Emoji panel in a PopupWindow: the constructor wires the page tabs, the backspace button and the
 * back button of the given root view, and each page switch installs a fresh ExtSuggestionAdapter
 * whose taps forward to symbolListener. The button lambdas read symbolListener and
 * backspaceListener only when tapped, so the setters below take effect whenever they run before
 * the first tap. The back button reports a null symbol, so the symbol listener must accept null
 * and treat it as closing.
 */
package emojikeyboard;

import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brisalix.harakatpad.R;

import app.emoji.AnimalEmojis;
import app.emoji.EmojiSymbol;
import app.emoji.ObjectEmojis;
import app.emoji.SmileyEmojis;

/**
 * Emoji panel over the emojicons layout: three pages (smileys, animals, objects), a backspace
 * button and a back button. A tapped emoji goes to the symbol listener; back sends it null.
 */
public class EmojiPopup extends PopupWindow {
    private final Context context;
    private final RecyclerView emojiList;
    private ExtSuggestionAdapter.SuggestionListener symbolListener;
    private ClickListener backspaceListener;

    public interface DismissCallback {
    }

    public interface DismissListener {
    }

    public interface ClickListener {
        void onClick(View v);
    }

    public EmojiPopup(View rootView, Context context) {
        super(context);
        this.context = context;
        setContentView(rootView);
        // Asks for the soft keyboard to stay visible while this popup's window has focus.
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        emojiList = rootView.findViewById(R.id.rvEmoji);
        // Eight emoji per grid row.
        emojiList.setLayoutManager(new GridLayoutManager(context, 8));
        // The smileys page is shown first; each tab builds a new adapter rather than updating the
        // current one.
        showPage(SmileyEmojis.smileys);
        rootView.findViewById(R.id.tvSmileys).setOnClickListener(v -> showPage(SmileyEmojis.smileys));
        rootView.findViewById(R.id.tvAnimals).setOnClickListener(v -> showPage(AnimalEmojis.animals));
        rootView.findViewById(R.id.tvObjects).setOnClickListener(v -> showPage(ObjectEmojis.objects));
        rootView.findViewById(R.id.tvEmojiBackspace).setOnClickListener(v -> backspaceListener.onClick(v));
        rootView.findViewById(R.id.tvEmojiBack).setOnClickListener(v -> {
            // Null is reported before dismiss, so the listener hears of the close while the popup
            // is still showing.
            symbolListener.onSymbolSelected(null);
            dismiss();
        });
    }

    private void showPage(EmojiSymbol[] page) {
        emojiList.setAdapter(new ExtSuggestionAdapter(context, page, symbol -> symbolListener.onSymbolSelected(symbol)));
    }

    /**
     * On a popup that is already showing, PopupWindow applies the new width and height only on its
     * next show or update.
     */
    public void setSize(int width, int height) {
        setWidth(width);
        setHeight(height);
    }

    public void setSymbolListener(ExtSuggestionAdapter.SuggestionListener listener) {
        symbolListener = listener;
    }

    /**
     * Alias of setSymbolListener; both write the same field, so whichever runs last wins.
     */
    public void setOnEmojiClickedListener(ExtSuggestionAdapter.SuggestionListener listener) {
        setSymbolListener(listener);
    }

    public void setClickListener(ClickListener listener) {
        backspaceListener = listener;
    }

    /**
     * Alias of setClickListener for the backspace button; the last listener set is the one called.
     */
    public void setOnBackspaceClickedListener(ClickListener listener) {
        setClickListener(listener);
    }

    public void setDismissCallback(DismissCallback callback) {
    }

    public void setDismissListener(DismissListener listener) {
    }
}
