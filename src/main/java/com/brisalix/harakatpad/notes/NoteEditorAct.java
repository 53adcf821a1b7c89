/*
 * Edits one stored note: the activity reads a serialized Note2 from its launch intent, shows the
 * note's text in editText, and writes the text back through NotesDatabaseHelper on save. Around
 * the editor sit buttons that insert Arabic marks at the cursor, send arrow and delete keys,
 * resize the edit area, copy, paste, share and translate text, and show or replace a preview image
 * chosen through a crop activity. State shared across these paths lives in dbNote, noteF, prefs
 * and the bound views. onCreate must call bindViews before it reads the intent, because
 * applyEditorHeight, applyTheme and setupKeyButtons all use the views that bindViews assigns.
 * Input from the fast panel arrives through appendText and sendKey, and both forward it to a
 * shared InputHelper.
 */
package com.brisalix.harakatpad.notes;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spanned;
import android.text.SpannableString;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;
import androidx.recyclerview.widget.RecyclerView;

import com.canhub.cropper.CropImage;
import com.canhub.cropper.CropImageView;
import com.github.chrisbanes.photoview.PhotoView;
import com.google.android.gms.ads.AdView;
import com.brisalix.harakatpad.R;
import com.brisalix.harakatpad.db_room.EditTSelectionChange;
import com.brisalix.harakatpad.db_room.SuggestionController;
import com.brisalix.harakatpad.fast.NoteF;
import com.brisalix.harakatpad.quran.QuranOptionsAct;
import com.brisalix.harakatpad.sub.PurchaseAct;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;

import app.ads.AdManager;
import app.data.Note2;
import app.data.NotesDatabaseHelper;
import app.dialog.AndroidHelper;
import app.dialog.AppDialogHelper;
import app.dialog.RepeatTouchListener;
import editor.EditorFragment;
import editor.InputHelper;
import app.prefs.PreferenceStore;
import theme.FontTheme;
import theme.ThemeSelectFragment;

/**
 * Implements FastEditFragment.FastEditListener, so the fast panel sends its text through
 * appendText and its key events through sendKey.
 */
public class NoteEditorAct extends base.BaseActivity implements FastEditFragment.FastEditListener {
    private PhotoView imagePreview;
    private AppCompatButton imageToggle;
    /**
     * Row read from the launch intent. saveNote and saveSilently replace its JSON with noteF
     * serialized, then hand it to notesDb.updateNote.
     */
    private Note2 dbNote;
    /**
     * Note parsed from dbNote. Its content field is overwritten with the editor text just before
     * each serialization.
     */
    private NoteF noteF;
    /**
     * Created lazily by appendText and sendKey. setFastContainerVisible replaces it with a new
     * instance on every call.
     */
    private InputHelper inputHelper;
    private FastEditFragment fastEditFragment;
    /**
     * Kept between calls so openFontDlg shows the same dialog instance each time.
     */
    private ThemeSelectFragment fontDialog;
    AppCompatButton btn18;
    private AdManager adManager;
    private Animation blinkAnim;
    AppCompatButton leftBtn, rightBtn, downBtn, upBtn, plusBtn, minusBtn;
    ScrollView scrollView;
    HorizontalScrollView horizontalScroll;
    Animation scrollAnim;
    Animation fadeOutAnim;
    EditTSelectionChange editText;
    private AppDialogHelper dialogHelper;
    private RelativeLayout editLayout;
    private FrameLayout frameContainer;
    TextView fileNameView, alertView;
    private PreferenceStore prefs;
    private NotesDatabaseHelper notesDb;
    private String noteName;
    private EditorFragment editorFragment;
    /**
     * Marks inserted at the cursor by onClickLaa and by the long-press handlers. Some of these
     * strings carry leading or trailing spaces, and those spaces are inserted along with the mark.
     */
    String fatha = "\u064e", kasra = "\u0650", damma = "\u064f", shadda = "\u0651", sukun = "\u0652",
            tatweel = "\u0640", fathatan = "\u064b", kasratan = "\u064d", dammatan = "\u064c", salla = "\ufdfa",
            superscriptAlef = "\u0670", subscriptAlef = "\u0656", invertedDamma = "\u0657", smallMadda = "\u06e4",
            jeemSign = "  \u06da ", smallLam = " \u06d9 ", yehBarree = "\u06d2 ", meemSign = " \u06d8 ", smallSeen = " \u06d6 ", smallQaf = " \u06d7 ", alefWasla = "\u0671",
            seenSign = "\u06dc";
    /**
     * The activity itself, used as the context for dialogs, helpers and Picasso-free view work.
     */
    private Context context = this;

    /**
     * Text as it was loaded. onBackPressed compares the current text with this to decide whether
     * to offer a save dialog.
     */
    private String originalContent = "";

    /**
     * Holds the text of the last TextView passed to getAndSetText.
     */
    String lastSelectedText = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Setup order matters: helpers first, then the editor fragment, then bindViews, and only
        // after that the intent data that fills the bound views.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_editor_main);

        // getSupportActionBar can return null when the theme has no action bar. The exception that
        // follows is swallowed so the editor still opens.
        try {
            getSupportActionBar().hide();

        } catch (Exception ignored) {
        }

