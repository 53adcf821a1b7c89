/*
 * Runs an input method whose key view switches between Arabic, QWERTY and symbol layouts, and
 * which can swap itself for one of several popup panels (emoji, notes, saved notes, images, quick
 * edit, symbols). onCreateInputView builds the settings store and helper and inflates each panel's
 * host layout; initKeyboards then builds the keyboards and key view, and runs again in
 * onStartInputView for every editor, which also closes any open panel. Key presses arrive in
 * onKey, which either performs an action chosen by a negative code or commits a character through
 * the cached inputConnection; deletion happens in onRelease instead. Each show method makes a host
 * layout the input view, shows its popup at that layout's bottom and routes the popup's key events
 * and text to the editor, with a null key event meaning "return to the key view". The current mode
 * (0 Arabic, 1 QWERTY, 2 symbols) is written to settings through updateLayoutState.
 */
package com.brisalix.harakatpad;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.inputmethodservice.InputMethodService;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputMethodManager;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.brisalix.harakatpad.fast.NoteF;
import com.brisalix.harakatpad.firebase.SubscriptionCheckerService2;

import content.ContentSender;

import emojikeyboard.EmojiPopup;

import app.dialog.AndroidHelper;

import java.io.File;
import java.util.List;

import keyboard.FastKeyboardPopup;
import keyboard.ImageCommitter;
import keyboard.ImageKeyboardWindow;
import keyboard.KeyboardPopup;
import keyboard.NotesKeyboard;
import keyboard.SymbolKeyboardPopup;

import app.prefs.PreferenceStore;

/**
 * InputMethodService that handles the Arabic, QWERTY and symbol keyboards, their popups and shift handling.
 */
public class AAAKeyboard2 extends InputMethodService implements KeyboardView.OnKeyboardActionListener {

    /**
     * Key view used as the input view; initKeyboards replaces it on every call, and that method
     * runs from both onCreateInputView and onStartInputView.
     */
    private KeyboardView keyboardView;
    private Keyboard arabicKeyboard;

    private Keyboard qwertyKeyboard;
    private Keyboard symbolKeyboard;
    /**
     * Cached connection to the editor, refreshed in onKey, onStartInputView, initKeyboards and
     * updateLayoutState; popup callbacks write through this field, so they reach whichever editor
     * was current at the last refresh.
     */
    private InputConnection inputConnection;

    /**
     * Caps lock flag flipped by handleShiftTap; while set, toggleShift and updateShiftFromEditor
     * keep the QWERTY view shifted whatever the editor's caps mode says.
     */
    private boolean shiftLocked;
    private EditorInfo editorInfo;
    /**
     * Only the emoji popup appends here, and commitComposing empties it right after each commit;
     * onFinishInput and onStartInputView also clear it.
     */
    private StringBuilder composingBuffer = new StringBuilder();
    private EmojiPopup emojiPopup = null;
    /**
     * Rebuilt for each editor in onStartInputView and handed to ImageCommitter when an image file
     * is chosen.
     */
    private ContentSender suggestionManager;

    /**
     * Time in ms of the last shift tap that did not toggle the lock; it is set to 0 after a toggle
     * so the next tap starts a fresh pair.
     */
    private long lastShiftTime;
    private RelativeLayout fastEditVipLayout;

    private SymbolKeyboardPopup symbolPopup = null;

    private KeyboardPopup myNotesPopup = null;

    private RelativeLayout symbolVipLayout;
    private RelativeLayout myNotesLayout;

    private RelativeLayout notesVipLayout;

    private FastKeyboardPopup fastEditPopup;

    private RelativeLayout fastEditLayout;

    private NotesKeyboard notesPopup;

    private ImageKeyboardWindow imagesPopup;

