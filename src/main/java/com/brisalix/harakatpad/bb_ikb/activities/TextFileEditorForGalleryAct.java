/*
 * Opens a text file named by the "filePath" intent extra, reads it asynchronously into an editor,
 * and writes it back on save, on back-press when changed, and on stop and destroy. savedText holds
 * the last text read from or written to the file, and comparing it with the editor decides whether
 * an explicit save or back-press needs a write. loaded gates autosave until a read has succeeded.
 * Callers either use start, which returns nothing, or registerForResult followed by
 * startForResult, where a save that closes the editor hands the saved text and path to a
 * SaveCallback. setupViews must run before loadFile, because loadFile and the read callback both
 * use the editor.
 */
package com.brisalix.harakatpad.bb_ikb.activities;

import app.dialog.RepeatTouchListener;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;

import base.BaseActivity;

import com.brisalix.harakatpad.R;
import com.brisalix.harakatpad.db_room.EditTSelectionChange;

import storage.FileStore;

import java.io.File;

public class TextFileEditorForGalleryAct extends BaseActivity {

    private EditTSelectionChange editor;
    private String filePath;
    private String fileName;
    private File file;
    /**
     * Baseline for change checks; it starts empty, so before a read completes an empty editor
     * counts as unchanged.
     */
    private String savedText = "";
    /**
     * Set only after a successful read; autoSave does nothing while it is false.
     */
    private boolean loaded;

    /**
     * Launches without a result; FLAG_ACTIVITY_NEW_TASK allows a context that is not an activity
     * to start it.
     */
    public static void start(Context context, String filePath) {
        Intent intent = new Intent(context, TextFileEditorForGalleryAct.class);
        intent.putExtra("filePath",filePath);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Does nothing when no launcher was registered; the activity receives the file's absolute
     * path.
     */
    public static void startForResult(AppCompatActivity launcher, File file, ActivityResultLauncher<Intent> result) {
        if (result == null) return;
        Intent intent = new Intent(launcher, TextFileEditorForGalleryAct.class);
        intent.putExtra("filePath", file.getAbsolutePath());
        result.launch(intent);
    }

    /**
     * AndroidX requires this registration before the calling activity reaches STARTED, so it
     * belongs in field initialisation or onCreate, with the returned launcher passed later to
     * startForResult.
     */
    public static ActivityResultLauncher<Intent> registerForResult(AppCompatActivity launcher, SaveCallback callback) {
        return launcher.registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                result -> handleEditorResult(callback, result)
        );
    }

    private void setupViews() {
        editor = findViewById(R.id.editText);
        editor.setHint("Type your note here..");

        // The view extras are wired here; the menu in onOptionsItemSelected reaches the same
        // actions by item title.
        findViewById(R.id.tvShortcutHelper).setOnClickListener(TextFileEditorForGalleryAct::onShortcutHelperClick);
        findViewById(R.id.tvKbSelect).setOnClickListener(this::onKbSelectClick);
        findViewById(R.id.tvCopy).setOnClickListener(this::onCopyClick);
        findViewById(R.id.tvShare).setOnClickListener(this::onShareClick);
        findViewById(R.id.tvSave).setOnClickListener(this::onSaveClick);

        adManager.loadBanner(this, findViewById(R.id.adContainer));

        setupKeyPad();
    }

    /**
     * Each failure path shows a toast and finishes before the read starts, so file stays null only
     * in an activity that is already finishing.
     */
    private void loadFile() {
        if (getIntent() == null||getIntent().getStringExtra("filePath") ==null){
            appUtils.toast("No note found");
            finish();
            return;
        }

        filePath = getIntent().getStringExtra("filePath");
        if (filePath==null){
            appUtils.toast("No File found");
            finish();
            return;
        }

        file = new File(filePath);
        if (!file.exists()) {
            appUtils.toast("No File found");
            finish();
            return;
        }

        fileName =file.getName();
        // Files ending in "_caption.txt" get a longer hint that describes caption editing.
        if (fileName.endsWith("_caption.txt")){
            editor.setHint("You can edit caption for the selected image. Whenever you share the image via social media app the associated caption content also will be added (or auto copied to the clipboard).");
        }

        // The read is asynchronous; the editor is filled and loaded is set in onFileLoaded, not
        // here.
        FileStore.readText(file, this::onFileLoaded);
        setHeaderTitle("cKB: Text File Editor");
        setHeaderSubtitle(fileName);
    }

