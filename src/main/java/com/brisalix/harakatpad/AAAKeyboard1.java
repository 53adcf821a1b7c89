/*
 * Runs an Android input method that shows a keyboard view switching between an Arabic layout (with
 * a paid-access variant), a QWERTY layout and a symbol layout, and sends what is typed to the
 * current editor through its InputConnection. onCreateInputView creates the preference store and
 * logger and inflates the placeholder panels, then setupKeyboards builds the keyboards and a
 * keyboard view. onStartInputView rebuilds them for each field, closes open popups and registers a
 * local broadcast receiver that onFinishInput unregisters. onKey handles shift, delete, editor
 * actions, cursor moves and layout switches, opens popups on custom negative codes, and commits
 * any other code as a character. Each popup except the emoji one is anchored to a placeholder
 * panel set as the input view, and a null key event from its callback brings the keyboard view
 * back.
 */
package com.brisalix.harakatpad;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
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
import android.widget.RelativeLayout;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.dialog.AndroidHelper;
import app.emoji.EmojiSymbol;
import app.prefs.PreferenceStore;

import com.brisalix.harakatpad.fast.NoteF;
import com.brisalix.harakatpad.firebase.SubscriptionCheckerService2;

import java.io.File;
import java.util.List;

import keyboard.FastKeyboardPopup;
import keyboard.ImageCommitter;
import keyboard.ImageKeyboardWindow;
import keyboard.KeyboardPopup;
import keyboard.NotesKeyboard;
import keyboard.SymbolKeyboardPopup;

import content.ContentSender;

import emojikeyboard.EmojiPopup;
import emojikeyboard.ExtSuggestionAdapter;

