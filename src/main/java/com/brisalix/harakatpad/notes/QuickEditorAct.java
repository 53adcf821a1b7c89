/*
 * A single-screen quick editor for Arabic text that loads the text saved last time, or a file's
 * content passed in the intent, and writes it back to PreferenceStore on stop, on back and on some
 * suggestion events. onCreate creates the helpers, binds views, loads the text, then applies the
 * saved height, colours and font and handles text or an image shared through ACTION_SEND. Buttons
 * insert diacritic strings at the caret, move the caret by key events, resize the editor in steps
 * of 4 dp, and open menus for saving, sharing, translating, pasting and clearing. A reference
 * image picked by sharing or cropping is kept as a URI in preferences and shown in a PhotoView
 * above the editor. A fast-edit panel fragment sends keys and text back through the
 * FastEditListener callbacks, which pass them to a lazily created InputHelper.
 */
package com.brisalix.harakatpad.notes;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Spanned;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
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
import com.brisalix.harakatpad.images.BitmapScaler;
import com.brisalix.harakatpad.quran.QuranOptionsAct;
import com.brisalix.harakatpad.sub.PurchaseAct;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.MemoryPolicy;

import java.io.File;

import app.ads.AdManager;
import app.dialog.AndroidHelper;
import app.dialog.AppDialogHelper;
import app.dialog.RepeatTouchListener;
import app.prefs.PreferenceStore;
import app.prefs.ScreenMetrics;
import editor.EditorFragment;
import editor.InputHelper;
import paths.UriPathResolver;
import theme.FontTheme;
import theme.ThemeSelectFragment;

public class QuickEditorAct extends base.BaseActivity implements FastEditFragment.FastEditListener {
    /**
     * Mark strings inserted at the caret by onClickLaa and the long-click handlers; several carry
     * surrounding spaces, so they insert more than one character.
     */
    private String fathaMark= "َ";
    private String kasraMark= "ِ";
    private String dammaMark= "ُ";
    private String shaddaMark= "ّ";
    private String sukunMark= "ْ";
    private String tatweelMark= "ـ";
    private String fathatanMark= "ً";
    private String kasratanMark= "ٍ";
    private String dammatanMark= "ٌ";
    private String sallaMark= "ﷺ";
    private String superscriptAlefMark= "ٰ";
    private String subscriptAlefMark= "ٖ";
    private String invertedDammaMark= "ٗ";
    private String smallMaddaMark= "ۤ";
    private String jeemMark= "  ۚ ";
    private String laamMark= " ۙ ";
    private String yaaMark= "\u06d2 ";
    private String meemMark= " ۘ ";
    private String slMark= " ۖ ";
    private String klMark= " ۗ ";
    private String alifWaslaMark= "ٱ";
    private String smallSeenMark= "\u06dc";
    /**
     * The activity itself, kept as a Context for dialogs, helpers and Picasso targets built inside
     * listeners.
     */
    private Context context= this;
    /**
     * Created once on first use and shown again on later calls to openFontDlg.
     */
    private ThemeSelectFragment fontDialog;
    /**
     * Starts as a single space so that onCreate's append yields the editor title with a leading
     * space; it is also appended to the save menu label.
     */
    private String fileLabel= " ";
    /**
     * Text as loaded in onCreate; onBackPressed compares the current text against it to decide
     * whether to ask before closing.
     */
    private String originalText= "";
    private AppDialogHelper messenger;
    private ScrollView scrollView;
    private AppCompatButton toggleImageButton;
    private Animation scrollAnimation,blinkAnimation, alertAnimation;
    private RelativeLayout editLayout;
    private ScreenMetrics editorSizer;
    private AppCompatButton backspaceButton,leftButton,rightButton,downButton,upButton,heightPlusButton,heightMinusButton;
    private AdManager adsManager;
    private PhotoView photoView;
    private TextView alertView,fileNameView;
    private PreferenceStore prefs;
    /**
     * Recreated each time the fast panel opens and created lazily by appendText or sendKey if
     * still null.
     */
    private InputHelper inputHelper;
    private EditTSelectionChange editText;
    private FrameLayout frameContainer;
    private EditorFragment editorFragment;
    private FastEditFragment fastPanelFragment;
    private HorizontalScrollView horizontalScrollView;
    /**
     * Content URI of an image received through ACTION_SEND; handleSharedImage reads it and also
     * loads it into photoView.
     */
    private Uri imageUri;
    private String sharedText;

    /**
     * Called from onCreate and again from onResume, so colours chosen in ColorActivity show up
     * when the user returns. The text size is stored and applied in pixels, not sp.
     */
    private void applyEditorStyle() {
        int col=prefs.getTextColor();
        int bg=prefs.getBgEditorColor();
        editText.setBackgroundColor(bg);
        editLayout.setBackgroundColor(bg);
        editText.setTextColor(col);
        float size =prefs.getEditorTextSize();
        editText.setTextSize(TypedValue.COMPLEX_UNIT_PX,size);
        applyFont(null);
    }

    /**
     * Passing true also finishes the activity once the text is saved; false keeps the editor open.
     */
    private void saveNote(boolean b) {
        messenger.showShortMessage("Saved ✔✔");
        saveText();
        if (b){
            finish();
        }
    }


    /**
     * A null theme means the one whose name is stored in preferences; a non-null theme is applied
     * as given, as the font dialog does after saving its name.
     */
    private void applyFont(FontTheme f) {
        if(f==null){
        String fontName=prefs.getMyFont();
            FontTheme myFont=new FontTheme();
           f = myFont.findByName(fontName);
        }
        f.applyToViews(context,null,editText);
    }

    /**
     * Returns an empty string rather than null while the view or its content is missing, so
     * callers can call substring and equals safely.
     */
    private String getEditorText() {
        String text = "";
        if (editText != null && editText.getText() != null) {
           text=editText.getText().toString();
        }
        return text;
    }