    private void setupKeyPad(){
        // Up and down go through RepeatTouchListener with the given timing values, while left and
        // right are plain clicks; each sends a single ACTION_DOWN arrow key event to the editor to
        // move the caret.
        findViewById(R.id.down).setOnTouchListener(new RepeatTouchListener(400, 100, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                editor.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN));
            }
        }));
        findViewById(R.id.up).setOnTouchListener(new RepeatTouchListener(400, 100, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                editor.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_UP));
            }
        }));
        findViewById(R.id.left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                editor.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT));
            }
        });
        findViewById(R.id.right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                editor.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
            }
        });
    }

    /**
     * When the text equals savedText nothing is written and, with finishAfter, the activity closes
     * without setting a result, so a registered caller gets RESULT_CANCELED and "Nothing Changed".
     * Otherwise the write runs asynchronously and onSaveResult decides what follows.
     */
    private void saveText(boolean finishAfter) {
        if (getEditorText().equals(savedText)) {
            if (finishAfter) finish();
            return;
        }
        FileStore.writeText(file, getEditorText(),
                (ok, err) -> onSaveResult(finishAfter, ok, err));
    }

    /**
     * Writes even when nothing changed, once the file has been read. savedText becomes the current
     * text only when the write succeeds.
     */
    private void autoSave() {
        // Without this guard an unfinished or failed read could let whatever the editor holds
        // overwrite the file.
        if (!loaded) return;
        FileStore.writeText(file, getEditorText(), this::snapshotText);
    }

    private String getEditorText() {
        // Maps a null Editable to "", so comparisons with savedText never see null.
        return editor.getText() == null ? "" : editor.getText().toString();
    }

    public void showKeyboardPicker() {
        final Context context = getApplicationContext();
        final InputMethodManager imeManager = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imeManager != null) {
            imeManager.showInputMethodPicker();
        }
    }

    /**
     * Builds a two-button dialog in which Copy puts the text on the clipboard and Share sends it
     * with an added signature line.
     */
    public void copy2Clipboard(View view) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        builder.setIcon(R.drawable.bg_copy)
                .setPositiveButton("Copy", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        appUtils.copyToClipboard(getEditorText());
                        appUtils.toast("Copied to Clipboard !!");
                    }
                }).setNegativeButton("Share", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                appUtils.shareText(getEditorText(), "\n\n-Made by Harakat Keyboard");
                appUtils.toast("Preparing...");
            }
        });
        builder.create().show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home arrow goes through onBackPressed, so unsaved changes are saved before leaving.
        if (item.getItemId()== android.R.id.home){
            onBackPressed();
            return true;
        }

        // Items are matched by their visible title against string resources, so an item whose
        // title matches none falls through to the superclass.
        String title = item.getTitle().toString();
        if (!title.isEmpty()) {
            if (title.equals(appUtils.getString(R.string.action_change_kb))) {
                showKeyboardPicker();
                return true;
            } else if (title.equals(appUtils.getString(R.string.action_save))) {
                // Passing true makes a successful save close the activity and return the result.
                saveText(true);
                return true;
            } else if (title.equals(appUtils.getString(R.string.action_share))) {
                appUtils.shareText(getEditorText(), "");
                return true;
            } else if (title.equals(appUtils.getString(R.string.action_copy))) {
                appUtils.copyToClipboard(getEditorText());
                return true;
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // The activity leaves at once when there is no editor or nothing changed; otherwise
        // saveText(true) closes it only after a successful write, and a failed write keeps it open
        // with an error.
        if (editor == null || editor.getText() == null || getEditorText().equals(savedText)) {
            super.onBackPressed();
        } else {
            saveText(true);
        }
    }

    // ─── Lifecycle ───────────────────────────────────────────────────────────

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_text_file_editor);
        // Passing zero for both animations makes the activity appear with no transition.
        overridePendingTransition(0, 0);

        setupViews();
        loadFile();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_editor, menu);
        return true;
    }

    @Override protected void onPause()   { super.onPause(); }
    @Override protected void onResume()  { super.onResume(); }
    /**
     * Both handlers autoSave before the superclass call, so a normal exit writes the file at stop
     * and again at destroy.
     */
    @Override protected void onStop()    { autoSave(); super.onStop(); }
    @Override protected void onDestroy() { autoSave(); super.onDestroy(); }

    /**
     * RESULT_OK is set only by onSaveResult after a successful save that closes the editor, with
     * text1 holding the saved text and text2 the file path.
     */
    private static void handleEditorResult(SaveCallback callback, ActivityResult result) {
        if (result.getResultCode() == RESULT_OK) {
            Intent i = result.getData();
            callback.onResult(true,
                    i.getStringExtra("text1"),
                    i.getStringExtra("text2"));
        } else {
            callback.onResult(false, "Nothing Changed", "");
        }
    }

    private static void onShortcutHelperClick(View view) {

    }

    private void onKbSelectClick(View view) {
        showKeyboardPicker();
    }

    private void onCopyClick(View view) {
        appUtils.copyToClipboard(getEditorText());
    }

    private void onShareClick(View view) {
        appUtils.shareText(getEditorText(), "By... Notes keyboard");
    }

    private void onSaveClick(View view) {
        saveText(false);
    }

    /**
     * On success the content, with null mapped to "", becomes both the editor text and the
     * baseline, the caret moves to the end, and autosave is enabled. On failure the content is
     * shown but the baseline stays "" and loaded stays false.
     */
    private void onFileLoaded(boolean ok, String content) {
        if (ok) {
            savedText = content;
            if (savedText == null) savedText = "";
            editor.setText(savedText);
            editor.setSelection(savedText.length());
            loaded = true;
        } else {
            editor.setText(content);
        }
    }

    /**
     * A successful write updates the baseline and flags the file set as changed in settings. When
     * closing, it also sets the result and calls finish through adManager.runAfterAd, so closing
     * waits on that call. A failed write only shows the error.
     */
    private void onSaveResult(boolean finishAfter, boolean success, String error) {
        if (success) {
            savedText = getEditorText();
            appUtils.toast(getString(R.string.save));
            settings.setFilesChanged(true);
            if (finishAfter) {
                Intent result = new Intent();
                result.putExtra("text1", savedText);
                result.putExtra("text2", filePath);
                setResult(RESULT_OK, result);
                adManager.runAfterAd(this::finish);
            }
        } else {
            appUtils.showError("File Saving Error\n" + error);
        }
    }

    /**
     * The baseline moves only when the write succeeded, so a failed autosave leaves later change
     * checks comparing against the older text.
     */
    private void snapshotText(boolean ok, String result) {
        if (ok) savedText = getEditorText();
    }


    /**
     * Receives true with the saved text and file path, or false with "Nothing Changed" and an
     * empty string.
     */
    public interface SaveCallback {
        void onResult(boolean isChanged, String result1, String result2);
    }


}