    private RelativeLayout symbolLayout;
    // Settings / state
    private PreferenceStore settings;
    /**
     * Supplies toasts, logs, the SDK level and the running version code; it is created in
     * onCreateInputView, so refreshKeyboardView and onPress depend on that having run.
     */
    private AndroidHelper debugLogger;
    /**
     * Layout resource read from settings; initKeyboards inflates it and uses R.layout.kb_default
     * if inflation throws.
     */
    private int keyboardViewLayoutId;
    private String backgroundPath = "";
    private RelativeLayout notesLayout, imagesVipLayout;
    private RelativeLayout imagesLayout;
    /**
     * Same object as the service; used only to build ContentSender.
     */
    private Context context = this;
    /**
     * Attached to the key view by refreshKeyboardView, so every layout pass of the view stores
     * keyboardMode again.
     */
    private final View.OnLayoutChangeListener layoutChangeListener = new View.OnLayoutChangeListener() {
        @Override
        public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
            updateLayoutState();
        }
    };
    // Keyboard modes
    int keyboardMode = 0;

    // ---------- Convenience methods ----------

    private void playKeySound(int keyCode) {
        // Delete, newline and space get their own system sounds and every other code gets the
        // standard click; nothing plays if the audio service is unavailable. Example: space (32)
        // plays FX_KEYPRESS_SPACEBAR.
        AudioManager am = (AudioManager) getSystemService(AUDIO_SERVICE);
        int sound = AudioManager.FX_KEYPRESS_STANDARD;
        if (am != null) {
            switch (keyCode) {
                case Keyboard.KEYCODE_DELETE:
                    sound = AudioManager.FX_KEYPRESS_DELETE;
                    break;
                case '\n':
                    sound = AudioManager.FX_KEYPRESS_RETURN;
                    break;
                case ' ':
                    sound = AudioManager.FX_KEYPRESS_SPACEBAR;
                    break;
                default:
                    sound = AudioManager.FX_KEYPRESS_STANDARD;
            }
            am.playSoundEffect(sound);
        }
    }

    /**
     * Create a standard "return to keyboard" click listener.
     */
    private View.OnClickListener createReturnListener() {
        // Each host layout gets its own listener; tapping the host puts the key view back as the
        // input view but does not dismiss the popup shown on it.
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setInputView(keyboardView);
            }
        };
    }

    // ---------- Initialization ----------

    private void initKeyboards() {
        // The VIP variant of the Arabic layout is chosen from the stored flag each time the
        // keyboards are rebuilt, so a change in that flag shows at the next editor start.
        int ara = R.xml.arabic_full;
        if (settings.isVip()) {
            ara = R.xml.arabic_full_vip;
        }
        arabicKeyboard = new Keyboard(this, ara);
        qwertyKeyboard = new Keyboard(this, R.xml.qwerty);
        symbolKeyboard = new Keyboard(this, R.xml.ar_symbol);

        // Mode 1 selects QWERTY below; any other stored value, including 2 for symbols, starts on
        // the Arabic keyboard.
        keyboardMode = settings.getKeyboardMode();
        inputConnection = getCurrentInputConnection();
        keyboardViewLayoutId = settings.getKeyboardLayoutId();
        backgroundPath = settings.getBackgroundUri();

        // The saved layout id is inflated. If that inflation throws (a stored 0 too), the default
        // keyboard layout is used.
        try {
                keyboardView = (KeyboardView) getLayoutInflater().inflate(keyboardViewLayoutId, null);
        } catch (Exception e) {
            keyboardView = (KeyboardView) getLayoutInflater().inflate(R.layout.kb_default, null);
        }


        // A missing background setting falls back to the default keyboard view
        try {
            // An empty string means no background is set; a path that cannot be decoded makes
            // createFromPath return null, and any error is swallowed, so the layout keeps its own
            // background.
            if (!backgroundPath.isEmpty()) {
                try {
                    Drawable background = Drawable.createFromPath(Uri.parse(settings.getBackgroundUri()).getPath());
                    if (background != null) {
                        keyboardView.setBackground(background);
                    }
                } catch (Exception e) {

                }
            }
        } catch (Exception e) {
            keyboardView = (KeyboardView) getLayoutInflater().inflate(R.layout.kb_default, null);
        }

        if (keyboardMode == 1) {
            keyboardView.setKeyboard(qwertyKeyboard);
        } else {
            keyboardView.setKeyboard(arabicKeyboard);
        }
        // The view is shown before refreshKeyboardView, which attaches the layout listener and
        // stores the current mode.
        setInputView(keyboardView);
        refreshKeyboardView();

        // Ensure KeyboardView respects system insets
        keyboardView.setFitsSystemWindows(true);

        if (keyboardMode == 1) {
            keyboardView.setKeyboard(qwertyKeyboard);

        } else {
            keyboardView.setKeyboard(arabicKeyboard);
        }

        //listen to the keyboard KeyboardView.OnKeyboardActionListener
        keyboardView.setOnKeyboardActionListener(this);

        setInputView(keyboardView);

        refreshKeyboardView();

        // Ensure KeyboardView respects system insets
        keyboardView.setFitsSystemWindows(true);


        // Key previews are turned off when the inputType's variation is one of these password
        // variations.
        boolean showPreview = true;
        // Example: TYPE_CLASS_TEXT | TYPE_TEXT_VARIATION_PASSWORD masks to the password variation,
        // so previews are turned off; plain text masks to 0 and keeps them on. editorInfo is still
        // null if no editor has started yet, and then previews stay on.
        if (editorInfo != null &&
                (((editorInfo.inputType & InputType.TYPE_MASK_VARIATION) == InputType.TYPE_TEXT_VARIATION_PASSWORD)
                        || ((editorInfo.inputType & InputType.TYPE_MASK_VARIATION) == InputType.TYPE_NUMBER_VARIATION_PASSWORD)
                        || ((editorInfo.inputType & InputType.TYPE_MASK_VARIATION) == InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD)
                        || ((editorInfo.inputType & InputType.TYPE_MASK_VARIATION) == InputType.TYPE_TEXT_VARIATION_WEB_PASSWORD))) {
            showPreview = false;
        }
        keyboardView.setPreviewEnabled(showPreview);
        keyboardView.invalidateAllKeys();

    }


    /**
     * Finds the first QWERTY key whose primary code is KEYCODE_SHIFT, clears its label and gives
     * it the "on" caps icon when the view is shifted or locked, otherwise the "off" icon. It
     * always edits the QWERTY keyboard, even while another keyboard is showing.
     */
    private void updateCapsLockKey() {
        List<Keyboard.Key> keys = qwertyKeyboard.getKeys();
        for (int i = 0; i < keys.size() - 1; i++) {
            Keyboard.Key key = keys.get(i);
            keyboardView.invalidateAllKeys();
            if (key.codes[0] == Keyboard.KEYCODE_SHIFT) {
                key.label = null;
                if (!keyboardView.isShifted() && !shiftLocked) {
                    key.icon = getResources().getDrawable(R.drawable.ic_keyboard_capslock_24dp);
                } else {
                    key.icon = getResources().getDrawable(R.drawable.ic_keyboard_capslock_on_24dp);
                }
                break;
            }
        }

    }

    // Updates the shift state of the QWERTY keyboard from the editor's caps mode
    private void updateShiftFromEditor(EditorInfo info) {
        // Returns early without editor info or a view, and does nothing unless QWERTY is showing,
        // so the Arabic and symbol layouts never shift from here.
        if (info == null || keyboardView == null) return;
        if (qwertyKeyboard == keyboardView.getKeyboard()) {
            EditorInfo currentInfo = getCurrentInputEditorInfo();
            // getCursorCapsMode returns non-zero when the editor wants a capital at the cursor; an
            // editor whose inputType is 0 skips the query and counts as no caps.
            int caps = currentInfo != null && currentInfo.inputType != 0 ? getCurrentInputConnection().getCursorCapsMode(info.inputType) : 0;
            // A locked shift always wins; otherwise the view follows the editor, and because this
            // runs after every typed character, a one-shot shift drops once the editor stops
            // asking for caps.
            keyboardView.setShifted(shiftLocked || (caps != 0));
            updateCapsLockKey();
        }
    }

    // ---------- Lifecycle & setup ----------

    private void initState() {
    }

    /**
     * Shows a toast once when the stored version code differs from the running one, then stores
     * the running code so later calls skip it.
     */
    private void refreshKeyboardView() {

        if (!(settings.getSavedVersionCode() == debugLogger.versionCode)) {
            settings.setSavedVersionCode(debugLogger.versionCode);
            debugLogger.showToast("Keyboard   \uD83D\uDE0D Updated ✔");
        }

        // The listener is attached once per view, and updateLayoutState also runs once immediately
        // below.
        keyboardView.removeOnLayoutChangeListener(layoutChangeListener);
        keyboardView.addOnLayoutChangeListener(layoutChangeListener);

        updateLayoutState();
    }

    /**
     * Only a down event is built; moveCursor sends it without a matching up event.
     */
    private KeyEvent createKeyEvent(int keyCode) {
        return new KeyEvent(KeyEvent.ACTION_DOWN, keyCode);
    }

    /**
     * Reads up to two characters on each side of the cursor through the cached connection. Up with
     * nothing before becomes down, down with nothing after becomes up, and a field empty on both
     * sides shows a toast and sends nothing; left and right pass through unchanged unless the
     * field is empty. Example: cursor at the start of "ab" with DPAD_UP gives before "" and after
     * "ab", so DPAD_DOWN is sent.
     */
    private void moveCursor(int direction) {
        android.view.inputmethod.InputConnection ic = inputConnection;
        CharSequence before = ic.getTextBeforeCursor(2, 0);
        CharSequence after = ic.getTextAfterCursor(2, 0);
        if ((before == null || before.equals("")) && direction == KeyEvent.KEYCODE_DPAD_UP) {
            direction = KeyEvent.KEYCODE_DPAD_DOWN;
        } else if ((after == null || after.equals("")) && direction == KeyEvent.KEYCODE_DPAD_DOWN) {
            direction = KeyEvent.KEYCODE_DPAD_UP;
        } else if ((before == null || before.equals("")) && (after == null || after.equals(""))) {
            debugLogger.showToast("Can't move");
            return;
        }
        ic.sendKeyEvent(createKeyEvent(direction));
    }


    /**
     * A tap within 800 ms of the stored time, or any tap while the view is already shifted, flips
     * shiftLocked and stores 0; otherwise the tap time is stored. Trace with lock off and view
     * unshifted: the first tap stores its time and toggleShift shifts the view; the next tap finds
     * the view shifted, sets the lock and stores 0; a third tap again sees the view shifted and
     * clears the lock.
     */
    private void handleShiftTap() {
        long currentTime = System.currentTimeMillis();
        long DOUBLE_CLICK_TIME_DELTA = 800;//milliseconds

        if (lastShiftTime + DOUBLE_CLICK_TIME_DELTA > currentTime || keyboardView.isShifted()) {
            shiftLocked = !shiftLocked;
            currentTime = 0;
        }

        lastShiftTime = currentTime;
    }

    /**
     * Commits the whole buffer with the cursor after it, empties the buffer and refreshes; an
     * empty buffer does nothing, so no empty commit or refresh happens.
     */
    private void commitComposing(android.view.inputmethod.InputConnection ic) {
        if (composingBuffer.length() > 0) {
            ic.commitText(composingBuffer, 1);
            composingBuffer.setLength(0);
            refreshKeyboardView();
        }
    }

    /**
     * Separators come from the word_separators string resource; isWordSeparator adds newline to
     * them.
     */
    private String getWordSeparators() {
        return getResources().getString(R.string.word_separators);
    }

    // ---------- Delete & character handling ----------

    private void deleteCharacter() {
        // A full down/up KEYCODE_DEL pair goes through the current connection, so the editor
        // handles it as a hardware delete key; shift is then recomputed from the editor.
        sendKeyCode(KeyEvent.KEYCODE_DEL);
        // refresh UI state to ensure shift visuals correct
        updateShiftFromEditor(getCurrentInputEditorInfo());
        refreshKeyboardView();
    }

    private void handleCharacterKey(int primaryCode, int[] keyCodes) {
        // Characters are committed only while the input view is shown. Example: 'a' (97) with
        // shift on becomes 'A' (65); Arabic letters have no case and pass through unchanged.
        if (isInputViewShown()) {
            if (keyboardView.isShifted()) {
                primaryCode = Character.toUpperCase(primaryCode);
            }
            char code = (char) primaryCode;
            if (Character.isLetter(code) && keyboardView.isShifted()) {
                code = Character.toUpperCase(code);
            }
            inputConnection.commitText(String.valueOf(code), 1);

            updateShiftFromEditor(getCurrentInputEditorInfo());
        }
    }

    private void toggleShift() {


        // Shift acts only on QWERTY: handleShiftTap first updates the lock, then a locked keyboard
        // is forced to shifted and an unlocked one flips its current state. The caps key icon is
        // refreshed even when another keyboard is showing.
        if (keyboardView == null) return;
        Keyboard k = keyboardView.getKeyboard();
        if (qwertyKeyboard == k) {
            handleShiftTap();
            keyboardView.setShifted(shiftLocked ? true : !keyboardView.isShifted());
        }
        updateCapsLockKey();
    }

    // ---------- Key events & key actions ----------

    private void sendKeyCode(int keyCode) {
        // Sends a down then an up event; the connection is read fresh here rather than from the
        // cached field.
        InputConnection ic = getCurrentInputConnection();
        ic.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        ic.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
    }

    public void showEmojiPopup() {
        View emojiLayout;

        // Unlike the other panels, the key view stays the input view, and the emoji popup is sized
        // to its height and drawn over it.
        LayoutInflater inflater = (LayoutInflater) getBaseContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        setInputView(keyboardView);

        if (inflater != null) {
            emojiLayout = inflater.inflate(R.layout.emojicons, null);


            // A new popup is built on each call; the field keeps the latest one so dismissPopups
            // can close it.
            emojiPopup = new EmojiPopup(emojiLayout, this);
            emojiPopup.setSize(RelativeLayout.LayoutParams.MATCH_PARENT, keyboardView.getHeight());
            emojiPopup.showAtLocation(keyboardView, Gravity.BOTTOM, 0, 0);
            emojiPopup.setDismissListener(new EmojiPopup.DismissListener() {});
            // A null emoji means "return to the key view"; any other emoji goes into
            // composingBuffer and is committed at once, so the buffer holds no text between
            // clicks.
            emojiPopup.setOnEmojiClickedListener(emoji -> {
                if (emoji == null) {
                    setInputView(keyboardView);
                    return;
                }

                // Append the emoji to the composing buffer
                composingBuffer.append(emoji.getEmoji());
                InputConnection ic = getCurrentInputConnection();
                this.commitComposing(ic);

            });
            // Backspace in the popup uses the same delete path as the key view, including the
            // shift refresh.
            emojiPopup.setOnBackspaceClickedListener(view -> {
                deleteCharacter();

            });


        }
    }

    public void showFastEditPopup() {
        View fastedit_layout;
        RelativeLayout ll;
        // The plain layout is the default; when the VIP flag is set, both the inflated content and
        // its host switch to the VIP versions.
        int id = R.layout.act_edit_fast;

        if (settings.isVip()) {
            id = R.layout.act_edit_fast_vip;
            ll = fastEditVipLayout;
        } else {
            ll = fastEditLayout;
        }

        // The host replaces the key view first, and the popup is anchored at the host's bottom;
        // the sizes -1 and -2 are MATCH_PARENT and WRAP_CONTENT.
        setInputView(ll);
        LayoutInflater inflater = (LayoutInflater) getBaseContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (inflater != null) {
            fastedit_layout = inflater.inflate(id, null);
            fastEditPopup = new FastKeyboardPopup(fastedit_layout, this, getCurrentInputConnection());
            fastEditPopup.setPopupSize(-1, -2);
            fastEditPopup.showAtLocation(ll, Gravity.BOTTOM, 0, 0);
            fastEditPopup.setConfig(new FastKeyboardPopup.KeyHandler() {
                @Override
                public void sendKey(KeyEvent event) {
                    // A null event closes the panel: the key view comes back and the popup is
                    // dismissed; other events go to the cached connection.
                    if (event == null) {

                        setInputView(keyboardView);
                        fastEditPopup.dismiss();
                        return;
                    }


                    inputConnection.sendKeyEvent(event);
                }

                @Override
                public void commitText(CharSequence text) {
                    inputConnection.commitText(text, 1);
                }


            });
            fastEditPopup.setCallback(new FastKeyboardPopup.Callback() {});
        }
    }

    public void showImagesPopup() {
        View imgs_layout;
        RelativeLayout ll;
        int id = R.layout.act_kb_imgs;

        if (settings.isVip()) {
            id = R.layout.act_kb_imgs_vip;
            ll = this.imagesVipLayout;
        } else {
            ll = imagesLayout;
        }


        setInputView(ll);
        LayoutInflater inflater = (LayoutInflater) getBaseContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (inflater != null) {
            imgs_layout = inflater.inflate(id, null);
            // The popup gets the connection that is current when it opens, while this listener
            // writes through the cached field.
            imagesPopup = new ImageKeyboardWindow(imgs_layout, this, getCurrentInputConnection());

            imagesPopup.setSize(-1, -2);
            imagesPopup.showAtLocation(ll, Gravity.BOTTOM, 0, 0);
            imagesPopup.setListener(new ImageKeyboardWindow.ActionListener() {
                @Override
                public void onKeyEvent(KeyEvent event) {
                    if (event == null) {
                        setInputView(keyboardView);
                        imagesPopup.dismiss();
                        return;
                    }
                    inputConnection.sendKeyEvent(event);
                }

                @Override
                public void onOpenSection(String action) {
                    // Closes this panel and restores the key view before opening the requested
                    // section; an unknown action leaves just the key view, and "photos" reopens
                    // this same panel.
                    imagesPopup.dismiss();
                    setInputView(keyboardView);
                    if (action.equals("emoji")) {
                        showEmojiPopup();
                    } else if (action.equals("my_notes")) {
                        showMyNotesPopup();
                    } else if (action.equals("photos")) {
                        showImagesPopup();
                    }
                }

                @Override
                public void onOpenFile(File imageFile, NoteF note) {

                    // The chosen file, its note and this popup are handed to ImageCommitter along
                    // with the ContentSender built for the current editor.
                    ImageCommitter.commitImage(imageFile, suggestionManager, debugLogger, imagesPopup, inputConnection, note);

                }
            });


        }
    }

    public void showMyNotesPopup() {
        View my_layout;
        LayoutInflater inflater = (LayoutInflater) getBaseContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // This panel has a single layout and host for all users, with no VIP check.
        View ll = myNotesLayout;
        setInputView(ll);
        if (inflater != null) {
            my_layout = inflater.inflate(R.layout.act_my_notes_vip, null);

            myNotesPopup = new KeyboardPopup(my_layout, this);

            myNotesPopup.setSize(-1, -2);
            myNotesPopup.showAtLocation(ll, Gravity.BOTTOM, 0, 0);
            myNotesPopup.setListener(new KeyboardPopup.KeyboardListener() {
                @Override
                public void onKey(KeyEvent event) {
                    if (event == null) {
                        setInputView(keyboardView);
                        myNotesPopup.dismiss();
                        return;
                    }
                    inputConnection.sendKeyEvent(event);
                }

                @Override
                public void onPaste(CharSequence text) {
                    // Pasted text is committed with the cursor placed after it.
                    inputConnection.commitText(text, 1);
                }
            });
            myNotesPopup.setDismissCallback(new KeyboardPopup.DismissCallback() {});
        }
    }

    public void showNotesPopup() {
        View notes_layout;
        RelativeLayout ll;
        int id;
        // Both branches set the layout id, so the VIP flag selects both the inflated content and
        // its host layout.
        if (settings.isVip()) {

            id = R.layout.act_kb_notes_vip;
            ll = notesVipLayout;
        } else {
            id = R.layout.act_kb_notes;
            ll = notesLayout;
        }


        setInputView(ll);
        LayoutInflater inflater = (LayoutInflater) getBaseContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (inflater != null) {
            notes_layout = inflater.inflate(id, null);
            notesPopup = new NotesKeyboard(notes_layout, this, getCurrentInputConnection());

            notesPopup.setSize(-1, -2);
            notesPopup.showAtLocation(ll, Gravity.BOTTOM, 0, 0);
            notesPopup.setListener(new NotesKeyboard.KeyboardListener() {
                @Override
                public void onKey(KeyEvent event) {
                    if (event == null) {
                        setInputView(keyboardView);
                        notesPopup.dismiss();
                        return;
                    }
                    inputConnection.sendKeyEvent(event);
                }

                @Override
                public void onCommand(String action) {
                    notesPopup.dismiss();
                    setInputView(keyboardView);
                    if (action.equals("emoji")) {
                        showEmojiPopup();
                    } else if (action.equals("my_notes")) {
                        showMyNotesPopup();
                    } else if (action.equals("photos")) {
                        showImagesPopup();
                    }
                }
            });

        }
    }

    public void showSymbolEditPopup() {
        View layout;
        LayoutInflater inflater = (LayoutInflater) getBaseContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        RelativeLayout ll;
        int id;
        if (settings.isVip()) {
            id = R.layout.act_edit_symbol_vip;
            ll = this.symbolVipLayout;
        } else {
            ll = this.symbolLayout;
            id = R.layout.act_edit_symbol;
        }
        setInputView(ll);
        if (inflater != null) {
            layout = inflater.inflate(id, null);
            symbolPopup = new SymbolKeyboardPopup(layout, this);
            symbolPopup.setSize(-1, -2);
            symbolPopup.showAtLocation(ll, Gravity.BOTTOM, 0, 0);
            symbolPopup.setKeyListener(new SymbolKeyboardPopup.KeyEventSink() {
                @Override
                public void onKey(KeyEvent event) {
                    if (event == null) {
                        setInputView(keyboardView);
                        symbolPopup.dismiss();
                        return;
                    }
                    // Key events and text from the symbol popup go to the cached connection, which
                    // onKey refreshed before the popup opened.
                    inputConnection.sendKeyEvent(event);
                }

                @Override
                public void onText(CharSequence text) {
                    inputConnection.commitText(text, 1);
                }
            });
            symbolPopup.setDismissListener(new SymbolKeyboardPopup.DismissListener() {});
        }
    }

    // ---------- Input view creation & lifecycle hooks ----------

    @Override
    public View onCreateInputView() {
        // initialize settings & debug logger
        settings = new PreferenceStore(this);
        // The store and helper must exist before initKeyboards and refreshKeyboardView, which both
        // read them.
        debugLogger = new AndroidHelper(this);
        settings.init();
        initState();

        // keyboard view selection (respecting settings)
        keyboardViewLayoutId = settings.getKeyboardLayoutId();
        backgroundPath = settings.getBackgroundUri();
        settings.reload();

        // Inflate popup layouts and set click listeners
        notesLayout = (RelativeLayout) getLayoutInflater().inflate(R.layout.act_kb_notes, null);
        // Each host layout is built once per created input view and reused by the show methods;
        // tapping any of them brings back the key view.
        notesLayout.setOnClickListener(createReturnListener());

        notesVipLayout = (RelativeLayout) getLayoutInflater().inflate(R.layout.act_kb_notes_vip, null);
        notesVipLayout.setOnClickListener(createReturnListener());

        imagesLayout = (RelativeLayout) getLayoutInflater().inflate(R.layout.act_kb_imgs, null);
        imagesLayout.setOnClickListener(createReturnListener());

        imagesVipLayout = (RelativeLayout) getLayoutInflater().inflate(R.layout.act_kb_imgs_vip, null);
        imagesVipLayout.setOnClickListener(createReturnListener());

        symbolLayout = (RelativeLayout) getLayoutInflater().inflate(R.layout.act_edit_symbol, null);
        symbolLayout.setOnClickListener(createReturnListener());

        symbolVipLayout = (RelativeLayout) getLayoutInflater().inflate(R.layout.act_edit_symbol_vip, null);
        symbolVipLayout.setOnClickListener(createReturnListener());

        myNotesLayout = (RelativeLayout) getLayoutInflater().inflate(R.layout.act_my_notes_vip, null);
        myNotesLayout.setOnClickListener(createReturnListener());

        fastEditLayout = (RelativeLayout) getLayoutInflater().inflate(R.layout.act_edit_fast, null);
        fastEditLayout.setOnClickListener(createReturnListener());

        fastEditVipLayout = (RelativeLayout) getLayoutInflater().inflate(R.layout.act_edit_fast_vip, null);
        fastEditVipLayout.setOnClickListener(createReturnListener());

        // init keyboard layouts and mode
        initKeyboards();
        refreshKeyboardView();

        // Choose keyboard mode to display
        if (keyboardMode == 1) {
            keyboardView.setKeyboard(qwertyKeyboard);
        } else {
            keyboardView.setKeyboard(arabicKeyboard);
        }

        // This is the same view that initKeyboards already set with setInputView.
        return keyboardView;
    }

    @Override
    public void onFinishInput() {
        super.onFinishInput();
        // Pending emoji text is dropped rather than committed when input finishes, and closing()
        // lets the key view shut any key popups it has open.
        composingBuffer.setLength(0);
        setCandidatesViewShown(false);
        if (keyboardView != null) keyboardView.closing();
    }

    // ---------- KeyboardView.OnKeyboardActionListener ----------

    @Override
    public void onKey(int primaryCode, int[] keyCodes) {
        // The connection is refreshed on every key, so each handler below writes to the editor
        // that has focus now.
        inputConnection = getCurrentInputConnection();
        playKeySound(primaryCode);

        switch (primaryCode) {
            case Keyboard.KEYCODE_DELETE:
            // These codes do nothing here; deletion is done in onRelease instead.
            case -23444455:

                break;

            case -28:
                // Code -28 opens the system input method picker.
                InputMethodManager imeManager = (InputMethodManager) getApplicationContext()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imeManager != null) {
                    imeManager.showInputMethodPicker();
                }
                break;
            case Keyboard.KEYCODE_DONE:
                // editorInfo is the one saved in onStartInputView. The action bits are masked
                // together with IME_FLAG_NO_ENTER_ACTION, so a field carrying that flag matches no
                // case and gets a newline. Example: IME_ACTION_SEARCH (3) performs search, while
                // IME_ACTION_SEARCH | IME_FLAG_NO_ENTER_ACTION falls to the default.
                int imei = editorInfo.imeOptions;
                switch (imei & (EditorInfo.IME_MASK_ACTION | EditorInfo.IME_FLAG_NO_ENTER_ACTION)) {
                    case EditorInfo.IME_ACTION_GO:
                        inputConnection.performEditorAction(EditorInfo.IME_ACTION_GO);
                        break;
                    case EditorInfo.IME_ACTION_NEXT:
                        inputConnection.performEditorAction(EditorInfo.IME_ACTION_NEXT);
                        break;
                    case EditorInfo.IME_ACTION_PREVIOUS:
                        inputConnection.performEditorAction(EditorInfo.IME_ACTION_PREVIOUS);
                        break;
                    case EditorInfo.IME_ACTION_SEARCH:
                        inputConnection.performEditorAction(EditorInfo.IME_ACTION_SEARCH);
                        break;
                    case EditorInfo.IME_ACTION_SEND:
                        inputConnection.performEditorAction(EditorInfo.IME_ACTION_SEND);
                        break;
                    case EditorInfo.IME_ACTION_DONE:
                        inputConnection.performEditorAction(EditorInfo.IME_ACTION_DONE);
                        break;
                    default:
                        inputConnection.commitText("\n", 1);
                        break;
                }
                updateShiftFromEditor(getCurrentInputEditorInfo());
                break;
            case Keyboard.KEYCODE_SHIFT:
                toggleShift();
                break;
            // The following negative codes open panels instead of typing.
            case -23444446:
                showNotesPopup();
                break;
            case -4683546:
                showMyNotesPopup();
                break;

            case -4684046:
                showImagesPopup();
                break;


            case -265699:
                showEmojiPopup();
                break;
            case -265663:
                showFastEditPopup();
                break;

            case -265646:
                showSymbolEditPopup();
                break;
            case -473280:
                // Symbols mode is stored through updateLayoutState, but initKeyboards maps every
                // mode other than 1 back to Arabic, so a restart shows Arabic.
                keyboardView.setKeyboard(symbolKeyboard);
                keyboardMode = 2;
                updateLayoutState();
                break;


            case -473279:
                keyboardView.setKeyboard(arabicKeyboard);
                keyboardMode = 0;
                updateLayoutState();
                settings.saveKeyboardMode(keyboardMode);
                break;
            // Only the QWERTY switch recomputes shift, from the editor's caps mode, because the
            // other layouts never shift.
            case -473278:
                keyboardView.setKeyboard(qwertyKeyboard);
                keyboardMode = 1;
                updateShiftFromEditor(getCurrentInputEditorInfo());
                updateLayoutState();
                settings.saveKeyboardMode(keyboardMode);
                break;
            case -7346433:
                debugLogger.showToast("Hold button\na second");
                break;
            case -25555:
                // These four codes move the cursor through moveCursor, which may swap up and down
                // at the ends of the text.
                moveCursor(KeyEvent.KEYCODE_DPAD_RIGHT);
                break;
            case -25554:
                moveCursor(KeyEvent.KEYCODE_DPAD_LEFT);
                break;
            case -25553:
                moveCursor(KeyEvent.KEYCODE_DPAD_DOWN);
                break;
            case -25552:
                moveCursor(KeyEvent.KEYCODE_DPAD_UP);
                break;
            default:
                // Any other code is typed as a character; exceptions are swallowed, so a failed
                // commit just types nothing.
                try {
                    // fall back to character handling
                    handleCharacterKey(primaryCode, keyCodes);
                } catch (Exception e) {

                }
        }

        // Shift is recomputed after any separator, so capitals can turn back on after punctuation
        // or a newline.
        if (isWordSeparator(primaryCode)) {

            updateShiftFromEditor(getCurrentInputEditorInfo());
        }
    }

    @Override
    public boolean onKeyLongPress(int keyCode, KeyEvent event) {
        // A hardware long press on space opens the input method picker and consumes the event;
        // other keys get the default handling.
        if (keyCode == KeyEvent.KEYCODE_SPACE) {
            InputMethodManager imeManager = (InputMethodManager) getApplicationContext()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imeManager != null) {
                imeManager.showInputMethodPicker();
            }
            return true;
        } else {
            return super.onKeyLongPress(keyCode, event);
        }
    }

    @Override
    public void onPress(int primaryCode) {
        // Presses are only logged; typing happens in onKey.
        debugLogger.log("Pressed = " + primaryCode);
    }

    @Override
    public void onRebind(Intent intent) {
        super.onRebind(intent);
        refreshKeyboardView();
    }

    @Override
    public void onRelease(int primaryCode) {
        debugLogger.log("onRelease = " + primaryCode);
        // With nothing selected, one character before the cursor is removed directly and the state
        // refreshed; with a selection, a delete key event is sent instead.
        if (primaryCode == Keyboard.KEYCODE_DELETE) {
            CharSequence selectedText = getCurrentInputConnection().getSelectedText(0);
            if (TextUtils.isEmpty(selectedText)) {
                getCurrentInputConnection().deleteSurroundingText(1, 0);
                updateShiftFromEditor(getCurrentInputEditorInfo());
                refreshKeyboardView();
            } else {
                deleteCharacter();
            }
        }
    }

    @Override
    public boolean onShowInputRequested(int flags, boolean configChange) {
        return super.onShowInputRequested(flags, configChange);
    }

    @Override
    public void onStartInputView(EditorInfo info, boolean restarting) {
        super.onStartInputView(info, restarting);
        // A new ContentSender is built for each editor start, before editorInfo is stored.
        suggestionManager = new ContentSender(context, info,
                getCurrentInputConnection(), getCurrentInputBinding());
        editorInfo = info;

        debugLogger.log(restarting ? "Restarting" : "Not Restarting");

        inputConnection = getCurrentInputConnection();
        // The keyboards and key view are rebuilt for every editor, so changes to the stored
        // layout, background, VIP flag or mode take effect here.
        initKeyboards();
        refreshKeyboardView();
        // Any open panel is dismissed, so each new editor starts on the key view.
        dismissPopups();

        if (restarting) {
            // On a restart within the same editor, SubscriptionCheckerService2 is started with
            // action "NOW".
            Intent intent = new Intent(getApplicationContext(), SubscriptionCheckerService2.class);
            intent.setAction("NOW");
            startService(intent);
        }

        inputConnection = getCurrentInputConnection();
        composingBuffer.setLength(0);

        if (debugLogger.getSdkInt() >= Build.VERSION_CODES.O_MR1) {
            // From API 27 on, the key view and every host layout are switched to software layers;
            // any failure is ignored.
            try {
                keyboardView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                notesVipLayout.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                fastEditVipLayout.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                imagesVipLayout.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                symbolVipLayout.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                notesLayout.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                fastEditLayout.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                imagesLayout.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                symbolLayout.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            } catch (Exception e) {
            }
        }

        try {
            // A failing sync is ignored so the view still starts.
            settings.sync();
        } catch (Exception e) {
        }

        keyboardView.invalidateAllKeys();

        // Shift is recomputed only for text-class editors; number and phone fields keep the new
        // view's initial shift state.
        if ((info.inputType & EditorInfo.TYPE_MASK_CLASS) == EditorInfo.TYPE_CLASS_TEXT) {
            updateShiftFromEditor(info);
        }
    }

    @Override
    public void onText(CharSequence text) {

        // Only the shift state is recomputed here.
        updateShiftFromEditor(getCurrentInputEditorInfo());
    }

    public void dismissPopups() {

        // Each popup that exists and is showing is closed after the key view is made the input
        // view again; popups that were never opened are null and skipped.
        if (emojiPopup != null && emojiPopup.isShowing()) {
            setInputView(keyboardView);

            emojiPopup.dismiss();
        }
        if (imagesPopup != null && imagesPopup.isShowing()) {
            setInputView(keyboardView);
            imagesPopup.dismiss();
        }
        if (fastEditPopup != null && fastEditPopup.isShowing()) {
            setInputView(keyboardView);
            fastEditPopup.dismiss();
        }
        if (symbolPopup != null && symbolPopup.isShowing()) {
            setInputView(keyboardView);
            symbolPopup.dismiss();
        }
        if (notesPopup != null && notesPopup.isShowing()) {
            setInputView(keyboardView);
            notesPopup.dismiss();
        }

        if (myNotesPopup != null && myNotesPopup.isShowing()) {
            setInputView(keyboardView);
            myNotesPopup.dismiss();
        }

    }

    /**
     * Swipe gestures are ignored.
     */
    @Override
    public void swipeDown() {

    }

    @Override
    public void swipeLeft() {

    }

    @Override
    public void swipeRight() {

    }

    @Override
    public void swipeUp() {

    }

    /**
     * Refreshes the cached connection and writes keyboardMode to settings; it runs on every layout
     * change of the key view and on each mode switch.
     */
    public void updateLayoutState() {
        inputConnection = getCurrentInputConnection();


        settings.saveKeyboardMode(keyboardMode);
    }

    /**
     * The code is cast to char and looked up in the separator resource plus newline. Example: '\n'
     * (10) always matches, and ' ' (32) matches only if the resource contains a space.
     */
    public boolean isWordSeparator(int code) {
        String separators = getWordSeparators();
        return separators.concat("\n").contains(String.valueOf((char) code));
    }


}