        dialogHelper = new AppDialogHelper(context);
        notesDb = new NotesDatabaseHelper(context);
        prefs = new PreferenceStore(context);
        // The same AdManager later loads the banner, shows the interstitial before colour
        // settings, and has its timers cancelled in onPause, onStop and onBackPressed.
        adManager = new AdManager(context, this, true);
        frameContainer = findViewById(R.id.frameContainer);
        editorFragment = new EditorFragment();
        fastEditFragment = new FastEditFragment();
        // One animation instance is shared by the plus, minus and image toggle buttons.
        blinkAnim = AnimationUtils.loadAnimation(getBaseContext(),
                R.anim.blink_fav);

        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.frameContainer, editorFragment)
                .commit();

        // Must run before the intent branch, because it assigns editText and editLayout, which the
        // lines below use.
        bindViews();

        if (getIntent() != null) {
            // If the intent has no dbNote extra, or the extra cannot give a note, the activity
            // finishes without showing anything.
            if (getIntent().getSerializableExtra("dbNote") != null) {
                dbNote = (Note2) getIntent().getSerializableExtra("dbNote");
                if (dbNote == null) {
                    finish();
                    return;
                }
                noteF = dbNote.getNoteF();
                if (noteF == null) {
                    finish();
                    return;
                }

                noteName = noteF.name;
                originalContent = noteF.content;
                // A null content is turned into "" so that setSelection(length) and the later
                // equality check in onBackPressed get a real string.
                if (originalContent == null) originalContent = "";
                editText.setText(originalContent);
                // Places the cursor at the end of the loaded text.
                editText.setSelection(originalContent.length());
                // Height, then colours and font, then key listeners. All three read views that
                // bindViews has already bound.
                applyEditorHeight();
                applyTheme();
                setupKeyButtons();
            } else {
                finish();
            }
        } else {
            finish();
        }
    }

    /**
     * Applies the stored background colour to both the text field and its layout, then the text
     * colour and size, then the stored font. onCreate and onResume both call this, so changes made
     * in ColorActivity show up on return.
     */
    private void applyTheme() {
        int textColor = prefs.getTextColor();
        int bg = prefs.getBgEditorColor();
        editText.setBackgroundColor(bg);
        editLayout.setBackgroundColor(bg);
        editText.setTextColor(textColor);
        float size = prefs.getEditorTextSize();
        // The stored size is treated as pixels. This matches onClickTextSize, which saves
        // editText.getTextSize(), a pixel value.
        editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        applyFont(null);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_db_notef, menu);
        return true;
    }

    /**
     * Inserts the clicked TextView's text at the selection start. When text is selected, the
     * selection stays in place and the new text goes in front of it.
     */
    public void getAndSetText(View v) {
        lastSelectedText = ((TextView) v).getText().toString();
        editText.getText().insert(editText.getSelectionStart(), lastSelectedText);
    }

    /**
     * Grows the edit area by 4 dp. The new size is converted to pixels with round-half-up, so 200
     * + 4 = 204 dp at density 2.0 gives 408.5, which becomes 408 px. The alert shows the dp value,
     * and the new size is stored afterwards.
     */
    public void onClickPlusRL(View view) {
        plusBtn.startAnimation(blinkAnim);
        minusBtn.startAnimation(blinkAnim);

        int newSize = prefs.getRlSize() + 4;
        int px = (int) (newSize * getResources().getDisplayMetrics().density + 0.5f);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, px);
        editLayout.setLayoutParams(params);
        showAlert(getString(R.string.new_hei) + newSize);
        prefs.setRlSize(newSize);
    }

    /**
     * Same as onClickPlusRL but 4 dp smaller. The size is not clamped here, so the stored value is
     * simply the previous one minus 4.
     */
    public void onClickMinusRL(View view) {
        plusBtn.startAnimation(blinkAnim);
        minusBtn.startAnimation(blinkAnim);

        int newSize = prefs.getRlSize() - 4;
        int px = (int) (newSize * getResources().getDisplayMetrics().density + 0.5f);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, px);
        editLayout.setLayoutParams(params);
        showAlert(getString(R.string.new_hei) + newSize);
        prefs.setRlSize(newSize);
    }

    /**
     * Copies the editor text into noteF, serializes it into dbNote and updates the row. When the
     * update succeeds, it shows a short message, sets the reload flag in prefs and, if closeAfter
     * is set, finishes. When it fails, it shows a dialog and the activity stays open either way.
     */
    private void saveNote(boolean closeAfter) {

        noteF.content = getEditorText();
        dbNote.setJson(noteF.toJsonString());
        if (notesDb.updateNote(dbNote)) {
            dialogHelper.showShortMessage(getString(R.string.success));
            prefs.setReloadFiles(true);
            if (closeAfter)
                finish();
        } else
            dialogHelper.showInfoDialog("failed to Save");
    }

    /**
     * Same write as saveNote, but with no message, no finish and the update result ignored.
     * SuggestionController's onEvenUse callback calls it.
     */
    private void saveSilently() {

        noteF.content = getEditorText();
        dbNote.setJson(noteF.toJsonString());
        notesDb.updateNote(dbNote);
        prefs.setReloadFiles(true);
    }

    /**
     * With null, looks up the font by the name stored in prefs. With a theme, applies that theme
     * directly.
     */
    private void applyFont(FontTheme themeName) {
        FontTheme fontTheme = themeName;
        if (fontTheme == null) {
            fontTheme = new FontTheme().findByName(prefs.getMyFont());
        }
        fontTheme.applyToViews(context, null, editText);
    }

    /**
     * Returns "" instead of null, so callers can call substring, equals and encode without
     * checking.
     */
    private String getEditorText() {
        if (editText != null && editText.getText() != null)
            return editText.getText().toString();
        else
            return "";
    }

    /**
     * Stores the current text in prefs as the last text. pasteFromClipboard and onBackPressed call
     * this before they change or leave the editor.
     */
    private void saveText() {
        prefs.setLastText(getEditorText());
    }

    private void openColorSettings() {
        Intent intent = new Intent(this, ColorActivity.class);
        startActivity(intent);
    }

    /**
     * Starts the crop activity with guidelines on. The cropped image comes back through
     * onActivityResult.
     */
    private void openImagePicker() {
        CropImage.activity().setGuidelines(CropImageView.Guidelines.ON).start(this);
    }

    /**
     * Passes the shown file name and the whole editor text to TextViewActivity under the keys FILE
     * and TEXT.
     */
    private void openTextViewer() {
        showAlert(getString(R.string.opening));
        Bundle b = new Bundle();
        b.putString("FILE", fileNameView.getText().toString());
        b.putString("TEXT", getEditorText());
        Intent intent = new Intent(this, TextViewActivity.class);
        intent.putExtras(b);
        startActivity(intent);
    }

    /**
     * Translates the selection, or the whole text when nothing is selected. Start and end are
     * sorted with min and max because a selection made backwards has start greater than end.
     */
    private void translateSelection() {
        final String wholeText = getEditorText();
        final String text;
        String selectedTxt;
        final int selStart = Math.min(editText.getSelectionStart(), editText.getSelectionEnd());
        final int selEnd = Math.max(editText.getSelectionStart(), editText.getSelectionEnd());
        // Query prefix and suffix for the translator page. The suffix's %7C is an encoded '|',
        // giving an auto-detected source language and English as the target.
        final String TRANSLATER_HOST = "https://translate.google.de/m/translate?hl=en&vi=m&text=";
        final String TRANSLATER_HOST_END ="&langpair=auto%7Cen";
        if (selStart != selEnd) {
            selectedTxt = getEditorText().substring(selStart, selEnd);
            // Spaces and newlines become '+', as a query string expects, and other reserved
            // characters are percent-encoded; for example, "a b\nc&d" becomes "a+b+c%26d".
            text = Uri.encode(selectedTxt, " \n").replaceAll(" ", "+").replaceAll("\n", "+");
        } else {
            // With no selection, the whole text is encoded the same way as a selection.
            text = Uri.encode(wholeText, " \n").replaceAll(" ", "+").replaceAll("\n", "+");
        }

        showAlert("Opening google translator..");
        openUrl(TRANSLATER_HOST+text+TRANSLATER_HOST_END);

    }
    /**
     * Hands the URL to AndroidHelper, which opens it.
     */
    private void openUrl(String url){
        new AndroidHelper(context).openUrl(url);
    }

    /**
     * Loads a banner only if this layout contains an adView.
     */
    private void loadAd() {
        if (adManager != null) {
            if (findViewById(R.id.adView) != null) {
                AdView adView = findViewById(R.id.adView);
                adManager.loadBanner(adView);
            }
        }
    }

    /**
     * Creates a new InputHelper on every call, for showing and for hiding alike. Hiding uses GONE,
     * so the panel's space is freed.
     */
    private void setFastContainerVisible(boolean visible) {

        inputHelper = new InputHelper(
                context,
                editText,
                prefs,
                dialogHelper
        );
        if (visible) {
            findViewById(R.id.fastContainer).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.fastContainer).setVisibility(View.GONE);
        }
    }

    /**
     * Shares the selection, or the whole text when nothing is selected, using the same min and max
     * ordering as translateSelection. It sends the text as plain text through a system chooser.
     */
    private void shareText() {
        showAlert("Loading text...");
        final String wholeText = getEditorText();
        String text;
        final int selStart = Math.min(editText.getSelectionStart(), editText.getSelectionEnd());
        final int selEnd = Math.max(editText.getSelectionStart(), editText.getSelectionEnd());
        if (selStart != selEnd) {
            text = getEditorText().substring(selStart, selEnd);
        } else {
            text = wholeText;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        startActivity(Intent.createChooser(intent, getString(R.string.share_via)));

    }

    /**
     * Setting the text to its own content makes the movement method reset the selection, which
     * puts the cursor back at the start.
     */
    private void moveToTop() {
        editText.setText(editText.getText());
    }

    /**
     * Binds the views and wires the suggestion bar, the fast-panel button, the opening animations,
     * the preview image with its toggle, and the banner ad.
     */
    private void bindViews() {
        imagePreview = findViewById(R.id.ivImageHarakat);
        imageToggle = findViewById(R.id.tvIvToggle);
        fileNameView = findViewById(R.id.fileName);
        // noteName is still unset while onCreate runs this. showOpeningFileName sets the name
        // again once the scroll animation ends.
        fileNameView.setText(noteName);
        alertView = findViewById(R.id.alerter);
        editText = findViewById(R.id.editText);
        RecyclerView rvWordsExtra = findViewById(R.id.rvWordsExtra);
        RecyclerView rv = findViewById(R.id.rvWords);
        // The controller is not kept in a field. Its callbacks save silently on onEvenUse, do
        // nothing on onInterval, and on onFifthUse offer an upgrade dialog.
        new SuggestionController(this, dialogHelper, prefs, editText, rvWordsExtra, rv, new SuggestionController.SuggestionListener() {
            @Override
            public void onEvenUse() {
              saveSilently();
            }

            @Override
            public void onInterval() {

            }

            @Override
            public void onFifthUse() {
                // The upgrade dialog appears only without paid access. "Later" just dismisses it.
                if (!prefs.hasPaidAccess()) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setTitle("Remove Ads - Upgrade");
                    builder.setPositiveButton("Upgrade", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialogHelper.openActivity(PurchaseAct.class);
                        }
                    });
                    builder.setNegativeButton("Later", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.create().show();

                }
            }
        });


        // Each tap shows the fast container and puts fastEditFragment into it, replacing whatever
        // fragment was there.
        findViewById(R.id.btFastHrk)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        setFastContainerVisible(true);
                        getSupportFragmentManager()
                                .beginTransaction()
                                .replace(R.id.fastContainer, fastEditFragment)
                                .commit();

                    }
                });

        editLayout = findViewById(R.id.rlEdit);
        findViewById(R.id.activityRoot);
        btn18 = findViewById(R.id.button18);
        leftBtn = findViewById(R.id.left);
        rightBtn = findViewById(R.id.right);
        downBtn = findViewById(R.id.down);
        upBtn = findViewById(R.id.up);
        plusBtn = findViewById(R.id.hPlus);
        minusBtn = findViewById(R.id.hMinus);
        // Loaded here and shared by every showAlert call.
        fadeOutAnim = AnimationUtils
                .loadAnimation(getBaseContext(),
                        R.anim.fade_out_alert);
        scrollView = findViewById(R.id.scrollView2);
        horizontalScroll = findViewById(R.id.horizontalScrollView2);
        scrollAnim = AnimationUtils
                .loadAnimation(getBaseContext(),
                        R.anim.scroll);
        // The listener is attached right after the animation starts. It still gets the end
        // callback because the animation runs during later frames.
        scrollView.startAnimation(scrollAnim);
        scrollAnim
                .setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {

                        // When the scroll animation ends, the horizontal bar is flung at velocity
                        // 4800, the opening name is shown, and the height buttons blink.
                        horizontalScroll
                                .fling(4800);
                        showOpeningFileName();
                        minusBtn.startAnimation(blinkAnim);
                        plusBtn.startAnimation(blinkAnim);
                    }
                });


        // Returning false leaves the long press unconsumed, so the view's ordinary click can still
        // fire on release. setupKeyButtons later sets this same listener on text_b again.
        findViewById(R.id.text_b)
                .setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        openTextViewer();
                        return false;
                    }
                });

        findViewById(R.id.file_b)
                .setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        openTextViewer();
                        return false;
                    }
                });
        (!prefs
                .getQuickUri()
                .isEmpty()
                ? Picasso
                .get()
                .load(Uri.parse(prefs
                        .getQuickUri())).error(R.drawable.image_type).memoryPolicy(MemoryPolicy.NO_CACHE)
                : Picasso
                .get()
                .load(R.drawable.image_type).memoryPolicy(MemoryPolicy.NO_CACHE))
                .into(imagePreview);
        // Before this, the preview is loaded from the stored quick image URI, with the placeholder
        // drawable used on error, or from the placeholder when no URI is stored. NO_CACHE makes
        // Picasso skip its memory cache, so a replaced image is read again. A long press clears
        // any stored URI, hides the preview and resets it to the placeholder. Returning true
        // consumes the press.
        imageToggle
                .setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        if (!prefs
                                .getQuickUri()
                                .isEmpty()) {
                            prefs.setQuickUri("");
                            dialogHelper
                                    .showShortMessage("Image Deleted");
                        }
                        imagePreview.setVisibility(View.GONE);
                        Picasso
                                .get()
                                .load(R.drawable.image_type).memoryPolicy(MemoryPolicy.NO_CACHE)
                                .into(imagePreview);
                        return true;
                    }
                });

        // If the preview is visible, a dialog offers to change or close it. If it is hidden, the
        // stored image or the placeholder is loaded and shown.
        imageToggle
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (imagePreview.getVisibility() == View.VISIBLE) {
                            AlertDialog.Builder builderSingle = new AlertDialog.Builder(context);
                            builderSingle.setIcon(R.mipmap.ic_launcher);
                            builderSingle
                                    .setTitle("Image Option");
                            builderSingle.setPositiveButton("Change Image", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Shows the current stored image again before opening the
                                    // picker. The new crop replaces it in onActivityResult.
                                    imagePreview.setVisibility(View.VISIBLE);
                                    imageToggle
                                            .startAnimation(blinkAnim);
                                    if (!prefs
                                            .getQuickUri()
                                            .isEmpty())
                                        Picasso
                                                .get()
                                                .load(Uri.parse(prefs.getQuickUri()))
                                                .memoryPolicy(MemoryPolicy.NO_CACHE)
                                                .into(imagePreview);

                                    openImagePicker();

                                }

                            });

                            builderSingle.setNeutralButton("Close Image", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                    // Only hides the preview. The stored URI is kept, so the next
                                    // tap shows the same image.
                                    imagePreview.setVisibility(View.GONE);
                                }
                            });


                            builderSingle.create().show();
                        } else {
                            (!prefs
                                    .getQuickUri()
                                    .isEmpty()
                                    ? Picasso
                                    .get()
                                    .load(Uri.parse(prefs
                                            .getQuickUri())).error(R.drawable.image_type).memoryPolicy(MemoryPolicy.NO_CACHE)
                                    : Picasso
                                    .get()
                                    .load(R.drawable.image_type).memoryPolicy(MemoryPolicy.NO_CACHE))
                                    .into(imagePreview);
                            // Runs after the image load starts, so the preview becomes visible
                            // while Picasso fills it in.
                            imagePreview.setVisibility(View.VISIBLE);
                            imageToggle
                                    .startAnimation(blinkAnim);

                        }
                    }
                });
        loadAd();
    }

    /**
     * Shows msg in the alert view and fades it out. Each call sets a new listener on the shared
     * animation, replacing the previous one, and that listener hides the view when the fade ends.
     */
    public void showAlert(String msg) {
        alertView.setText(msg);
        alertView.setVisibility(View.VISIBLE);
        alertView.startAnimation(fadeOutAnim);
        fadeOutAnim
                .setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        alertView.setVisibility(View.GONE);
                    }
                });
    }

    /**
     * Sets the long presses, the cursor keys and the height buttons. Up, down, plus and minus use
     * RepeatTouchListener wrapped around a click listener. Left, right and delete use plain click
     * listeners.
     */
    public void setupKeyButtons() {

        findViewById(R.id.text_b)
                .setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        openTextViewer();
                        return false;
                    }
                });
        findViewById(R.id.oo2)
                .setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        // The long press inserts a different mark from the tap, which inserts
                        // sukun through onClickLaa. Returning true consumes the press so the tap's
                        // insertion does not also run.
                        editText.getText().insert(editText.getSelectionStart(), "\u06e1");
                        return true;
                    }
                });
        findViewById(R.id.oo)
                .setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        editText.getText().insert(editText.getSelectionStart(), "\u06e1");
                        return true;
                    }
                });
        downBtn
                .setOnTouchListener(new RepeatTouchListener(400, 100, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Only ACTION_DOWN is sent, and that is enough for the EditText to move
                        // the cursor one line.
                        editText.dispatchKeyEvent(new KeyEvent(
                                KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN));
                    }
                }));

        upBtn
                .setOnTouchListener(new RepeatTouchListener(400, 100, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        editText.dispatchKeyEvent(new KeyEvent(
                                KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_UP));
                    }
                }));

        leftBtn
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        editText.dispatchKeyEvent(new KeyEvent(
                                KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT));
                    }
                });
        rightBtn
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        editText.dispatchKeyEvent(new KeyEvent(
                                KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
                    }
                });
        btn18
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // KEYCODE_DEL deletes the character before the cursor, or the selected
                        // text.
                        editText.dispatchKeyEvent(new KeyEvent(
                                KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
                    }
                });

        plusBtn
                .setOnTouchListener(new RepeatTouchListener(300, 200, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // Same 4 dp step as onClickPlusRL, but this alert shows the pixel value.
                        // For example, 204 dp at density 3.0 gives 612.5, so the alert shows 612.
                        int newSize = prefs.getRlSize() + 4;
                        int px = (int) (newSize * getResources().getDisplayMetrics().density + 0.5f);
                        String x = Integer.toString(px);
                        ViewGroup.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, px);
                        editLayout.setLayoutParams(params);
                        showAlert(getString(R.string.new_hei) + x);
                        prefs.setRlSize(newSize);
                    }
                }));
        minusBtn
                .setOnTouchListener(new RepeatTouchListener(300, 200, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // Shrinks the area by 4 dp with the same rounding as above, and the alert
                        // shows the pixel value.
                        int newSize = prefs.getRlSize() - 4;
                        int px = (int) (newSize * getResources().getDisplayMetrics().density + 0.5f);
                        String x = Integer.toString(px);
                        ViewGroup.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, px);
                        editLayout.setLayoutParams(params);
                        showAlert(getString(R.string.new_hei) + x);
                        prefs.setRlSize(newSize);
                    }
                }));


        // Long presses on aa2, ee2 and uu2 insert the tanween forms. A tap on the same buttons
        // inserts fatha, kasra or damma through onClickLaa.
        findViewById(R.id.aa2)
                .setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        editText.getText().insert(editText.getSelectionStart(), fathatan);
                        return true;
                    }
                });
        findViewById(R.id.ee2)
                .setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        editText.getText().insert(editText.getSelectionStart(), kasratan);
                        return true;
                    }
                });
        findViewById(R.id.uu2)
                .setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        editText.getText().insert(editText.getSelectionStart(), dammatan);
                        return true;
                    }
                });
    }

    /**
     * Copies the whole text, not just the selection, then shows an alert.
     */
    public void copyAllToClipboard() {
        dialogHelper.copyToClipboard(getEditorText());
        showAlert(getString(R.string.ready2paste));
    }

    /**
     * Saves the current text to prefs first, so the text from before the paste is kept. Only the
     * first clip item is used, converted to text and inserted at the selection start.
     */
    public void pasteFromClipboard() {
        int msg;

        saveText();
        ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        if (!cm.hasPrimaryClip()) {
            msg = R.string.nothing;
        } else {
            editText.getText()
                    .insert(
                            editText.getSelectionStart(),
                            cm.getPrimaryClip()
                                    .getItemAt(0)
                                    .coerceToText(context)
                                    .toString());
            msg = R.string.pasted;
        }
        showAlert(getString(msg));
    }

    /**
     * Changes only the alert text. The alert view's visibility is left as it is.
     */
    public void showOpeningFileName() {
        fileNameView.setText(noteName);
        String a = getString(R.string.opening) + " " + noteName;
        alertView.setText(a);
    }

    /**
     * Builds the item list for "file" or "text". Any other type leaves the list null. Items are
     * matched by their label text rather than their position, so every label must be distinct. The
     * save label includes noteName. Cancel matches no branch, so it only closes the list.
     */
    public void showMenu(String type) {
        String[] m_list = null;
        if (type.equals("file")) {
            m_list = new String[]{getString(R.string.text_viewer), getString(R.string.save_) + noteName, getString(R.string.share_tex), getString(R.string.translate), getString(R.string.cancel)};
        }
        if (type.equals("text")) {
            m_list = new String[]{getString(R.string.text_viewer), getString(R.string.paste), getString(R.string.copy_all), getString(R.string.share_tex), getString(R.string.move2top), getString(R.string.move2end), getString(R.string.clean_all), getString(R.string.load_last), getString(R.string.cancel)};
        }
        AlertDialog.Builder builderSingle = new AlertDialog.Builder(context);
        builderSingle.setIcon(R.mipmap.ic_launcher);
        String[] items = m_list;
        final String[] finalM_list = m_list;
        builderSingle.setItems(items, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                String stringMn = finalM_list[which];
                if (stringMn.equals(getString(R.string.save_) + noteName)) {
                    saveNote(false);
                }
                if (stringMn.equals(getString(R.string.paste))) {
                    pasteFromClipboard();
                }
                if (stringMn.equals(getString(R.string.copy_all))) {
                    copyAllToClipboard();
                }
                if (stringMn.equals(getString(R.string.clean_all))) {
                    showCleanDialog();
                }
                if (stringMn.equals(getString(R.string.load_last))) {
                    showLoadLastDialog();
                }
                if (stringMn.equals(getString(R.string.share_tex))) {
                    shareText();
                }
                if (stringMn.equals(getString(R.string.move2top))) {
                    moveToTop();
                }
                if (stringMn.equals(getString(R.string.move2end))) {
                    // Puts the cursor after the last character.
                    editText.setSelection(editText.getText().length());
                }
                if (stringMn.equals(getString(R.string.text_viewer))) {
                    openTextViewer();
                }

                if (stringMn.equals(getString(R.string.translate))) {
                    translateSelection();
                }
            }
        });
        builderSingle.create().show();
    }
    //load last dialog

    public void showLoadLastDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.reset_all));
        builder.setMessage(getString(R.string.reset_des))
                .setCancelable(true)
                .setNegativeButton(getString(R.string.reset), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        if (prefs.getLastTextNote().isEmpty()) {
                            editText.setText("");
                            showNothingToast();
                        } else
                            editText.setText(prefs.getLastTextNote());
                    }
                })
                .setPositiveButton(getString(R.string.no), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
        builder.create().show();
    }

    public void showNothingToast() {
        // Duration 0 is Toast.LENGTH_SHORT.
        Toast.makeText(this, getString(R.string.nothing), 0).show();
    }

    /**
     * Clearing happens only through the negative "clean" button. The positive button cancels.
     */
    public void showCleanDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.clean_all));
        builder.setMessage(getString(R.string.clean_des))
                .setCancelable(true)
                .setNegativeButton(getString(R.string.clean), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        editText.setText("");
                    }
                })
                .setPositiveButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
        builder.create().show();
    }

    /**
     * Converts the stored dp height to pixels with the same +0.5 rounding as the resize buttons.
     * For example, 150 dp at density 2.5 gives 375.5, which becomes 375 px.
     */
    public void applyEditorHeight() {

        int size = prefs.getRlSize();
        int px = (int) (size * getResources().getDisplayMetrics().density + 0.5f);
        ViewGroup.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, px);
        editLayout.setLayoutParams(params);
    }

    /**
     * Called by FastEditFragment. Creates the InputHelper if none exists yet, then lets it insert
     * the text.
     */
    @Override
    public void appendText(CharSequence text) {
        if (inputHelper == null) {
            inputHelper = new InputHelper(
                    context,
                    editText,
                    prefs,
                    dialogHelper
            );
        }
        inputHelper.insertText(text);
    }

    /**
     * Opens the font dialog. The selected font is applied to the editor.
     */
    public void changeQuranicFont(View v) {
        openFontDlg(null);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 203: result of the image crop activity
        if (requestCode == 203) {
            CropImageView.CropResult result = CropImage.getActivityResult(data);
            if (resultCode == -1) {
                // The URI is stored as a string, so bindViews and the image toggle can load the
                // same image later.
                Uri resultUri = result.getUriContent();
                prefs.setQuickUri(resultUri
                        .toString());

                dialogHelper
                        .logDebug(resultUri
                                .toString());

                Picasso
                        .get()
                        .load(resultUri).memoryPolicy(MemoryPolicy.NO_CACHE)
                        .into(imagePreview);
            } else if (resultCode == 204) {
                Exception error = result.getError();
                dialogHelper
                        .showInfoDialog(error
                                .getMessage());
            }
        }
    }

    /**
     * Cancels ad timers first. If the fast panel is open, back closes only the panel.
     */
    public void onBackPressed() {
        adManager.cancelTimers();
        if (findViewById(R.id.fastContainer).getVisibility() == View.VISIBLE) {
            setFastContainerVisible(false);
            return;
        }

        // Saves the text to prefs, then asks about saving only when the text differs from what was
        // loaded.
        saveText();
        if (editText != null && editText.getText() != null && !getEditorText().equals(originalContent)) {
            // Not cancelable, so one of the three buttons must be chosen. Save closes the activity
            // only if the update succeeds. Back keeps editing. No leaves without writing to the
            // database.
            new AlertDialog.Builder(context)
                    .setIcon(R.mipmap.ic_launcher)
                    .setTitle(R.string.save_)
                    .setCancelable(false)
                    .setPositiveButton(getString(R.string.save_), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            saveNote(true);
                        }
                    })
                    .setNeutralButton("Back", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Written as NoteEditorAct.super because this runs inside an anonymous
                            // listener.
                            NoteEditorAct.super.onBackPressed();
                        }
                    })
                    .create()
                    .show();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Opens colour settings only after the interstitial step has run.
     */
    public void onClickColor(View view) {
        adManager.showInterstitialAndRun(() -> openColorSettings());
    }

    /**
     * Maps a button id to the mark it inserts at the selection start. Paired ids such as aa and
     * aa2 insert the same mark. An unknown id inserts nothing.
     */
    public void onClickLaa(View v) {
        switch (v.getId()) {
            case R.id.aa:
            case R.id.aa2:
                editText.getText().insert(editText.getSelectionStart(), fatha);
                return;
            case R.id.aaa:
            case R.id.aaa2:
                editText.getText().insert(editText.getSelectionStart(), superscriptAlef);
                return;
            case R.id.aaaa:
            case R.id.aaaa2:
                editText.getText().insert(editText.getSelectionStart(), smallMadda);
                return;
            case R.id.alifb:
                editText.getText().insert(editText.getSelectionStart(), alefWasla);
                return;
            case R.id.an:
            case R.id.an2:
                editText.getText().insert(editText.getSelectionStart(), fathatan);
                return;
            case R.id.dash:
                editText.getText().insert(editText.getSelectionStart(), tatweel);
                return;
            case R.id.ee:
            case R.id.ee2:
                editText.getText().insert(editText.getSelectionStart(), kasra);
                return;
            case R.id.eee:
            case R.id.eee2:
                editText.getText().insert(editText.getSelectionStart(), subscriptAlef);
                return;
            case R.id.en:
            case R.id.en2:
                editText.getText().insert(editText.getSelectionStart(), kasratan);
                return;
            case R.id.jeemb:
                editText.getText().insert(editText.getSelectionStart(), jeemSign);
                return;
            case R.id.klb:
                editText.getText().insert(editText.getSelectionStart(), smallQaf);
                return;
            case R.id.laab:
                editText.getText().insert(editText.getSelectionStart(), smallLam);
                return;
            case R.id.meemb:
                editText.getText().insert(editText.getSelectionStart(), meemSign);
                return;
            case R.id.oo:
            case R.id.oo2:
                editText.getText().insert(editText.getSelectionStart(), sukun);
                return;
            case R.id.sa:
            case R.id.sa2:
                editText.getText().insert(editText.getSelectionStart(), salla);
                return;
            case R.id.seenb:
                editText.getText().insert(editText.getSelectionStart(), seenSign);
                return;
            case R.id.slb:
                editText.getText().insert(editText.getSelectionStart(), smallSeen);
                return;
            case R.id.ss:
            case R.id.ss2:
                editText.getText().insert(editText.getSelectionStart(), shadda);
                return;
            case R.id.un:
            case R.id.un2:
                editText.getText().insert(editText.getSelectionStart(), dammatan);
                return;
            case R.id.uu:
            case R.id.uu2:
                editText.getText().insert(editText.getSelectionStart(), damma);
                return;
            case R.id.uuu:
            case R.id.uuu2:
                editText.getText().insert(editText.getSelectionStart(), invertedDamma);
                return;
            case R.id.yaab:
                editText.getText().insert(editText.getSelectionStart(), yehBarree);
                return;
            default:
                return;
        }
    }

    /**
     * currentSize starts as the editor's current pixel size. onSizeChanged applies each size live,
     * and onSave stores the last one. Because applyTheme runs only in onCreate and onResume, a
     * size previewed but not saved stays on screen until one of those runs.
     */
    public void onClickTextSize(View view) {
        TextSizeDialog textSizeDialog = new TextSizeDialog();
        textSizeDialog.setup(prefs.getEditorTextSize(), new TextSizeDialog.TextSizeListener() {
            int currentSize = (int) editText.getTextSize();

            @Override
            public void onSave() {
                prefs.setEditorTextSize(currentSize);
            }

            @Override
            public void onSizeChanged(int size) {
                currentSize = size;
                editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
            }
        });
        textSizeDialog.show(getSupportFragmentManager(), "example dialog");
    }

    /**
     * Cancels ad timers whenever the activity leaves the foreground.
     */
    protected void onPause() {
        adManager.cancelTimers();
        super.onPause();
    }

    /**
     * Request code 1 is the one handled. Any other code shows the denied message. A grant result
     * of 0 is PackageManager.PERMISSION_GRANTED, which saves and closes. A denial shows the
     * message and keeps the text in prefs. If the first permission is not external-storage write,
     * nothing happens.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != 1) {
            dialogHelper.showInfoDialog(getString(R.string.perm_denied));
        } else if (grantResults.length > 0 && permissions[0].equals("android.permission.WRITE_EXTERNAL_STORAGE")) {
            if (grantResults[0] == 0) {
                saveNote(true);
            } else {
                dialogHelper.showInfoDialog(getString(R.string.perm_denied));
                saveText();
            }
        }
    }

    protected void onResume() {
        super.onResume();
        // Reapplies colours, size and font, which may have changed in ColorActivity.
        applyTheme();

    }

    protected void onStop() {
        adManager.cancelTimers();
        super.onStop();
    }

    /**
     * The listener is set again on each call, then the same dialog instance is shown. A selected
     * theme is stored by name and applied directly, without a lookup by name.
     */
    public void openFontDlg(View view) {
        if (fontDialog == null) {
            fontDialog = new ThemeSelectFragment();
        }

        fontDialog.setSelectListener(new ThemeSelectFragment.ThemeSelectListener() {
            @Override
            public void onThemeSelected(FontTheme theme) {
                prefs.setMyFont(theme.name);
                applyFont(theme);
            }
        });


        fontDialog.show(getSupportFragmentManager(), "");
    }

    /**
     * Opens the system language settings screen by its explicit package and class.
     */
    public void openKeyboardSet(View view) {
        Intent intent = new Intent("android.intent.action.MAIN");
        intent.setClassName("com.android.settings", "com.android.settings.LanguageSettings");
        startActivity(intent);
    }

    /**
     * A null event is the signal to close the fast panel. Any other event goes to the lazily
     * created InputHelper, along with closePanel.
     */
    @Override
    public void sendKey(KeyEvent event, boolean closePanel) {

        if (event == null) {
            setFastContainerVisible(false);
            return;
        }

// Lazy-init helper
        if (inputHelper == null) {
            inputHelper = new InputHelper(
                    context,
                    editText,
                    prefs,
                    dialogHelper
            );
        }


        inputHelper.handleKey(event, closePanel);
    }


    public void quranOpener(View view) {
        startActivity(new Intent(context, QuranOptionsAct.class));
    }

    public void showFileMenu(View v) {
        showMenu("file");
    }

    public void showTextMenu(View view) {
        showMenu("text");
    }

    /**
     * Wraps s in a SpannableString with one span over its full length. SPAN_EXCLUSIVE_EXCLUSIVE
     * keeps text typed at either edge from taking on the style.
     */
    static Spanned styled(String s, Object span) {
        SpannableString ss = new SpannableString(s);
        ss.setSpan(span, 0, s.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return ss;
    }

    public void whatsAppTools(View v) {
        // Start and end are sorted because a selection made backwards has start greater than end.
        // With no selection, text is "", so each markup is just its two markers.
        final int selStart = Math.min(editText.getSelectionStart(), editText.getSelectionEnd());
        final int selEnd = Math.max(editText.getSelectionStart(), editText.getSelectionEnd());
        String text = getEditorText().substring(selStart, selEnd);
        // Each markup wraps the text in its marker pair; for example, "hi" becomes "*hi*".
        // A matching bold, italic or strike span is then added over the whole markup.
        String boldMarkup = "*" + text + "*";
        String italicMarkup = "_" + text + "_";
        String strikeMarkup = "~" + text + "~";
        final Spanned italicText = styled(italicMarkup, new StyleSpan(Typeface.ITALIC));
        final Spanned boldText = styled(boldMarkup, new StyleSpan(Typeface.BOLD));
        final Spanned strikeText = styled(strikeMarkup, new StrikethroughSpan());
        // Negative is bold, positive is italic and neutral is strike. The selection was captured
        // when the dialog opened, so the replacement uses those offsets even if the cursor has
        // moved since.
        new AlertDialog.Builder(this)
                .setMessage(getString(R.string.whatsapp_des)).setCancelable(true)
                .setTitle(getString(R.string.wa_tools))
                .setIcon(R.drawable.whatsapp)
                .setNegativeButton(getString(R.string.bold), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // With no selection, the pair of markers is inserted and the cursor moves
                        // one place left, between them. For example, with the cursor at 5, "**"
                        // fills 5 to 7, and DPAD_LEFT moves the cursor from 7 to 6.
                        if (selStart == selEnd) {
                            editText.getText().replace(selStart, selEnd, boldText);
                            editText.dispatchKeyEvent(new KeyEvent(
                                    KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT));
                        } else {
                            editText.getText().replace(selStart, selEnd, boldText);
                        }
                    }
                })
                .setPositiveButton(getString(R.string.italic), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        if (selStart == selEnd) {
                            editText.getText().replace(selStart, selEnd, italicText);

                            editText.dispatchKeyEvent(new KeyEvent(
                                    KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT));
                        } else {
                            editText.getText().replace(selStart, selEnd, italicText);
                        }
                    }
                })
                .setNeutralButton(getString(R.string.cross), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        if (selStart == selEnd) {
                            editText.getText().replace(selStart, selEnd, strikeText);
                            editText.dispatchKeyEvent(new KeyEvent(
                                    KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT));
                        } else {
                            editText.getText().replace(selStart, selEnd, strikeText);
                        }
                    }
                }).create().show();
    }
}