    /**
     * Copies the shared image into a smaller JPEG when no file path could be resolved for its URI.
     * The result is null if reading, scaling or saving fails, or if saveBitmap reports false.
     */
    private File prepareImageFile() {

        File imageFile = null;

        try {
            ImageView imgSource = new ImageView(context);
            android.graphics.Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), imageUri);
            imgSource.setImageBitmap(bitmap);
            float width_new, height_new;
            float width = bitmap.getWidth();
            float height = bitmap.getHeight();
            width_new = bitmap.getWidth();
            height_new = bitmap.getHeight();

            // Only wider images are shrunk, keeping the aspect ratio: a 1400 by 1050 image gives
            // height 350 / 1400 * 1050 = 262.5, so it is scaled to 350 by 262 after the int casts;
            // narrower images keep their size.
            int RESIZEWIDTH = 350;
            if (width > RESIZEWIDTH) {
                height_new = RESIZEWIDTH / width * height;
                width_new = RESIZEWIDTH;
            }


            android.graphics.Bitmap bMapRotate = BitmapScaler.scaleBitmap(bitmap,(int)width_new,(int)height_new, BitmapScaler.ScaleType.CROP);
            messenger.showInfoDialog(imageUri.toString());

            final String fName = "quickImage.jpg";
            // The returned File points at this name in the app's files directory, and is set only
            // when saveBitmap reports success.
            if (messenger.saveBitmap(bMapRotate, fName)) {

                imageFile= new File(context.getFilesDir(), "quickImage.jpg");

            }

        } catch (Exception e) {
            messenger.showInfoDialog(e.getMessage());
        }

        return imageFile;
    }

    /**
     * Auto-save store: the whole editor content goes to preferences, and onCreate reloads it next
     * time unless a file is passed in.
     */
    private void saveText() {
        prefs.setQuickText(getEditorText());
    }

    private void openColorPicker(){
        startActivity(new Intent(this, ColorActivity.class));
    }

    /**
     * Acts only on ACTION_SEND intents with an image MIME type, and only when storage permission
     * is granted; the text path is handled separately by handleSharedText.
     */
    private void handleSharedImage() {
        Intent intent = getIntent();
        String action = intent.getAction();
        String type = intent.getType();
        if (Intent.ACTION_SEND.equals(action) && type != null) {

            imageUri=intent.getParcelableExtra(Intent.EXTRA_STREAM);
            if (type.startsWith("image/")) {
                imageUri=intent.getParcelableExtra(Intent.EXTRA_STREAM);
                try {

                    if (messenger.checkStoragePermission()) {


                        UriPathResolver urpr = new UriPathResolver();
                        // A direct file path is used as is; otherwise the image is copied and
                        // scaled by prepareImageFile.
                        final String path = urpr.getPath(context, imageUri);
                        File imageFile;
                        if (path != null) {
                            imageFile = new File(path);
                        } else {
                            imageFile = prepareImageFile();
                        }
                        if (imageFile != null) {
                            // The file URI is stored so bindViews and onCreate can reload the
                            // image on later launches.
                            prefs.setQuickUri(Uri.fromFile(imageFile).toString());
                            // Hiding photoView first makes the toggle click below take its
                            // not-visible branch, which loads the saved URI and shows the view
                            // instead of opening the options dialog.
                            photoView.setVisibility(View.GONE);
                            toggleImageButton.performClick();
                            // The content URI itself is loaded with caching off, so a new image
                            // under the same name is not served from memory.
                            Picasso.get().load(imageUri).memoryPolicy(MemoryPolicy.NO_CACHE).into(photoView);
                           photoView.setVisibility(View.VISIBLE);
                            toggleImageButton.startAnimation(blinkAnimation);

                            new AlertDialog.Builder(context)
                                    .setTitle("Image is Set !!").setCancelable(false)
                                    .setMessage("The image is set to editor, So you can create or edit your files by watching this picture..\n" +
                                            "For show the picture click 'From Image' in editor. \n" +
                                            "Choose an option:-")
                                    .setPositiveButton("Create Note..", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface p1, int p2) {
                                            // Leaves the quick editor for the notes list, keeping
                                            // the stored image URI for the editor there.
                                            messenger.openActivityWithExtra(DbNotesAct.class,null);
                                            finish();
                                        }
                                    })
                                    .setNeutralButton("Quick Edit..", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface p1, int p2) {
                                           p1.dismiss();
                                            Picasso.get().load(imageUri).memoryPolicy(MemoryPolicy.NO_CACHE).into(photoView);
                                            photoView.setVisibility(View.VISIBLE);
                                            toggleImageButton.startAnimation(blinkAnimation);

                                        }
                                    })
                                    .create().show();
                        }

                    } else {
                        messenger.showInfoDialog("Not Accepted the permission to save file??");
                    }


                } catch (Exception e) {
                    messenger.showInfoDialog(e.getMessage());
                }
            }
        }
    }

    /**
     * Shared text replaces whatever onCreate loaded, and the caret moves to its end; setSelection
     * failures are ignored.
     */
    private void handleSharedText() {

        if (getIntent() != null) {
            if (getIntent().getStringExtra(Intent.EXTRA_TEXT) != null) {
                sharedText=getIntent().getStringExtra(Intent.EXTRA_TEXT);
                editText.setText(sharedText);
                try {
                    editText.setSelection(editText.length());
                } catch (Exception ignored) {
                }
            }
        }
    }

    /**
     * The crop result comes back through onActivityResult, which stores and shows the cropped
     * image.
     */
    private void openCropper() {
        CropImage.activity()
                .setGuidelines(CropImageView.Guidelines.ON)
                .start(this);
    }

    /**
     * Passes the title and the full current text to TextViewActivity under the keys FILE and TEXT.
     */
    private void openTextViewer() {
        showStatus(getString(R.string.opening));
        Intent i = new Intent(this, TextViewActivity.class);
        Bundle intentExtras = new Bundle();
        intentExtras.putString("FILE", fileNameView.getText().toString());
        intentExtras.putString("TEXT", getEditorText());
        i.putExtras(intentExtras);
        startActivity(i);
    }

    /**
     * Uses the selected text when there is a selection, otherwise the whole text. Start and end
     * are ordered with min and max because a selection can be made backwards.
     */
    private void translateSelection() {
       String fullText=getEditorText();
        int start = Math.min(editText.getSelectionStart(), editText.getSelectionEnd());
        int end = Math.max(editText.getSelectionStart(), editText.getSelectionEnd());
        String selectedText= fullText;
        if (start != end) {
            selectedText = getEditorText().substring(start, end);
        }
        // Spaces and line breaks become '+' for the query string. Other reserved characters are
        // percent-encoded.
        String text = Uri.encode(selectedText, " \n").replaceAll(" ", "+").replaceAll("\n", "+");
        // The language pair is auto-detect to English; for example the text "salam alaykum" ends
        // up as text=salam+alaykum in this URL.
        String url="https://translate.google.de/m/translate?hl=en&vi=m&text="+text+"&langpair=auto%7Cen";
        showStatus("Opening google translator..");

        openUrl(url);
    }

    private void openUrl(String url) {
        new AndroidHelper(context).openUrl(url);
    }

    /**
     * Loads a banner only when an AdManager exists and the layout contains the ad view.
     */
    private void loadAd(){
        if (adsManager!=null){
            if(findViewById(R.id.adView) != null){

                AdView adView = (AdView) findViewById(R.id.adView);

                adsManager.loadBanner(adView);
            }

        }
    }

    /**
     * Finds the views, wires the suggestion bar, the fast panel button, the startup animation and
     * the image toggle, then requests the banner. It must run after setContentView and after prefs
     * and messenger exist, since it uses both.
     */
    private void bindViews() {
        photoView=findViewById(R.id.ivImageHarakat);
        toggleImageButton= findViewById(R.id.tvIvToggle);
        fileNameView= findViewById(R.id.fileName);fileNameView.setText(fileLabel);
        alertView= findViewById(R.id.alerter);
        editText= findViewById(R.id.editText);

        RecyclerView rvWords=findViewById(R.id.rvWords);
        RecyclerView rvWordsExtra=findViewById(R.id.rvWordsExtra);

        // The listener ties word suggestions to saving: onEvenUse saves the text and onFifthUse
        // offers the upgrade screen to users without paid access.
        new SuggestionController(this, messenger, prefs, editText, rvWordsExtra,rvWords,
                new SuggestionController.SuggestionListener() {
                    @Override
                    public void onInterval() {
                    }

                    @Override
                    public void onEvenUse() {
                        saveText();
                    }

                    @Override
                    public void onFifthUse() {
                        if(!prefs.hasPaidAccess()){
                            new AlertDialog.Builder(context)
                                    .setTitle("Remove Ads - Upgrade")
                                    .setPositiveButton("Upgrade", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface p1, int p2) {
                                            messenger.openActivity(PurchaseAct.class);
                                        }
                                    })
                                    .setNegativeButton("Later", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface p1, int p2) {
                                            p1.dismiss();
                                        }
                                    })
                                    .create().show();
                        }
                    }
                });

        final View btFastHrk=findViewById(R.id.btFastHrk);
        btFastHrk.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // The panel container is shown and given a fresh InputHelper before the fragment
                // is swapped in.
                setFastPanelVisible(true);
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.fastContainer, fastPanelFragment)
                        .commit();
            }
        });

        editLayout= findViewById(R.id.rlEdit);
        findViewById(R.id.activityRoot);

        backspaceButton= findViewById(R.id.button18);
        leftButton= findViewById(R.id.left);
        rightButton= findViewById(R.id.right);
        downButton= findViewById(R.id.down);
        upButton= findViewById(R.id.up);
        heightPlusButton= findViewById(R.id.hPlus);
        heightMinusButton= findViewById(R.id.hMinus);
        alertAnimation=AnimationUtils.loadAnimation(getBaseContext(), R.anim.fade_out_alert);
        blinkAnimation=AnimationUtils.loadAnimation(getBaseContext(), R.anim.blink_fav);
        scrollView= findViewById(R.id.scrollView2);
        horizontalScrollView= findViewById(R.id.horizontalScrollView2);
        scrollAnimation=AnimationUtils.loadAnimation(getBaseContext(), R.anim.scroll);
        scrollView.startAnimation(scrollAnimation);
        // When the scroll animation ends, the button row is flung, the title is shown in the
        // status line and the height buttons blink. The listener is set after startAnimation,
        // which still works because the end event comes later.
        scrollAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                horizontalScrollView.fling(4800);
                resetTitle();
                heightMinusButton.startAnimation(blinkAnimation);
                heightPlusButton.startAnimation(blinkAnimation);

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        // setupButtons later sets another long-click listener on this view, and that one replaces
        // this one.
        findViewById(R.id.text_b).setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {

                adsManager.showInterstitialAndRun(() -> openTextViewer());
                return true;
            }
        });

        // With no stored URI, or if loading fails, the placeholder drawable is shown instead.
        String savedUri=prefs.getQuickUri();
        (!savedUri.isEmpty()
                ? Picasso.get().load(Uri.parse(savedUri)).error(R.drawable.image_type).memoryPolicy(MemoryPolicy.NO_CACHE)
                : Picasso.get().load(R.drawable.image_type).memoryPolicy(MemoryPolicy.NO_CACHE)).into(photoView);

        // A long press forgets the stored image, hides the view and resets it to the placeholder.
        toggleImageButton.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if(!prefs.getQuickUri().isEmpty()){
                    prefs.setQuickUri("");
                    messenger.showShortMessage("Image Deleted");
                }
                photoView.setVisibility(View.GONE);
                Picasso.get().load(R.drawable.image_type).memoryPolicy(MemoryPolicy.NO_CACHE).into(photoView);
                return true;
            }
        });
        toggleImageButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // If the image is showing, a dialog offers to change it through the cropper or to
                // hide it; if hidden, the stored image or the placeholder is loaded and shown.
                if (photoView.getVisibility() == View.VISIBLE) {
                    AlertDialog d = new AlertDialog.Builder(context)
                            .setIcon(R.mipmap.ic_launcher)
                            .setTitle("Image Option")
                            .setPositiveButton("Change Image", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface p1, int p2) {
                                    photoView.setVisibility(View.VISIBLE);
                                        toggleImageButton.startAnimation(blinkAnimation);
                                    String savedUri=prefs.getQuickUri();
                                    if(!savedUri.isEmpty()){
                                        Picasso.get().load(Uri.parse(savedUri)).memoryPolicy(MemoryPolicy.NO_CACHE).into(photoView);
                                    }

                                    openCropper();

                                }
                            })
                            .setNeutralButton("Close Image", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface p1, int p2) {
                                    photoView.setVisibility(View.GONE);

                                }
                            })
                            .create();
                    d.show();
                } else {
                    String savedUri=prefs.getQuickUri();
                    (!savedUri.isEmpty()
                            ? Picasso.get().load(Uri.parse(savedUri)).error(R.drawable.image_type).memoryPolicy(MemoryPolicy.NO_CACHE)
                            : Picasso.get().load(R.drawable.image_type).memoryPolicy(MemoryPolicy.NO_CACHE)).into(photoView);
                    photoView.setVisibility(View.VISIBLE);

                        toggleImageButton.startAnimation(blinkAnimation);
                }

            }
        });

        loadAd();

    }

    /**
     * Opening also replaces inputHelper with a new one for the current editor; closing only hides
     * the container and leaves the fragment in place.
     */
    private void setFastPanelVisible(boolean visible) {
        if (visible){
            inputHelper=new InputHelper(context,editText,prefs,messenger);
            findViewById(R.id.fastContainer).setVisibility(View.VISIBLE);
        }else {
            findViewById(R.id.fastContainer).setVisibility(View.GONE);
        }

    }

    /**
     * Shares the selection if there is one, otherwise the whole text, as plain text through the
     * system chooser.
     */
    private void shareText() {
        showStatus("Loading text...");
       String fullTxt=getEditorText();
        String selectText = fullTxt;
        int start = Math.min(editText.getSelectionStart(), editText.getSelectionEnd());
        int end = Math.max(editText.getSelectionStart(), editText.getSelectionEnd());
        if (start != end) {
            selectText = getEditorText().substring(start, end);
        }
        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        sendIntent.putExtra(Intent.EXTRA_TEXT, selectText);
        startActivity(Intent.createChooser(sendIntent, getString(R.string.share_via)));

    }

    /**
     * Setting the same content again resets the editor; the move-to-top menu item relies on this.
     */
    private void refreshText() {
        editText.setText(editText.getText());
    }

    /**
     * Each call restarts the fade on the status view and sets a new listener that hides the view
     * when the fade ends.
     */
    public void showStatus(String message){
        alertView.setText(message);
        alertView.setVisibility(View.VISIBLE);
        alertView.startAnimation(alertAnimation);
        alertAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation p1) {
            }
            @Override
            public void onAnimationEnd(Animation p1) {

                alertView.setVisibility(View.GONE);
            }
            @Override
            public void onAnimationRepeat(Animation p1) {
            }
        });
    }

    public void setupButtons(){

        // Replaces the long-click listener set in bindViews; returning false leaves the long press
        // unconsumed.
        findViewById(R.id.text_b).setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                adsManager.showInterstitialAndRun(() -> openTextViewer());
                return false;
            }
        });

        // Each step dispatches only a key-down event for the arrow key, and the edit field moves
        // its caret; the up and down buttons use RepeatTouchListener with the timings 400 and 100.
        downButton.setOnTouchListener(
                new RepeatTouchListener(400, 100, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        editText.dispatchKeyEvent(new KeyEvent(0, KeyEvent.KEYCODE_DPAD_DOWN));
                    }
                }));
        upButton.setOnTouchListener(
                new RepeatTouchListener(400, 100, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        editText.dispatchKeyEvent(new KeyEvent(0, KeyEvent.KEYCODE_DPAD_UP));

                    }
                }));
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View p1) {
                editText.dispatchKeyEvent(new KeyEvent(0, KeyEvent.KEYCODE_DPAD_LEFT));
            }
        });

        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View p1) {

                editText.dispatchKeyEvent(new KeyEvent(0, KeyEvent.KEYCODE_DPAD_RIGHT));
            }
        });

        backspaceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View p1) {

                editText.dispatchKeyEvent(new KeyEvent(0, KeyEvent.KEYCODE_DEL));
            }
        });

        // Each step adds 4 dp to the stored height and applies it in pixels: a stored 100 becomes
        // 104, and at density 2.0 that is (int)(208 + 0.5) = 208 px. The status line shows the
        // pixel value while prefs keep the dp value.
        heightPlusButton.setOnTouchListener(
                new RepeatTouchListener(300, 200, new View.OnClickListener() {

                    @Override
                    public void onClick(View p1) {
                        int i = prefs.getRlSize();
                        i = i + 4;
                        float scale =context.getResources().getDisplayMetrics().density;
                        int pixel = (int) ((i * scale) + 0.5f);

                        String h = Integer.toString(pixel);
                        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT, pixel);
                        editLayout.setLayoutParams(layoutParams);
                        String text = getString(R.string.new_hei) + h;
                        showStatus( text);
                        prefs.setRlSize(i);
                    }
                }));


        // Same as the plus step but subtracts 4 dp; for example a stored 100 becomes 96, or 192 px
        // at density 2.0.
        heightMinusButton.setOnTouchListener(
                new RepeatTouchListener(300, 200, new View.OnClickListener() {

                    @Override
                    public void onClick(View p1) {

                        int i = prefs.getRlSize();
                        i = i - 4;
                        float scale = context.getResources().getDisplayMetrics().density;
                        int pixel = (int) ((i * scale) + 0.5f);

                        String h = Integer.toString(pixel);
                        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT, pixel);
                        editLayout.setLayoutParams(layoutParams);
                        String text = getString(R.string.new_hei) + h;
                        showStatus(text);
                        prefs.setRlSize(i);
                    }
                }));

        // Long presses on these keys insert a second form: the fatha key gives fathatan, and
        // likewise for kasra and damma.
        findViewById(R.id.aa2).setOnLongClickListener(
                new View.OnLongClickListener() {


                    @Override
                    public boolean onLongClick(View p1) {

                        editText.getText().insert(editText.getSelectionStart(), fathatanMark);

                        return true;
                    }
                });
        findViewById(R.id.ee2).setOnLongClickListener(

                new View.OnLongClickListener() {


                    @Override
                    public boolean onLongClick(View p1) {

                        editText.getText().insert(editText.getSelectionStart(), kasratanMark);

                        return true;
                    }
                });
        findViewById(R.id.uu2).setOnLongClickListener(

                new View.OnLongClickListener() {


                    @Override
                    public boolean onLongClick(View p1) {

                        editText.getText().insert(editText.getSelectionStart(), dammatanMark);

                        return true;
                    }
                });
        findViewById(R.id.oo2).setOnLongClickListener(

                new View.OnLongClickListener() {


                    @Override
                    public boolean onLongClick(View p1) {

                        editText.getText().insert(editText.getSelectionStart(), "\u06e1");

                        return true;
                    }
                });
        findViewById(R.id.oo).setOnLongClickListener(

                new View.OnLongClickListener() {


                    @Override
                    public boolean onLongClick(View p1) {

                        editText.getText().insert(editText.getSelectionStart(), "\u06e1");

                        return true;
                    }
                });

    }

    /**
     * Copies the whole text, not just the selection, and confirms it both in the status line and
     * with a short message.
     */
    public void copyAllText() {

        String fullText=getEditorText();
        messenger.copyToClipboard( fullText);
        showStatus(getString(R.string.ready2paste));
        messenger.showShortMessage(messenger.getAndroidHelper()
                .getResString(R.string.ready2paste));
    }

    /**
     * The current text is saved before pasting. Only the first item of the primary clip is read,
     * and it is inserted at the selection start without replacing any selection; with no clip the
     * status shows the nothing-found message.
     */
    public void pasteClipboard() {

        saveText();
        ClipboardManager clipboard =
                (ClipboardManager) getSystemService(android.content.Context.CLIPBOARD_SERVICE);
        int msg=R.string.nothing;
        if(clipboard.hasPrimaryClip()){

            ClipData abc =clipboard.getPrimaryClip();
            ClipData.Item item = abc.getItemAt(0);
            CharSequence clipText = item.getText();
            // non-text clips (images, URIs) have no text to paste
            if (clipText != null) {
                String pasteData = clipText.toString();
                editText.getText().insert(editText.getSelectionStart(), pasteData);
                msg=R.string.pasted;
            }
        }

        showStatus(getString(msg));

    }

    /**
     * Writes the label into the status view and then shows it through showStatus, which starts the
     * fade.
     */
    public void  resetTitle(){
        fileNameView.setText(fileLabel);
        String str="";
        str = getString(R.string.opening) + fileLabel;
        alertView.setText(str);
        showStatus(str);
    }
    /**
     * Only "file" and "text" build an item list. Clicks are matched by label text, so each label
     * must stay distinct, and the save item is matched with contains because its label has
     * fileLabel appended.
     */
    public void showMenu(String menu) {
        String[] tempMenuItems = null;

        if(menu.equals("file")){
            tempMenuItems = new String[]{


                    getString(R.string.save_) + fileLabel,

                    getString(R.string.share_tex),

                    getString(R.string.translate),

                    getString(R.string.cancel)};
        }
        if(menu.equals("text")){
            tempMenuItems = new String[]{
                    getString(R.string.text_viewer),
                    getString(R.string.paste),
                    getString(R.string.copy_all),
                    getString(R.string.share_tex),
                    getString(R.string.move2top),
                    getString(R.string.move2end),
                    getString(R.string.clean_all),
                    getString(R.string.load_last),
                    getString(R.string.cancel)};
        }

        final String[] menuItems = tempMenuItems;

        AlertDialog d = new AlertDialog.Builder(context)
                .setIcon(R.mipmap.ic_launcher)

                .setItems(tempMenuItems, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface p1, int p2) {
                        String item = menuItems[p2];

                        if (item.contains(getString(R.string.save_))) {

                            // Save, copy, viewer and translate actions run through
                            // showInterstitialAndRun, which is given the action to run as a
                            // callback.
                            adsManager.showInterstitialAndRun(() -> saveAction());

                        }
                        if (item.equals(getString(R.string.paste))) {
                            pasteClipboard();
                        }
                        if (item.equals(getString(R.string.copy_all))) {

                            adsManager.showInterstitialAndRun(() -> copyAction());
                            copyAllText();
                        }
                        if (item.equals(getString(R.string.clean_all))) {
                            confirmClean();
                        }
                        if (item.equals(getString(R.string.load_last))) {
                            confirmReset();
                        }
                        if (item.equals(getString(R.string.share_tex))) {
                            shareText();
                        }
                        if (item.equals(getString(R.string.move2top))) {
                            refreshText();
                        }
                        // Moves the caret to the end of the text; setSelection failures are
                        // ignored.
                        if (item.equals(getString(R.string.move2end))) {

                            try {
                                editText.setSelection(editText.length());
                            } catch (Exception ignored) {
                            }

                        }

                        if (item.equals(getString(R.string.text_viewer))) {
                            adsManager.showInterstitialAndRun(() -> viewerAction());
                        }
                        if (item.equals(getString(R.string.translate))) {
                            adsManager.showInterstitialAndRun(() -> translateAction());
                        }
                    }

                    private void saveAction() {
                        saveNote(false);
                    }

                    private void copyAction() {
                        copyAllText();
                    }

                    private void viewerAction() {
                        openTextViewer();
                    }

                    private void translateAction() {
                        translateSelection();
                    }
                })
                .create();
        d.show();

    }

    /**
     * The negative button, labelled reset, reloads the last saved text and discards the current
     * edits; if nothing is stored it clears the editor and shows the nothing message.
     */
    public void confirmReset() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setTitle(getString(R.string.reset_all));
        alertDialogBuilder.setMessage(getString(R.string.reset_des)).setCancelable(true)
                .setNegativeButton(getString(R.string.reset),

                        new DialogInterface.OnClickListener() {// Yes.
                            @Override
                            public void onClick(DialogInterface dialog, int id) {

                                if (prefs.getQuickText().isEmpty()) {
                                    editText.setText("");
                                    showNothingMessage();
                                } else {
                                    editText.setText(prefs.getQuickText());
                                }


                            }

                        })
                .setPositiveButton(getString(R.string.no),
                        new DialogInterface.OnClickListener() {// No.
                            @Override
                            public void onClick(DialogInterface dialog, int id) {

                                dialog.cancel();
                            }

                        });
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();

    }

    public void showNothingMessage() {
        CharSequence text = getString(R.string.nothing);
        int duration = Toast.LENGTH_SHORT;

        Toast toast = Toast.makeText(context, text, duration);

        toast.show();
    }

    /**
     * Clears the editor only; stored text changes when saveText next runs, for example on stop.
     */
    public void confirmClean() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setTitle(getString(R.string.clean_all));
        alertDialogBuilder.setMessage(getString(R.string.clean_des)).setCancelable(true)
                .setNegativeButton(getString(R.string.clean),

                        new DialogInterface.OnClickListener() {// Yes.
                            public void onClick(DialogInterface dialog, int id) {
                                editText.setText("");
                            }

                        })
                .setPositiveButton(getString(R.string.cancel),
                        new DialogInterface.OnClickListener() {// No.
                            public void onClick(DialogInterface dialog, int id) {


                                dialog.cancel();
                            }

                        });
        AlertDialog d = alertDialogBuilder.create();
        d.show();

    }

    /**
     * Text from the fast panel goes through InputHelper, which is created here if the panel has
     * not set one up yet.
     */
    @Override
    public void appendText(CharSequence charSequence) {
        if (inputHelper == null) {
            inputHelper =new InputHelper(context,editText,prefs,messenger);
        }
        inputHelper.insertText(charSequence);
    }

    public void changeQuranicFont(View v) {
           openFontDlg(null);
        }

    /**
     * A stored height of 300 is treated specially: on a screen taller than 1200 the editor takes
     * getHalfHeight instead, so with a screen height of 2000 it does not stay at 300 dp. Any other
     * value is converted from dp with dpToPx.
     */
    public void applyEditorHeight() {
        int size = prefs.getRlSize();
        int pixel = editorSizer.dpToPx(context, size);
        if (size == 300) {

            if (editorSizer.getHeight() > 1200) {
                pixel = editorSizer.getHalfHeight();

            }

        }

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, pixel);
        editLayout.setLayoutParams(layoutParams);
    }