public class AAAKeyboard1 extends InputMethodService
        implements KeyboardView.OnKeyboardActionListener {
    /**
     * Text waiting to be committed. Only the emoji popup appends to it, commitComposingText
     * empties it after each commit, and both onStartInputView and onFinishInput clear it.
     */
    private final StringBuilder composingText = new StringBuilder();
    /**
     * The last popup of each kind that was shown. dismissPopups closes whichever is still showing,
     * and a null field means that kind has not been opened yet.
     */
    private EmojiPopup emojiPopup = null;
    private FastKeyboardPopup fastEditPopup = null;
    private NotesKeyboard notesPopup = null;
    private ImageKeyboardWindow imagesPopup = null;
    private SymbolKeyboardPopup symbolPopup = null;
    private KeyboardPopup myNotesPopup = null;
    // 0 = Arabic, 1 = English (qwerty), 2 = symbols
    int keyboardMode = 0;
    /**
     * The view returned as the input view. setupKeyboards replaces it on every input start, so
     * listeners read this field at call time rather than keeping an earlier reference.
     */
    private KeyboardView keyboardView;
    private Keyboard arabicKeyboard;
    private Keyboard symbolKeyboard;
    private Keyboard qwertyKeyboard;
    private AndroidHelper logger;
    /**
     * Re-fetched from getCurrentInputConnection in onKey, onStartInputView, setupKeyboards and
     * saveKeyboardMode. Popup callbacks write through this field, so they use whichever connection
     * was fetched last.
     */
    private InputConnection inputConnection;
    private PreferenceStore prefs;
    /**
     * Layout resource id taken from the theme preference. setupKeyboards falls back to the default
     * layout if inflating it throws.
     */
    private int keyboardLayoutId;
    /**
     * Editor attributes from the latest onStartInputView. onKey reads them for the Done key's
     * action, and setupKeyboards reads them to turn off key previews for password and URI fields.
     */
    private EditorInfo editorInfo;
    /**
     * Caps lock flag toggled by handleShiftTap. While it is true, updateShiftState and toggleShift
     * keep the QWERTY keyboard shifted whatever the editor's caps mode is.
     */
    private boolean capsLocked;
    /**
     * Time in milliseconds of the last single shift tap, or 0 after a caps lock toggle. A second
     * tap within 800 ms toggles caps lock.
     */
    private long lastShiftTapTime;
    private Context appContext = this;
    /**
     * Built in each onStartInputView from the editor attributes, connection and binding, and
     * passed to ImageCommitter when an image file is chosen.
     */
    private ContentSender inputSession;
    /**
     * Background image preference as stored. An empty string keeps the themed background.
     */
    private String backgroundPath = "";
    /**
     * Opens the images popup when a broadcast carries a true boolean extra named like its action.
     * Exceptions from showing the popup are dropped, so a failure there does not end the service.
     */
    private final BroadcastReceiver permissionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            boolean permState = intent.getBooleanExtra("p_w_s_s", false);
            if (permState) {
                try {
                    logger.logDebug("PERMISSIONS_WRITE_STORAGE_STATUS  : " + permState);
                    showImagesPopup();
                } catch (Exception e) {
                }
            }
        }
    };
    /**
     * Placeholder panels inflated once in onCreateInputView. Each show method sets one as the
     * input view and anchors its popup to it, and tapping a panel sets the keyboard view back.
     */
    private RelativeLayout notesLayout;
    private RelativeLayout notesVipLayout;
    private RelativeLayout symbolEditLayout;
    private RelativeLayout symbolEditVipLayout;
    private RelativeLayout imagesLayout;
    private RelativeLayout imagesVipLayout;
    private RelativeLayout fastEditLayout;
    private RelativeLayout myNotesVipLayout;
    private RelativeLayout editFastVipLayout;
    /**
     * Saves keyboardMode on every layout pass of the keyboard view. refreshKeyboard removes it
     * before adding it, so a view holds at most one copy.
     */
    private final View.OnLayoutChangeListener modeSaveListener = new View.OnLayoutChangeListener() {
        @Override
        public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
            saveKeyboardMode();
        }
    };

    /**
     * Returns a new listener for each panel. It reads the keyboardView field when clicked, so a
     * panel created before setupKeyboards replaced the view still restores the current view.
     */
    private View.OnClickListener createRestoreKeyboardListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setInputView(keyboardView);
            }
        };
    }

    /**
     * Rebuilds all three keyboards and a fresh keyboard view from preferences, then installs the
     * view as the input view. prefs and logger must already exist, which onCreateInputView ensures
     * before its first call. Key previews are turned off when the variation bits of the editor's
     * inputType mark a password, visible password, web password or URI field.
     */
    private void setupKeyboards() {

        boolean isVip = prefs.hasPaidAccess();
        // Paid access is checked again on every call, so a change shows up at the next input
        // start.
        int challengeFullId = isVip ? R.xml.arabic_full_vip : R.xml.arabic_full;
        arabicKeyboard = new Keyboard(this, challengeFullId);
        qwertyKeyboard = new Keyboard(this, R.xml.qwerty);
        symbolKeyboard = new Keyboard(this, R.xml.ar_symbol);
        // Only mode 1 selects QWERTY below, so a saved mode 2 (symbols) reopens on the Arabic
        // keyboard.
        keyboardMode = prefs.getLastKeyboard();
        inputConnection = getCurrentInputConnection();

        keyboardLayoutId = prefs.getTheme();
        backgroundPath = prefs.getBgImage();


        try {
                // A theme id that fails to inflate, or that inflates to something other than a
                // KeyboardView (a ClassCastException), falls back to the default layout.
                keyboardView = (KeyboardView) getLayoutInflater().inflate(keyboardLayoutId, null);
        } catch (Exception e) {
            keyboardView = (KeyboardView) getLayoutInflater().inflate(R.layout.kb_default, null);
        }

        try {
            // The stored background is parsed as a Uri, and its decoded path is read as a file
            // path. Any failure leaves the themed background in place.
            if (!backgroundPath.isEmpty()) {
                try {
                    // The Uri path is used as a file path. Drawable.createFromPath returns null
                    // for a file it cannot decode, and then the themed background stays.
                    Drawable background = Drawable.createFromPath(Uri.parse(prefs.getBgImage()).getPath());
                    if (background != null) {
                        keyboardView.setBackground(background);
                    }
                } catch (Exception e) {
                }
            }
        } catch (Exception e) {
            keyboardView = (KeyboardView) getLayoutInflater().inflate(R.layout.kb_default, null);

        }

        if (keyboardMode == 1)
            keyboardView.setKeyboard(qwertyKeyboard);
        else
            keyboardView.setKeyboard(arabicKeyboard);


        // setInputView comes before refreshKeyboard, which attaches modeSaveListener to this new
        // view and saves the mode at once.
        setInputView(keyboardView);
        refreshKeyboard();
        keyboardView.setFitsSystemWindows(true);
        if (keyboardMode == 1)
            keyboardView.setKeyboard(qwertyKeyboard);
        else
            keyboardView.setKeyboard(arabicKeyboard);


        // Routes key callbacks from the view to this service's onKey, onRelease and related
        // methods.
        keyboardView.setOnKeyboardActionListener(this);


        setInputView(keyboardView);
        refreshKeyboard();
        keyboardView.setFitsSystemWindows(true);
        // Masking with TYPE_MASK_VARIATION (0xff0) keeps only the variation bits. For example, a
        // text password field with inputType 0x81 gives 0x80, which matches
        // TYPE_TEXT_VARIATION_PASSWORD, so previews go off.
        if (editorInfo != null && ((editorInfo.inputType & InputType.TYPE_MASK_VARIATION) == InputType.TYPE_TEXT_VARIATION_PASSWORD ||
                (editorInfo.inputType & InputType.TYPE_MASK_VARIATION) == InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD ||
                (editorInfo.inputType & InputType.TYPE_MASK_VARIATION) == InputType.TYPE_TEXT_VARIATION_WEB_PASSWORD ||
                (editorInfo.inputType & InputType.TYPE_MASK_VARIATION) == InputType.TYPE_TEXT_VARIATION_URI
        ))
            keyboardView.setPreviewEnabled(false);
        else
            keyboardView.setPreviewEnabled(true);
        // Redraws every key so the new keyboard and the preview setting show at once.
        keyboardView.invalidateAllKeys();
    }

    /**
     * Finds the shift key on the QWERTY keyboard. It shows the caps-on icon while the view is
     * shifted or caps lock is set, and the plain icon otherwise.
     */
    private void updateCapsLockKey() {
        List<Keyboard.Key> keys = qwertyKeyboard.getKeys();
        for (int i = 0; i < keys.size() - 1; ++i) {
            Keyboard.Key key = keys.get(i);
            keyboardView.invalidateAllKeys();
            if (key.codes[0] == Keyboard.KEYCODE_SHIFT) {
                // The label is cleared so the icon is drawn instead of text.
                key.label = null;
                key.icon = keyboardView.isShifted() || capsLocked ? getResources().getDrawable(R.drawable.ic_keyboard_capslock_on_24dp) : getResources().getDrawable(R.drawable.ic_keyboard_capslock_24dp);
                break; // we found it, break.
            }
        }
    }

    /**
     * Acts only while QWERTY is showing. It asks the editor for its cursor caps mode, using
     * attribute's inputType, and shifts the view when that mode is nonzero or caps lock is on. It
     * returns early for a null attribute or before the view exists.
     */
    private void updateShiftState(EditorInfo attribute) {

        if (attribute == null || keyboardView == null)
            return;
        final Keyboard currentKeyboard = keyboardView.getKeyboard();
        if (qwertyKeyboard == currentKeyboard) {
            // Check if we're supposed to do auto caps
            int caps = 0;
            EditorInfo ei = getCurrentInputEditorInfo();
            // A TYPE_NULL editor has no text to inspect, so caps stays 0 and only caps lock can
            // shift.
            if (ei != null && ei.inputType != InputType.TYPE_NULL) {
                caps = getCurrentInputConnection().getCursorCapsMode(attribute.inputType);
            }
            keyboardView.setShifted(capsLocked || (caps != 0));
            updateCapsLockKey();
        }
    }

    /**
     * The body is empty, so the call in onCreateInputView has no effect.
     */
    private void initHook() {

    }

    /**
     * Shows a toast and stores the new version code only when the stored one differs from
     * logger.appVersion, so the toast appears once per change. It then re-attaches
     * modeSaveListener to the current view and saves the mode.
     */
    private void refreshKeyboard() {
        if (prefs.getVersionCode() != logger.appVersion) {
            prefs.setVersionCode(logger.appVersion);
            logger.showLongToast("Keyboard   \ud83d\ude0d Updated \u2714");
        }

        // Removing first keeps repeated calls from stacking copies of the listener on the same
        // view.
        keyboardView.removeOnLayoutChangeListener(modeSaveListener);
        keyboardView.addOnLayoutChangeListener(modeSaveListener);

        saveKeyboardMode();
    }

    /**
     * Builds only a key-down event. moveCursor sends no matching key-up.
     */
    private KeyEvent createKeyEvent(int keyCode) {
        return new KeyEvent(KeyEvent.ACTION_DOWN, keyCode);
    }

    /**
     * Reads up to two characters on each side of the cursor and sends one D-pad key-down. Up with
     * nothing before the cursor is sent as Down, and Down with nothing after it is sent as Up.
     * Left or Right with no text on either side shows a toast and sends nothing. Example: cursor
     * at the start of "ab" with Up requested; the text before is empty, so DPAD_DOWN is sent.
     */
    private void moveCursor(int keyEventCode) {

        CharSequence textBeforeCursor = inputConnection.getTextBeforeCursor(2, 0);
        CharSequence textAfterCursor = inputConnection.getTextAfterCursor(2, 0);
        if (textBeforeCursor != null && !textBeforeCursor.equals("") || keyEventCode != KeyEvent.KEYCODE_DPAD_UP) {
            if (textAfterCursor != null && !textAfterCursor.equals("") || keyEventCode != KeyEvent.KEYCODE_DPAD_DOWN) {
                if (textBeforeCursor == null || textBeforeCursor.equals("")) {
                    if (textAfterCursor == null || textAfterCursor.equals("")) {
                        logger.showLongToast("Can't move");
                        return;
                    }
                }
            } else {
                keyEventCode = KeyEvent.KEYCODE_DPAD_UP;
            }
        } else {
            keyEventCode = KeyEvent.KEYCODE_DPAD_DOWN;
        }
        inputConnection.sendKeyEvent(createKeyEvent(keyEventCode));
    }

    /**
     * A tap within 800 ms of the previous single tap, or any tap while already shifted, toggles
     * caps lock and resets the timer; any other tap records its time. Example: a tap at 1000 ms
     * stores 1000, and a tap at 1500 ms sees 1800 > 1500 and toggles.
     */
    private void handleShiftTap() {
        long now = System.currentTimeMillis();
        if (lastShiftTapTime + 800 > now || keyboardView.isShifted()) {
            capsLocked = !capsLocked;
            lastShiftTapTime = 0;
        } else {
            lastShiftTapTime = now;
        }
    }

    /**
     * Commits the buffer with the cursor after it, empties it and refreshes. Nothing happens on an
     * empty buffer. Callers pass the connection so the current one is used.
     */
    private void commitComposingText(InputConnection ic) {
        if (composingText.length() > 0) {
            ic.commitText(composingText, 1);
            composingText.setLength(0);
            refreshKeyboard();
        }
    }

    /**
     * Separator characters come from a string resource, and isWordSeparator adds a newline to
     * them.
     */
    private String getWordSeparators() {
        return getResources().getString(R.string.word_separators);
    }

    /**
     * Sends a full down and up pair for the delete key, so the editor performs the deletion
     * itself, then re-reads the shift state.
     */
    private void deleteCharacter() {

        sendKeyPress(KeyEvent.KEYCODE_DEL);
        updateShiftState(getCurrentInputEditorInfo());
        refreshKeyboard();

    }

    /**
     * Commits the code as one char, upper-cased while the view is shifted, and commits nothing
     * while the input view is hidden. The char cast keeps only the low 16 bits of the code.
     * Example: 97 ('a') while shifted is committed as 'A'.
     */
    private void handleCharacter(int primaryCode, int[] keyCodes) {
        if (isInputViewShown()) {
            char character = (char) (keyboardView.isShifted() ? Character.toUpperCase(primaryCode) : primaryCode);
            if (Character.isLetter(character) && keyboardView.isShifted()) {
                character = Character.toUpperCase(character);
            }
            inputConnection.commitText(String.valueOf(character), 1);
            // The caps mode is read again after each character, so shift can follow the editor's
            // auto-caps setting.
            updateShiftState(getCurrentInputEditorInfo());
        }
    }

    /**
     * On QWERTY, each tap records the tap time and flips shift, but caps lock forces shift on.
     * Worked sequence: off, then a tap sets shifted; a tap while shifted sets caps lock and leaves
     * shifted (true || false); the next tap clears caps lock and sets shifted to (false || !true)
     * = false. The icon is updated for any keyboard.
     */
    private void toggleShift() {
        final KeyboardView inputView = this.keyboardView;
        if (inputView == null) {
            return;
        }
        final Keyboard currentKeyboard = inputView.getKeyboard();
        if (qwertyKeyboard == currentKeyboard) {
            handleShiftTap();
            inputView.setShifted(capsLocked || !inputView.isShifted());
        }
        updateCapsLockKey();
    }

    /**
     * Sends a down and up pair through the connection fetched at call time, not the cached field.
     */
    private void sendKeyPress(int keyEventCode) {
        getCurrentInputConnection().sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyEventCode));
        getCurrentInputConnection().sendKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyEventCode));
    }

    /**
     * Maps the delete, newline and space codes to their system click effects and every other code
     * to the standard click.
     */
    private void playKeySound(int code) {
        AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        if (am != null) {
            switch (code) {
                case Keyboard.KEYCODE_DELETE:
                    am.playSoundEffect(AudioManager.FX_KEYPRESS_DELETE);
                    break;
                case '\n':
                    am.playSoundEffect(AudioManager.FX_KEYPRESS_RETURN);
                    break;
                case ' ':
                    am.playSoundEffect(AudioManager.FX_KEYPRESS_SPACEBAR);
                    break;
                default:
                    am.playSoundEffect(AudioManager.FX_KEYPRESS_STANDARD);
            }
        }
    }

    /**
     * prefs and logger are created first because every other method uses them. The panels are
     * inflated once here, and setupKeyboards then builds the keyboard view that is returned.
     */
    @Override
    public View onCreateInputView() {
        prefs = new PreferenceStore(this);
        logger = new AndroidHelper(this);
        // Defaults are written before the theme and background preferences are read.
        prefs.initDefaults();
        initHook();
        keyboardLayoutId = prefs.getTheme();
        backgroundPath = prefs.getBgImage();
        prefs.loadSettings();

        // Each placeholder panel gets its own listener that restores the keyboard view when
        // tapped.
        notesLayout = (RelativeLayout) getLayoutInflater().inflate(R.layout.act_kb_notes, null);
        notesLayout.setOnClickListener(createRestoreKeyboardListener());
        notesVipLayout = (RelativeLayout) getLayoutInflater().inflate(R.layout.act_kb_notes_vip, null);
        notesVipLayout.setOnClickListener(createRestoreKeyboardListener());
        imagesLayout = (RelativeLayout) getLayoutInflater().inflate(R.layout.act_kb_imgs, null);
        imagesLayout.setOnClickListener(createRestoreKeyboardListener());
        imagesVipLayout = (RelativeLayout) getLayoutInflater().inflate(R.layout.act_kb_imgs_vip, null);
        imagesVipLayout.setOnClickListener(createRestoreKeyboardListener());
        symbolEditLayout = (RelativeLayout) getLayoutInflater().inflate(R.layout.act_edit_symbol, null);
        symbolEditLayout.setOnClickListener(createRestoreKeyboardListener());
        symbolEditVipLayout = (RelativeLayout) getLayoutInflater().inflate(R.layout.act_edit_symbol_vip, null);
        symbolEditVipLayout.setOnClickListener(createRestoreKeyboardListener());
        myNotesVipLayout = (RelativeLayout) getLayoutInflater().inflate(R.layout.act_my_notes_vip, null);
        myNotesVipLayout.setOnClickListener(createRestoreKeyboardListener());
        fastEditLayout = (RelativeLayout) getLayoutInflater().inflate(R.layout.act_edit_fast, null);
        fastEditLayout.setOnClickListener(createRestoreKeyboardListener());
        editFastVipLayout = (RelativeLayout) getLayoutInflater().inflate(R.layout.act_edit_fast_vip, null);
        editFastVipLayout.setOnClickListener(createRestoreKeyboardListener());

        setupKeyboards();
        refreshKeyboard();
        // Mode 1 shows QWERTY, and any other mode shows Arabic.
        if (keyboardMode == 1)
            keyboardView.setKeyboard(qwertyKeyboard);
        else
            keyboardView.setKeyboard(arabicKeyboard);
        return keyboardView;
    }

    @Override
    public void onPress(int primaryCode) {
    }

    /**
     * When the service is rebound, re-attaches the layout listener to the current view and saves
     * the mode again.
     */
    @Override
    public void onRebind(Intent intent) {
        super.onRebind(intent);
        refreshKeyboard();
    }

    /**
     * Delete is acted on at key release, not in onKey. With no selected text, one character before
     * the cursor is removed with deleteSurroundingText. With a selection, a delete key press is
     * sent through deleteCharacter. TextUtils.isEmpty treats a null selection as empty, so that
     * case takes the first branch.
     */
    @Override
    public void onRelease(int primaryCode) {
        logger.logDebug("onRelease = " + primaryCode);
        if (primaryCode == Keyboard.KEYCODE_DELETE) {
            if (TextUtils.isEmpty(getCurrentInputConnection().getSelectedText(0))) {
                getCurrentInputConnection().deleteSurroundingText(1, 0);
                updateShiftState(getCurrentInputEditorInfo());
                refreshKeyboard();
            } else {
                deleteCharacter();
            }
        }
    }

    @Override
    public boolean onShowInputRequested(int flags, boolean configChange) {
        return super.onShowInputRequested(flags, configChange);
    }


    /**
     * Runs for each field the keyboard attaches to. It stores the attributes and connection,
     * rebuilds the keyboards and view, closes open popups, re-registers the receiver and clears
     * the emoji buffer. A restarting start also starts the subscription service with action "NOW".
     * Auto-caps is applied last, for text-class fields only.
     */
    @Override
    public void onStartInputView(EditorInfo attribute, boolean restarting) {
        // Be sure to call the superclass.
        super.onStartInputView(attribute, restarting);
        // The session is built for each input, so images chosen later go to the field that is
        // current now.
        inputSession = new ContentSender(appContext,
                attribute, getCurrentInputConnection(), getCurrentInputBinding());
        editorInfo = attribute;
        logger.logDebug(restarting ? "Restarting" : "Not Restarting");
        inputConnection = getCurrentInputConnection();

        // setupKeyboards must come before dismissPopups, because dismissPopups sets keyboardView
        // as the input view and so restores the newly built view.
        setupKeyboards();
        refreshKeyboard();
        dismissPopups();

        // Registered where each input starts and unregistered in onFinishInput. A restart of the
        // same field starts the view again without finishing, so an earlier registration goes first.
        LocalBroadcastManager.getInstance(appContext).unregisterReceiver(permissionReceiver);
        LocalBroadcastManager.getInstance(appContext)
                .registerReceiver(permissionReceiver, new IntentFilter("p_w_s_s"));

        if (restarting) {
            Intent updateIntent = new Intent(getApplicationContext(), SubscriptionCheckerService2.class);
            updateIntent.setAction("NOW");
            startService(updateIntent);
        }

        inputConnection = getCurrentInputConnection();
        composingText.setLength(0);

        // On API 27 and later every view gets a software layer. An exception stops the remaining
        // changes and is dropped.
        if (logger.getSdkInt() >= Build.VERSION_CODES.O_MR1) {
            try {
                keyboardView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

                notesVipLayout.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                editFastVipLayout.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                imagesVipLayout.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                symbolEditVipLayout.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

                notesLayout.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                fastEditLayout.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                imagesLayout.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                symbolEditLayout.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            } catch (Exception e) {

            }
        }
        // A failure to count usage is ignored, so it cannot stop the input view from starting.
        try {
            prefs.incrementUsedCount();
        } catch (Exception e) {
        }
        keyboardView.invalidateAllKeys();

        // TYPE_MASK_CLASS keeps the class bits. A number field (class 0x2) skips auto-caps, while
        // a text field (0x1) gets it.
        if ((attribute.inputType & InputType.TYPE_MASK_CLASS) == InputType.TYPE_CLASS_TEXT) {
            updateShiftState(attribute);
        }
    }

    /**
     * The given text is not committed here; only the shift state is read again.
     */
    @Override
    public void onText(CharSequence text) {
        updateShiftState(getCurrentInputEditorInfo());
    }

    /**
     * Clears pending emoji text, and the permission receiver stops listening until the next input
     * view is started.
     */
    @Override
    public void onFinishInput() {
        super.onFinishInput();
        composingText.setLength(0);

        LocalBroadcastManager.getInstance(appContext).
                unregisterReceiver(permissionReceiver);

        // Hides the candidates area when the field finishes.
        setCandidatesViewShown(false);

        // The view is null before onCreateInputView. closing() closes any popup keyboard the view
        // has open.
        if (keyboardView != null) {
            keyboardView.closing();
        }
    }

    @Override
    public void swipeRight() {
    }

    @Override
    public void swipeLeft() {
    }

    @Override
    public void swipeDown() {
    }

    @Override
    public void swipeUp() {

    }

    /**
     * Persists keyboardMode and also refreshes the cached connection, because layout passes and
     * mode switches both call it. It needs prefs, which exist before the listener is first
     * attached.
     */
    public void saveKeyboardMode() {
        inputConnection = getCurrentInputConnection();

        prefs.setLastKeyboard(keyboardMode);
    }

    /**
     * Casts the code to a char and looks it up, with a newline always counted. A negative custom
     * code wraps when cast, for example -5 becomes U+FFFB, so it matches only if the separator
     * string contains that char.
     */
    public boolean isWordSeparator(int code) {
        String separators = getWordSeparators();
        separators += "\n";
        return separators.contains(String.valueOf((char) code));
    }


    /**
     * Unlike the other popups it stays over the keyboard view itself and is sized to that view's
     * current height, which is 0 if the view has not been laid out. A selected symbol is committed
     * through the composing buffer, and a null symbol restores the keyboard view. The popup's
     * click listener deletes one character.
     */
    public void showEmojiPopup() {

        View keyboard = this.keyboardView;
        setInputView(keyboard);

        LayoutInflater layoutInflater = (LayoutInflater) getBaseContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        if (layoutInflater == null) {
            return;
        }
        View contentView = layoutInflater.inflate(R.layout.emojicons, null);


        emojiPopup = new EmojiPopup(contentView, this);
        emojiPopup.setSize(-1, keyboard.getHeight());
        emojiPopup.showAtLocation(keyboard, Gravity.BOTTOM, 0, 0);
        emojiPopup.setDismissCallback(new EmojiPopup.DismissCallback() {
        });
        emojiPopup.setSymbolListener(new ExtSuggestionAdapter.SuggestionListener() {
            @Override
            public void onSymbolSelected(EmojiSymbol symbol) {

                if (symbol == null) {
                    setInputView(keyboardView);
                } else {
                    // The symbol is committed immediately, so the buffer holds at most one symbol
                    // between calls.
                    composingText.append(symbol.getText());
                    commitComposingText(getCurrentInputConnection());
                }

            }
        });
        emojiPopup.setClickListener(new EmojiPopup.ClickListener() {
            @Override
            public void onClick(View v) {

                deleteCharacter();
            }
        });
    }

    /**
     * Uses the VIP panel and layout when paid access is on. The popup is anchored to that panel
     * once the panel is the input view. A null key event closes the popup and restores the
     * keyboard; other events and text go to the editor.
     */
    public void showFastEditPopup() {
        View keyboard;
        int res;

        if (prefs.hasPaidAccess()) {
            res = R.layout.act_edit_fast_vip;
            keyboard = editFastVipLayout;
        } else {
            res = R.layout.act_edit_fast;
            keyboard = fastEditLayout;
        }

        // Above API 28 the panel is set to GONE before becoming the input view, so only the popup
        // is visible.
        if (logger.getSdkInt() > Build.VERSION_CODES.P) {
            keyboard.setVisibility(View.GONE);
        }

        setInputView(keyboard);

        LayoutInflater layoutInflater = (LayoutInflater) getBaseContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        if (layoutInflater == null) {
            return;
        }
        // The popup gets a second inflation of the panel's layout resource, a separate view tree
        // from the panel.
        View contentView = layoutInflater.inflate(res, null);


        fastEditPopup = new FastKeyboardPopup(contentView, this, getCurrentInputConnection());
        fastEditPopup.setPopupSize(-1, -2);
        fastEditPopup.showAtLocation(keyboard, Gravity.BOTTOM, 0, 0);
        fastEditPopup.setConfig(new FastKeyboardPopup.KeyHandler() {

            @Override
            public void sendKey(KeyEvent ev) {
                if (ev == null) {
                    setInputView(keyboardView);
                    fastEditPopup.dismiss();

                } else
                    inputConnection.sendKeyEvent(ev);
            }

            @Override
            public void commitText(CharSequence text) {
                inputConnection.commitText(text, 1);
            }
        });
        fastEditPopup.setCallback(new FastKeyboardPopup.Callback() {

        });
    }

    /**
     * Also called by permissionReceiver. Uses the VIP panel and layout when paid access is on.
     * Section commands close this popup, restore the keyboard and may open another popup. A chosen
     * file is handed to ImageCommitter with the session from onStartInputView.
     */
    public void showImagesPopup() {

        View keyboard;
        int res;

        if (prefs.hasPaidAccess()) {
            res = R.layout.act_kb_imgs_vip;
            keyboard = imagesVipLayout;
        } else {
            res = R.layout.act_kb_imgs;
            keyboard = imagesLayout;
        }

        if (logger.getSdkInt() > Build.VERSION_CODES.P) {
            keyboard.setVisibility(View.GONE);
        }

        setInputView(keyboard);

        LayoutInflater layoutInflater = (LayoutInflater) getBaseContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        if (layoutInflater == null) {
            return;
        }
        View contentView = layoutInflater.inflate(res, null);


        imagesPopup = new ImageKeyboardWindow(contentView, this, getCurrentInputConnection());
        imagesPopup.setSize(-1, -2);
        imagesPopup.showAtLocation(keyboard, Gravity.BOTTOM, 0, 0);
        imagesPopup.setListener(new ImageKeyboardWindow.ActionListener() {

            @Override
            public void onKeyEvent(KeyEvent ev) {
                if (ev == null) {
                    setInputView(keyboardView);
                    imagesPopup.dismiss();

                } else
                    inputConnection.sendKeyEvent(ev);
            }

            @Override
            public void onOpenSection(String command) {
                imagesPopup.dismiss();
                setInputView(keyboardView);

                // Unknown commands leave just the keyboard view shown.
                if (command.equals("emoji")) {
                    showEmojiPopup();
                } else if (command.equals("my_notes")) {
                    showMyNotesPopup();
                } else if (command.equals("photos")) {
                    // "photos" builds and shows a new images popup in place of the one just
                    // dismissed.
                    showImagesPopup();
                }
            }

            @Override
            public void onOpenFile(File file, NoteF note) {
                ImageCommitter.commitImage(file, inputSession, logger, imagesPopup, inputConnection, note);
            }
        });

    }

    /**
     * Always uses the VIP panel and layout, with no paid-access check. The panel becomes the input
     * view before the inflater null check, so a missing inflater leaves the panel up without a
     * popup. Pasted text is committed directly to the editor.
     */
    public void showMyNotesPopup() {


        LayoutInflater layoutInflater = (LayoutInflater) getBaseContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);


        View keyboard = myNotesVipLayout;

        if (logger.getSdkInt() > Build.VERSION_CODES.P) {
            keyboard.setVisibility(View.GONE);
        }

        setInputView(keyboard);

        if (layoutInflater == null) {
            return;
        }
        View contentView = layoutInflater.inflate(R.layout.act_my_notes_vip, null);


        myNotesPopup = new KeyboardPopup(contentView, this);
        myNotesPopup.setSize(-1, -2);
        myNotesPopup.showAtLocation(keyboard, Gravity.BOTTOM, 0, 0);
        myNotesPopup.setListener(new KeyboardPopup.KeyboardListener() {

            @Override
            public void onKey(KeyEvent ev) {
                if (ev == null) {
                    setInputView(keyboardView);
                    myNotesPopup.dismiss();

                } else
                    inputConnection.sendKeyEvent(ev);
            }

            @Override
            public void onPaste(CharSequence text) {
                inputConnection.commitText(text, 1);

            }
        });
        myNotesPopup.setDismissCallback(new KeyboardPopup.DismissCallback() {

        });
    }

    /**
     * Uses the VIP panel and layout when paid access is on. Key events behave as in the other
     * popups, and commands route to the emoji, my notes or images popups after closing this one.
     */
    public void showNotesPopup() {

        View keyboard;
        int res;

        if (prefs.hasPaidAccess()) {
            res = R.layout.act_kb_notes_vip;
            keyboard = notesVipLayout;
        } else {
            res = R.layout.act_kb_notes;
            keyboard = notesLayout;
        }

        if (logger.getSdkInt() > Build.VERSION_CODES.P) {
            keyboard.setVisibility(View.GONE);
        }

        setInputView(keyboard);

        LayoutInflater layoutInflater = (LayoutInflater) getBaseContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        if (layoutInflater == null) {
            return;
        }
        View contentView = layoutInflater.inflate(res, null);


        notesPopup = new NotesKeyboard(contentView, this, getCurrentInputConnection());
        notesPopup.setSize(-1, -2);
        notesPopup.showAtLocation(keyboard, Gravity.BOTTOM, 0, 0);
        notesPopup.setListener(new NotesKeyboard.KeyboardListener() {

            @Override
            public void onKey(KeyEvent ev) {
                if (ev == null) {
                    setInputView(keyboardView);
                    notesPopup.dismiss();

                } else
                    inputConnection.sendKeyEvent(ev);
            }

            @Override
            public void onCommand(String command) {
                notesPopup.dismiss();
                setInputView(keyboardView);

                if (command.equals("emoji")) {
                    showEmojiPopup();
                } else if (command.equals("my_notes")) {
                    showMyNotesPopup();
                } else if (command.equals("photos")) {
                    showImagesPopup();
                }
            }
        });


    }

    /**
     * Uses the VIP panel and layout when paid access is on. A null key event closes the popup and
     * restores the keyboard; other key events and text go straight to the editor.
     */
    public void showSymbolEditPopup() {
        LayoutInflater layoutInflater = (LayoutInflater) getBaseContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);


        View keyboard;
        int res;

        if (prefs.hasPaidAccess()) {
            res = R.layout.act_edit_symbol_vip;
            keyboard = symbolEditVipLayout;
        } else {
            res = R.layout.act_edit_symbol;
            keyboard = symbolEditLayout;
        }
        if (logger.getSdkInt() > Build.VERSION_CODES.P) {
            keyboard.setVisibility(View.GONE);
        }

        setInputView(keyboard);

        if (layoutInflater == null) {
            return;
        }
        View contentView = layoutInflater.inflate(res, null);


        symbolPopup = new SymbolKeyboardPopup(contentView, this);
        symbolPopup.setSize(-1, -2);
        symbolPopup.showAtLocation(keyboard, Gravity.BOTTOM, 0, 0);
        symbolPopup.setKeyListener(new SymbolKeyboardPopup.KeyEventSink() {

            @Override
            public void onKey(KeyEvent ev) {
                if (ev == null) {
                    setInputView(keyboardView);
                    symbolPopup.dismiss();

                } else
                    inputConnection.sendKeyEvent(ev);
            }

            @Override
            public void onText(CharSequence text) {
                inputConnection.commitText(text, 1);
            }
        });
        symbolPopup.setDismissListener(new SymbolKeyboardPopup.DismissListener() {

        });
    }

    /**
     * For each kind whose last popup is still showing, sets the keyboard view back and then
     * dismisses the popup. Null fields and hidden popups are skipped.
     */
    public void dismissPopups() {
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
     * Every key refreshes the connection and plays a click before it is handled. After the switch,
     * a word-separator code also re-reads the shift state.
     */
    @Override
    public void onKey(int primaryCode, int[] keyCodes) {
        inputConnection = getCurrentInputConnection();
        playKeySound(primaryCode);
        switch (primaryCode) {
            case Keyboard.KEYCODE_DELETE:
                // deletion is handled in onRelease
                break;
            case Keyboard.KEYCODE_SHIFT:
                toggleShift();
                break;
            case Keyboard.KEYCODE_DONE: {
                // check if there is a specific action
                int currentInputActionId = editorInfo.imeOptions & (EditorInfo.IME_MASK_ACTION | EditorInfo.IME_FLAG_NO_ENTER_ACTION);
                // The mask includes IME_FLAG_NO_ENTER_ACTION, so a field with that flag matches no
                // case and gets a newline. Example: SEARCH (3) with the flag (0x40000000) gives
                // 0x40000003, which takes the default branch. Unspecified or NONE actions also
                // commit a newline.
                switch (currentInputActionId) {
                    case EditorInfo.IME_ACTION_GO:
                        inputConnection.performEditorAction(EditorInfo.IME_ACTION_GO);
                        break;
                    case EditorInfo.IME_ACTION_SEARCH:
                        inputConnection.performEditorAction(EditorInfo.IME_ACTION_SEARCH);
                        break;
                    case EditorInfo.IME_ACTION_SEND:
                        inputConnection.performEditorAction(EditorInfo.IME_ACTION_SEND);
                        break;
                    case EditorInfo.IME_ACTION_NEXT:
                        inputConnection.performEditorAction(EditorInfo.IME_ACTION_NEXT);
                        break;
                    case EditorInfo.IME_ACTION_PREVIOUS:
                        inputConnection.performEditorAction(EditorInfo.IME_ACTION_PREVIOUS);
                        break;
                    case EditorInfo.IME_ACTION_DONE:
                        inputConnection.performEditorAction(EditorInfo.IME_ACTION_DONE);
                        break;
                    default:
                        inputConnection.commitText("\n", 1);
                        break;
                }
                // The shift state is read again, since a new line or a new field may need
                // capitals.
                updateShiftState(getCurrentInputEditorInfo());
            }
            break;
            // Custom codes from the layout XML. One shows a toast, one does nothing, and the rest
            // below open a popup.
            case -7346433:
                logger.showLongToast("Hold button\na second");
                break;
            case -23444455:
                break;
            case -265646:
                showSymbolEditPopup();
                break;
            case -265663:
                showFastEditPopup();
                break;
            case -265699:
                showEmojiPopup();
                break;
            case -4683546:
                showMyNotesPopup();
                break;
            case -23444446:
                showNotesPopup();
                break;
            case -4684046:
                showImagesPopup();
                break;

            // Opens the system input method picker through the application context's manager.
            case -28:
                InputMethodManager imeManager = (InputMethodManager) getApplicationContext().getSystemService(INPUT_METHOD_SERVICE);
                if (imeManager != null) {
                    imeManager.showInputMethodPicker();
                }
                break;
            // These four codes move the cursor, with the direction swaps and empty-field toast
            // described at moveCursor.
            case -25555:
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

            // Only QWERTY shifts, so the caps mode is read again right after switching to it.
            case -473278:

                keyboardView.setKeyboard(qwertyKeyboard);
                keyboardMode = 1;
                updateShiftState(getCurrentInputEditorInfo());

                saveKeyboardMode();
                prefs.setLastKeyboard(keyboardMode);
                break;
            case -473279:
                keyboardView.setKeyboard(arabicKeyboard);
                keyboardMode = 0;

                saveKeyboardMode();
                prefs.setLastKeyboard(keyboardMode);
                break;
            // Mode 2 is saved, but setupKeyboards reopens the Arabic keyboard for that mode.
            case -473280:
                keyboardView.setKeyboard(symbolKeyboard);
                keyboardMode = 2;

                saveKeyboardMode();
                break;
            default:
                // Any other code is typed as a character. Exceptions, such as one from a null
                // connection, are dropped.
                try {
                    handleCharacter(primaryCode, keyCodes);
                } catch (Exception e) {
                }
                break;
        }

        // Runs for every code, including those handled above. Newline (10) always matches.
        if (isWordSeparator(primaryCode)) {
            updateShiftState(getCurrentInputEditorInfo());
        }

    }

    /**
     * Deletes one character when the key code equals Keyboard.KEYCODE_DELETE, then returns false
     * to report the event as not handled. All other codes go to the superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case Keyboard.KEYCODE_DELETE:
                deleteCharacter();
                logger.logDebug("onKeyDown KEYCODE_DELETE");
                return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * A long press of the space key opens the input method picker and consumes the event. Other
     * keys go to the superclass.
     */
    @Override
    public boolean onKeyLongPress(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_SPACE) {
            InputMethodManager imeManager = (InputMethodManager) getApplicationContext().getSystemService(INPUT_METHOD_SERVICE);
            if (imeManager != null) {
                imeManager.showInputMethodPicker();
            }
            return true;
        }
        return super.onKeyLongPress(keyCode, event);
    }
}