/**
 * Text of the last tapped word button, kept after it is inserted at the caret.
 */
String pendingText="";
    public void getAndSetText(View p1) {
        TextView b = ((TextView) p1);
        pendingText = b.getText().toString();
        editText.getText().insert(editText.getSelectionStart(), pendingText);
    }

    /**
     * When the request code is 203, data is read as a crop result; a successful crop's URI is
     * stored and shown, and a result code of 204 shows the crop error's message.
     */
    @Override
     protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 203) {
            CropImageView.CropResult result = CropImage.getActivityResult(data);
            if (resultCode == RESULT_OK) {
                Uri resultUri = result.getUriContent();
                prefs.setQuickUri(resultUri.toString());
                messenger.logDebug(resultUri.toString());
                Picasso.get().load(resultUri).memoryPolicy(MemoryPolicy.NO_CACHE).into(photoView);
              photoView.setVisibility(View.VISIBLE);
            } else if (resultCode == 204) {
                Exception error = result.getError();
                messenger.showInfoDialog(error.getMessage());
            }
        }
    }

    /**
     * Cancels ad timers, then treats back as close panel if the fast panel is open. Otherwise the
     * text is saved first, and only if it differs from originalText does a dialog offer copy and
     * close, close, or stay; unchanged text closes at once.
     */
    @Override
    public void onBackPressed() {
        adsManager.cancelTimers();
        if(findViewById(R.id.fastContainer).getVisibility()==View.VISIBLE){
            setFastPanelVisible(false);
            return;
        }
        saveText();
        if (editText != null && editText.getText() != null) {
            if (!getEditorText().equals(originalText)) {
                new AlertDialog.Builder(context)
                        .setIcon(R.drawable.quick_editor)
                        .setTitle("Copy / Close")
                        .setMessage("(The quick editor section is in auto-save mode,  Reloads typed data next time)")
                        .setCancelable(false)
                        .setPositiveButton("Copy and Close", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface p1, int p2) {
                                copyAllText();
                                saveNote(true);
                            }
                        })
                        .setNegativeButton("Close", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface p1, int p2) {
                                finish();
                            }
                        })
                        .setNeutralButton("Back", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface p1, int p2) {
                                p1.dismiss();
                            }
                        })
                        .create().show();

            }else{
                super.onBackPressed();
            }

        }else{
            super.onBackPressed();
        }

    }

    public void onClickColor(View p1) {

        adsManager.showInterstitialAndRun(() -> openColorPicker());

    }

    /**
     * Inserts the mark for the tapped key at the selection start, so any selected text stays and
     * the mark goes before it. Pairs of ids such as aa and aa2 insert the same mark; ids not
     * listed do nothing.
     */
    public void onClickLaa(View p1) {
        switch (p1.getId()) {
            case R.id.aa:
            case R.id.aa2:
                editText.getText().insert(editText.getSelectionStart(), fathaMark);
                break;
            case R.id.aaa:
            case R.id.aaa2:
                editText.getText().insert(editText.getSelectionStart(), superscriptAlefMark);
                break;
            case R.id.aaaa:
            case R.id.aaaa2:
                editText.getText().insert(editText.getSelectionStart(), smallMaddaMark);
                break;
            case R.id.alifb:
                editText.getText().insert(editText.getSelectionStart(), alifWaslaMark);
                break;
            case R.id.an:
            case R.id.an2:
                editText.getText().insert(editText.getSelectionStart(), fathatanMark);
                break;
            case R.id.dash:
                editText.getText().insert(editText.getSelectionStart(), tatweelMark);
                break;
            case R.id.ee:
            case R.id.ee2:
                editText.getText().insert(editText.getSelectionStart(), kasraMark);
                break;
            case R.id.eee:
            case R.id.eee2:
                editText.getText().insert(editText.getSelectionStart(), subscriptAlefMark);
                break;
            case R.id.en:
            case R.id.en2:
                editText.getText().insert(editText.getSelectionStart(), kasratanMark);
                break;
            case R.id.jeemb:
                editText.getText().insert(editText.getSelectionStart(), jeemMark);
                break;
            case R.id.klb:
                editText.getText().insert(editText.getSelectionStart(), klMark);
                break;
            case R.id.laab:
                editText.getText().insert(editText.getSelectionStart(), laamMark);
                break;
            case R.id.meemb:
                editText.getText().insert(editText.getSelectionStart(), meemMark);
                break;
            case R.id.oo:
            case R.id.oo2:
                editText.getText().insert(editText.getSelectionStart(), sukunMark);
                break;
            case R.id.sa:
            case R.id.sa2:
                editText.getText().insert(editText.getSelectionStart(), sallaMark);
                break;
            case R.id.seenb:
                editText.getText().insert(editText.getSelectionStart(), smallSeenMark);
                break;
            case R.id.slb:
                editText.getText().insert(editText.getSelectionStart(), slMark);
                break;
            case R.id.ss:
            case R.id.ss2:
                editText.getText().insert(editText.getSelectionStart(), shaddaMark);
                break;
            case R.id.un:
            case R.id.un2:
                editText.getText().insert(editText.getSelectionStart(), dammatanMark);
                break;
            case R.id.uu:
            case R.id.uu2:
                editText.getText().insert(editText.getSelectionStart(), dammaMark);
                break;
            case R.id.uuu:
            case R.id.uuu2:
                editText.getText().insert(editText.getSelectionStart(), invertedDammaMark);
                break;
            case R.id.yaab:
                editText.getText().insert(editText.getSelectionStart(), yaaMark);
                break;
        }
    }

    /**
     * Unlike the touch handler in setupButtons, this steps the stored height by 4 dp and shows the
     * dp value, not the pixel value; for example 100 becomes 96.
     */
    public void onClickMinusRL(View p1) {

            heightPlusButton.startAnimation(blinkAnimation);
            heightMinusButton.startAnimation(blinkAnimation);

            int i = prefs.getRlSize();
            i = i - 4;

            float scale = getResources().getDisplayMetrics().density;
            int dpAsPixel = (int) ((i * scale) + 0.5f);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, dpAsPixel);

            editLayout.setLayoutParams(layoutParams);
            prefs.setRlSize(i);
            showStatus(getString(R.string.height__) + i);

        }


    /**
     * Adds 4 dp to the stored height, applies it in pixels via the display density and shows the
     * new dp value.
     */
    public void onClickPlusRL(View p1) {

            heightPlusButton.startAnimation(blinkAnimation);
            heightMinusButton.startAnimation(blinkAnimation);
            int i= prefs.getRlSize();
            i= i + 4;

            float scale = getResources().getDisplayMetrics().density;
            int dpAsPixel = (int) ((i * scale) + 0.5f);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dpAsPixel);
            editLayout.setLayoutParams(layoutParams);
            showStatus(getString(R.string.new_hei) + i);
            prefs.setRlSize(i);

    }


    /**
     * The listener keeps the latest size in its own field, first set to the current text size in
     * pixels. Each change is applied at once, and only onSizeCommitted writes it to preferences,
     * so without a commit the stored size stays as it was.
     */
    public void onClickTextSize(View p1) {

        TextSizeDialog tsd = new TextSizeDialog();
        tsd.configure(prefs.getEditorTextSize(), new TextSizeDialog.TextSizeListener() {

            int size = (int) editText.getTextSize();

            @Override
            public void onSizeCommitted() {
                prefs.setEditorTextSize(size);
            }

            @Override
            public void onSizeChanged(int size) {
                this.size = size;
                editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
            }
        });
        tsd.show(getSupportFragmentManager(),
                "example dialog");

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView (R.layout.act_editor_main);
        // The action bar is hidden because the layout supplies its own title and status views.
        if (getSupportActionBar() != null) getSupportActionBar().hide();

        messenger=new AppDialogHelper(context);
        prefs = new PreferenceStore(context);
        adsManager=new AdManager(context,this,true);
        editorSizer=new ScreenMetrics(this);
        // fileLabel begins with a space, so the title becomes that space followed by the quick
        // editor string.
        fileLabel=fileLabel+getString(R.string.quick_editor);



        frameContainer = findViewById(R.id.frameContainer);

        editorFragment = new EditorFragment();
        fastPanelFragment = new FastEditFragment();

        // Add fragment initially
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.frameContainer, editorFragment)
                .commit();


        bindViews();


        if (getIntent() != null) {

            // A file_name extra means a file's content was passed in; a missing file_content
            // becomes an empty string. Without it, the text saved last time is loaded.
            if (getIntent().getStringExtra("file_name") != null){
                originalText=(getIntent().getStringExtra("file_content"));
                if(originalText==null)
                {
                    originalText="";
                }
                editText.setText(originalText);
                try {
                    editText.setSelection(editText.length());
                } catch (Exception ignored) {
                }

            }else{
                originalText=prefs.getQuickText();
                editText.setText(originalText);
                try {
                    editText.setSelection(editText.length());
                } catch (Exception ignored) {
                }

            }

        }else{
            originalText=prefs.getQuickText();
            editText.setText(originalText);
            try {
                editText.setSelection(editText.length());
            } catch (Exception ignored) {
            }
        }


        // Height and style need editLayout and editText from bindViews, so they run after it.
        applyEditorHeight();
        applyEditorStyle();
        setupButtons();

        // Shared text is handled after loading, so it replaces the loaded text; originalText still
        // holds the loaded text, which makes onBackPressed ask before closing.
        handleSharedText();
        handleSharedImage();

        // Loads the stored image again after any shared image has changed the stored URI, with the
        // placeholder shown on error.
        if(!prefs.getQuickUri().isEmpty()){
            Picasso.get().load(prefs.getQuickUri()).error(R.drawable.image_type).memoryPolicy(MemoryPolicy.NO_CACHE).into(photoView);
        }

    }

    @Override
    protected void onPause() {
        adsManager.cancelTimers();
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        applyEditorStyle();
    }

    /**
     * Saving here keeps the auto-save promise when the app is left without pressing back.
     */
    @Override
    protected void onStop() {
        saveText();
        adsManager.cancelTimers();
        super.onStop();
    }


    /**
     * The select listener is set again on every call, so a selected theme's name is stored and the
     * theme is applied right away.
     */
    public void openFontDlg(View v) {
        if (fontDialog == null) {
            fontDialog=new ThemeSelectFragment();
                }

        fontDialog.setSelectListener(new ThemeSelectFragment.ThemeSelectListener() {
            @Override
            public void onThemeSelected(FontTheme font) {
                prefs.setMyFont(font.name);
                applyFont(font);

            }
        });

       fontDialog.show(getSupportFragmentManager(), "");
    }

    /**
     * Opens a component in the settings package by its explicit class name; startActivity throws
     * ActivityNotFoundException if the device has no such activity.
     */
    public void openKeyboardSet(View view) {

        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.setClassName("com.android.settings", "com.android.settings.LanguageSettings");
        startActivity(intent);

    }

    public void quranOpener(View p1) {
        Intent openIntent = new Intent(context,QuranOptionsAct.class);
        startActivity(openIntent);
    }
    public void showFileMenu(View v){
        showMenu("file");
        }
     public void showTextMenu(View v){
        showMenu("text");
        }

    /**
     * A null event is the panel's signal to close; any other key goes to InputHelper with the
     * shift state.
     */
    @Override
    public void sendKey(KeyEvent e, boolean isShift) {
        if(e==null){
            setFastPanelVisible(false);
        }else{
            if (inputHelper == null) {
                inputHelper =new InputHelper(context,editText,prefs,messenger);
            }
            inputHelper.handleKey(e,isShift);
        }

    }
    /**
     * Wraps the selection in chat formatting markers and shows them styled with spans. For
     * example, "hi" becomes "*hi*" in bold. start and end are read when this opens and used when a
     * button is pressed.
     */
    public void whatsAppTools(View p1) {

        // Each span result holds the marked-up text with a style covering all of it.
        Spanned boldSpan, italicSpan, lineThroughSpan;
        int start = Math.min(editText.getSelectionStart(), editText.getSelectionEnd());
        int end = Math.max(editText.getSelectionStart(), editText.getSelectionEnd());

        // text to modify
        String fullTxt=getEditorText();

        // With no selection txt is empty, so the inserts are just the two markers, for example
        // "**".
        String txt = fullTxt.substring(start, end);

        String bold = "*" + txt + "*";
        String italic = "_" + txt + "_";
        String lineThrough = "~" + txt + "~";

        // An italic, bold or strike span is added over the whole markup.
        italicSpan = NoteEditorAct.styled(italic, new StyleSpan(Typeface.ITALIC));
        boldSpan = NoteEditorAct.styled(bold, new StyleSpan(Typeface.BOLD));
        lineThroughSpan = NoteEditorAct.styled(lineThrough, new StrikethroughSpan());

        new AlertDialog.Builder(this).setMessage(getString(R.string.whatsapp_des))
                .setCancelable(true)
                .setTitle(getString(R.string.wa_tools))
                .setIcon(R.drawable.whatsapp)

                .setNegativeButton(getString(R.string.bold), new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialog,
                                                int id) {
                                if (start == end) {
                                    // no selection
                                    editText.getText().replace(start, end, boldSpan);
                                    // After the markers are inserted at the caret, one left step
                                    // moves it back a character, so it sits between the two
                                    // markers if it was after them.
                                    editText.dispatchKeyEvent(new KeyEvent(0, KeyEvent.KEYCODE_DPAD_LEFT));
                                } else {
                                    // text was selected

                                    editText.getText().replace(start, end, boldSpan);
                                }

                            }

                        })
                .setPositiveButton(getString(R.string.italic), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int id) {
                                if (start == end) {
                                    // no selection
                                    editText.getText().replace(start, end, italicSpan);
                                    editText.dispatchKeyEvent(new KeyEvent(0, KeyEvent.KEYCODE_DPAD_LEFT));
                                } else {

                                    // text was selected
                                    editText.getText().replace(start, end, italicSpan);
                                }

                            }
                        })

                .setNeutralButton(getString(R.string.cross), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int id) {
                                if (start == end) {
                                    // no selection
                                    editText.getText().replace(start, end, lineThroughSpan);
                                    editText.dispatchKeyEvent(new KeyEvent(0, KeyEvent.KEYCODE_DPAD_LEFT));
                                } else {

                                    // text was selected
                                    editText.getText().replace(start, end, lineThroughSpan);
                                }

                            }

                        })


                .create().show();

    }


}
