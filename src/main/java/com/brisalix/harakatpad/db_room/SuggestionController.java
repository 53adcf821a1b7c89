/*
 * Drives two horizontal suggestion lists under a text field. Each selection change reported by the
 * field re-reads its text, picks the word around the cursor and records that word's replacement
 * range. The word then either expands as a dot-prefixed shortcut in place, or starts a background
 * dictionary lookup and fills a second list with generated word forms. Tapping a dictionary
 * suggestion writes it into the recorded range, creates or bumps its stored usage count through
 * the view model and, when cloud sync is on, increments a Firestore counter; long-pressing offers
 * deletion. replaceStart/replaceEnd and the cached prefix list are the state shared between the
 * lookup path and the click handlers, so a click edits the range recorded by the latest lookup.
 */
package com.brisalix.harakatpad.db_room;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.firestore.FieldValue;
import com.google.firebase.firestore.SetOptions;
import com.brisalix.harakatpad.R;
import com.brisalix.harakatpad.fast.ShortCut;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import app.arabic.ArabicText;
import app.arabic.WordDao;
import app.arabic.WordItem;
import app.arabic.WordLoader;
import app.dialog.AppDialogHelper;
import app.dialog.FirebaseManager;
import files.DpFileStore;
import app.prefs.PreferenceStore;
import keyboard.ShortCutRepository;

public class SuggestionController {

    private AppCompatActivity activity;

    private RecyclerView wordRecycler;
    private RecyclerView extRecycler;
    private List<WordExt> extList;
    private List<WordItem> wordList;

    /**
     * Half-open range [replaceStart, replaceEnd) of field text that a tapped suggestion replaces;
     * written only in lookupWord and read by both click listeners.
     */
    int replaceStart;
    int replaceEnd;
    /**
     * Short-form keys; the index of a key in this list selects the ShortCut at the same index in
     * ShortCutRepository.getShortCuts(), so both lists must stay in the same order.
     */
    private ArrayList<String> shortcuts;
    private EditTSelectionChange inputField;
    // firebase
    private boolean cloudEnabled;
    /**
     * Firestore access, used only by saveUsage.
     */
    private FirebaseManager cloud;

    // ROOM
    private WordAdapter wordAdapter;
    private WordExtAdapter extAdapter;
    private WordViewModel viewModel;
    /**
     * Last 2-, 3- or 4-letter key queried by LookupTask and its result list, reused while the
     * typed word keeps the same leading letters; an empty key follows a full-list fetch.
     */
    private String cachedPrefix = "";
    private List<WordItem> cachedWords;
    /**
     * Number of dictionary suggestion taps since this controller was created; it decides which
     * SuggestionListener callbacks fire.
     */
    private int typedCount = 0;//for count


    private AppDialogHelper appHelper;
    private SuggestionListener listener;

    /**
     * Fired from suggestion taps by count: onFifthUse on the fifth tap, onInterval on each tenth
     * tap (each second in debug mode) except the fifth, and onEvenUse on each even tap. With
     * interval 10, tap 10 fires onInterval and onEvenUse; in debug mode tap 4 fires onInterval and
     * onEvenUse, while tap 5 fires only onFifthUse.
     */
    public interface SuggestionListener {
        void onEvenUse();

        void onInterval();

        void onFifthUse();
    }

    /**
     * The cloud setting is read once here, so a later preference change only takes effect in a new
     * controller. The lists are created before setupViews because the adapters are built on them
     * there.
     */
    public SuggestionController(AppCompatActivity activity,AppDialogHelper appHelper, PreferenceStore prefStore, EditTSelectionChange inputField, RecyclerView extRecycler, RecyclerView wordRecycler, SuggestionListener listener) {
        this.activity = activity;
        this.inputField = inputField;
        this.wordRecycler = wordRecycler;
        this.extRecycler = extRecycler;
        this.listener = listener;
        this.appHelper=appHelper;
        cloud = new FirebaseManager(activity);
        cloudEnabled = prefStore.isCloudEnabled();
        shortcuts= ShortCutRepository.getShortForms();

        wordList = new ArrayList<>();
        extList = new ArrayList<>();

        // Scoped to the activity, so every controller made with the same activity shares one
        // WordViewModel.
        viewModel = new ViewModelProvider(activity).get(WordViewModel.class);

        setupViews();
    }

    /**
     * Generated word forms are only inserted into the text by long press; unlike dictionary taps,
     * they are neither counted nor saved.
     */
    private WordExtAdapter.OnWordExtClickListener createExtListener() {
        return new WordExtAdapter.OnWordExtClickListener() {
            @Override
            public void onWordExtClick(WordExt word, int position) {
                // Tap does nothing
            }

            @Override
            public void onWordExtLongClick(WordExt word, int position) {
                // Handle long click

                try {
                    if(inputField!=null&& inputField.getText()!=null){

                        // With an empty field the recorded range has nothing to replace, so the
                        // word becomes the whole text plus a trailing space.
                        if(currentText().isEmpty()){
                            inputField.setText(word.wd+" ");
                            // Move cursor to the end
                            inputField.setSelection(currentText().length());
                        }else{
                            try{
                                // Moves the cursor to the end of the recorded range first; if that
                                // range lies past the current text, setSelection throws and is
                                // ignored, and a failing replace below is reported by the outer
                                // catch.
                                inputField.setSelection(replaceEnd);
                            }catch (Exception ignored){}

                            Editable editable = inputField.getText();
                            editable.replace(replaceStart, replaceEnd,word.wd);
                            // Recomputes the word and range at the new cursor, so a further long
                            // press does not reuse the old range.
                            refreshSuggestions();
                        }
                    }
                } catch (Exception e) {
                    appHelper.debugToast(e.getLocalizedMessage());
                }

                //shift back to 0
                try {
                    // With the reversed layout set in setupViews, position 0 is the first
                    // suggestion; the list is scrolled back to it after each insertion.
                    if(wordAdapter.getItemCount()>0)
                        wordRecycler.smoothScrollToPosition(0);
                }catch (Exception ignored){}
            }
        };
    }

    private WordAdapter.OnWordClickListener createWordListener() {
        return new WordAdapter.OnWordClickListener() {
            @Override
            public void onWordClick(WordItem note, int position) {

                // Counted before the text is edited, so the listener callbacks fire even if the
                // edit below fails.
                typedCount++; // increment count
                boolean isDebug = appHelper.debugMode;
                int interval = isDebug ? 2 : 10;
                // Show on the 5th use
                if (typedCount == 5) {
                    listener.onFifthUse();
                } else if (typedCount % interval == 0) {
                    listener.onInterval();
                }

                // Notify on every even use
                if (typedCount % 2 == 0) {
                    listener.onEvenUse();
                }

                try{
                    if(inputField!=null&& inputField.getText()!=null){

                        if(currentText().isEmpty()){
                            inputField.setText(note.word+" ");
                            // Move cursor to the end
                            inputField.setSelection(currentText().length());
                        }else{
                            try{
                                inputField.setSelection(replaceEnd);
                            }catch (Exception ignored){}
                            Editable editable = inputField.getText();
                            editable.replace(replaceStart, replaceEnd,note.word);
                        }

                        // boolean1 marks the extra item LookupTask adds for the typed word itself,
                        // which is not taken from the database; tapping it stores a new entry,
                        // while any other item only has its usage count raised.
                        if(note.boolean1){
                            //make a new Word
                            WordItem w= WordItem.fromString(note.word);//new item
                            w.used =5;
                            viewModel.insertWord(new WordRepository.InsertCallback() {
                                @Override
                                public void onResult(boolean success, long count) {
                                    appHelper.logDebug("insertItem = "+success+" count = "+count);
                                }
                            }, w);

                            appHelper.showShortMessage("\u2714 Saved in Dictionary");
                            // Starts a new lookup for the word now at the cursor; the insert above
                            // runs on the database executor and reports only to the log.
                            refreshSuggestions();
                        }else{
                            //increase usage count

                            note.used =note.used +1;
                            // The count is raised on the displayed item itself, and the repository
                            // writes it through dao.insertIgnore.
                            viewModel.updateWord(note, new WordRepository.InsertCallback() {
                                @Override
                                public void onResult(boolean success, long count) {
                                    appHelper.logDebug("note.used + 1 = "+success+" count = "+count);
                                }
                            });
                        }
                        // Runs for both branches; it returns at once when cloud sync is off.
                        saveUsage(note);

                    }
                }catch (Exception e){
                    appHelper.debugToast(e.getLocalizedMessage());
                }
                //shift back to 0
                try {
                    if(wordAdapter.getItemCount()>0)
                        wordRecycler.smoothScrollToPosition(0);
                }catch (Exception ignored){}
            }

            @Override
            public void onWordLongClick(WordItem word, int position) {
                // Deletion only happens after confirmation; "No" just closes the dialog.
                AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                        .setTitle("Delete '" + word.word + "' from dictionary")
                        .setNegativeButton("No", null)
                        .setPositiveButton("Delete", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The delete callback runs on the database executor, so the
                                // message and the refresh are handed to the main thread.
                                viewModel.deleteWord(word ,new WordRepository.DeleteCallback() {
                                    @Override
                                    public void onResult(boolean success, int count) {
                                        activity.runOnUiThread(() -> {
                                        appHelper.showShortMessage(count +" items Delete is "+success);
                                        refreshSuggestions();
                                        });
                                    }
                                });
                            }
                        });
                AlertDialog alert = builder.create();
                alert.show();

            }
        };
    }

    /**
     * Both lists use horizontal layouts with reverseLayout set. The selection listener is
     * registered only after both adapters exist, since a refresh uses extAdapter at once and
     * wordAdapter when LookupTask finishes. The dictionary check is started last.
     */
    private void setupViews() {

        LinearLayoutManager layoutManager = new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, true);
        wordRecycler.setLayoutManager(layoutManager);

        LinearLayoutManager layoutManager2 = new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, true);
        extRecycler.setLayoutManager(layoutManager2);

        wordAdapter = new WordAdapter(activity, wordList, createWordListener());
        wordRecycler.setAdapter(wordAdapter);

        extAdapter = new WordExtAdapter(activity, extList, createExtListener());
        extRecycler.setAdapter(extAdapter);

        SuggestionController that = this;

        inputField.setChangeListenerr((start, end) -> that.onSelectionChanged(start, end));

        new CheckDbTask().execute();
    }
    /**
     * Looks up the DICTIONARY_KEY entry off the main thread; if it is absent, onPostExecute starts
     * WordsDataBaseUpdater without an extra so it can fill the dictionary. The outcome is passed
     * as one of two messages and told apart by string equality.
     */
    private class CheckDbTask extends AsyncTask<WordsDb, Integer, String> {
        String existsMessage = "WordsDb Already Made";
        String createdMessage = "WordsDb Need To Create";
        @Override
        protected String doInBackground(WordsDb... params) {
            WordsDb db = WordsDb.getInstance(activity);
            WordItem d=db.getWordDao().findWord(WordsDataBaseUpdater.DICTIONARY_KEY);
            if (d!=null) {
                return existsMessage;
            }else{
                return createdMessage;
            }
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            appHelper.logDebug(result);
            if(result.equals(createdMessage)){
                startUpdateService("");
            }
        }
    }
    /**
     * Loads the verb text through WordLoader in the background, then saves it with DpFileStore on
     * the main thread, reporting success or failure in a debug alert.
     */
    private class ExportTextTask extends AsyncTask<String, Integer, String> {
        @Override
        protected String doInBackground(String... strings) {

                // Export CSV
                return WordLoader.loadVerbs(activity);

        }

        @Override
        protected void onPostExecute(String data) {
            super.onPostExecute(data);
            appHelper.logDebug("onPostExecute");
            appHelper.showDebugAlert(data.length()+" is file for - length");
            DpFileStore helper = new DpFileStore(activity);
            helper.saveText(data, new DpFileStore.ShareCallback() {
                @Override
                public void onSuccess(String message) {
                    appHelper.showDebugAlert(message);
                }

                @Override
                public void onFailure(String error) {
                    appHelper.showDebugAlert(error);
                }
            });
        }
    }
    /**
     * Writes every stored word as one "word:used" line, for example entries a with 3 uses and b
     * with 5 give "a:3\nb:5" once the trailing newline is trimmed. A null list from the DAO
     * becomes empty, which saves an empty string.
     */
    private class ExportWordsTask extends AsyncTask<String, Integer, List<WordItem>> {
        @Override
        protected List<WordItem> doInBackground(String... strings) {

                List<WordItem> words = WordsDb.getInstance(activity).getWordDao().getAllWords();
                if(words==null){
                    words=new ArrayList<>();
                }
                return words;

        }

        @Override
        protected void onPostExecute(List<WordItem> words) {
            super.onPostExecute(words);
            appHelper.logDebug(words.size()+" = All word size");
            // Build the text content
            StringBuilder sb = new StringBuilder();
            for (WordItem w : words) {
                if (w != null) {
                    sb.append(w.word).append(":").append(w.used).append("\n");
                }
            }

            String textContent = sb.toString().trim();
            appHelper.showDebugAlert(textContent.length()+" is file for - length");
            DpFileStore helper = new DpFileStore(activity);
            helper.saveText(textContent, new DpFileStore.ShareCallback() {
                @Override
                public void onSuccess(String message) {
                    appHelper.showDebugAlert(message);
                }

                @Override
                public void onFailure(String error) {
                    appHelper.showDebugAlert(error);
                }
            });
        }
    }
    /**
     * Uploads a usage tick for a tapped word when cloud sync is on and the helper's boolean flag
     * is not set. Only words carrying harakat are sent, after punctuation is stripped. For an item
     * that is not the manual one, processedNote is the tapped item itself, so the stripped word is
     * written back into it.
     */
    private void saveUsage(WordItem note) {
        if(cloudEnabled) {
            if (appHelper.getBooleanFlag()) return;

            WordItem processedNote = note;

            if (note.boolean1) {
                // If verified, just load it as a plain WordItem
                processedNote = WordItem.fromString(note.word);
            }
            // Only words carrying harakat are uploaded
            if (!ArabicText.hasHarakat(processedNote.word)) {
                return;
            }

            // Remove punctuation and symbols
            processedNote.word=ArabicText.stripPunctuation(processedNote.word);

            // "word"/"wd" and "used"/"ud" carry the same values under two names.
            // FieldValue.increment is applied by Firestore on the server, and SetOptions.merge
            // creates the document if missing while keeping fields not listed here.
            HashMap<String, Object> data = new HashMap<>();

            data.put("word", processedNote.word.trim());
            data.put("used", FieldValue.increment(1L));
            data.put("wd", processedNote.word.trim());
            data.put("ud", FieldValue.increment(1L));
            data.put("updated", appHelper.getTimestamp());

            // The document id is the stripped word without trim, while the stored fields are
            // trimmed.
            cloud.wordsRef.document(processedNote.word).set(data, SetOptions.merge());
        }
    }
    // Lookup for SHORTFORM
    private void applyShortcut(String target,int replaceCursorStart, int replaceCursorEnd) {
        // Finds the key by its position in shortcuts, for example ".abc" already lowercased by
        // lookupWord, and inserts fullForm followed by endText over the given range; an unknown
        // key changes nothing. The suggestion lists are not refreshed here.
        appHelper.logDebug(target);
        int it=shortcuts.indexOf(target);
        if(it>-1){

            ShortCut v= ShortCutRepository.getShortCuts().get(it);
            String replacement = v.fullForm+v.endText;

            if(inputField!=null&& inputField.getText()!=null){
                if(currentText().isEmpty()){
                    inputField.setText(replacement);
                    // Move cursor to the end
                    inputField.setSelection(currentText().length());
                }else{
                    try{
                        inputField.setSelection(replaceCursorEnd);
                    }catch (Exception ignored){}
                    Editable editable = inputField.getText();
                    editable.replace(replaceCursorStart, replaceCursorEnd,replacement);
                }
            }
        }
    }
    // Lookup for NORMAL WORDS
    private void lookupWord(String target,int replaceCursorStart, int replaceCursorEnd) {
        // The range is recorded before the branch, so a shortcut also leaves it for the click
        // listeners. Shortcuts are lowercased with Locale.ROOT, making the match independent of
        // the device language. For other words the dictionary list updates later from LookupTask,
        // while the extension list is filled at once on the calling thread.
        replaceStart=replaceCursorStart;
        replaceEnd=replaceCursorEnd;
        
        // Handle shortcuts
            if(target.startsWith(".")){
                applyShortcut(target.toLowerCase(Locale.ROOT),replaceCursorStart,replaceCursorEnd);
                return;
            }
        appHelper.logDebug(target);
        new LookupTask().execute(target.trim());
        // Generate extensions and pass to the extra RecyclerView
        List<WordExt> exts = ArabicText.generateWordExts(target);
        extAdapter.setWordExts(exts);
        appHelper.logDebug(exts.size()+" extra items");
    }

    /**
     * Treats a null Editable as empty text.
     */
    private String currentText() {
        if (inputField.getText() == null) return "";
        return inputField.getText().toString();
    }
    /**
     * Finds the word at the cursor and starts a lookup for it. Some exact texts run commands
     * instead and replace the field text: debug mode accepts four commands (two of them in two
     * spellings), and otherwise only "...force..." is accepted. Empty text or an active selection
     * return early and leave both lists as they were.
     */
    private void refreshSuggestions() {

        if (inputField.getText() == null) {
            appHelper.showShortMessage("Error Filtering");
            return;
        }
        String text = inputField.getText().toString();
        if(appHelper.debugMode){
            if(text.equals("...force...")||text.equals("... force...")){
                appHelper.showShortMessage(text);
                startUpdateService("force_update");
                inputField.setText("Proceeding....");
                appHelper.debugToast("Proceeding....");
                return;
            }else if(text.toLowerCase().equals("...fsupdate...")||text.toLowerCase().equals("... fsupdate...")){
                appHelper.showShortMessage(text);
                Intent intent = new Intent(activity, WordsDataBaseUpdater.class);
                intent.putExtra(Intent.EXTRA_TEXT ,"fireStore_update");
                activity.startService(intent);
                inputField.setText("Proceeding....");
                appHelper.debugToast("Proceeding....");
                return;
            }else if(text.equals("...exp.file")){
                new ExportWordsTask().execute("");
                inputField.setText("Exported file will be in 00_HARAKAT Folder, Must Check....");
                appHelper.debugToast("Proceeding....");
                return;
            }else if(text.equals("...exp.csv")){
                new ExportTextTask().execute("");
                inputField.setText("Exported file will be in 00_HARAKAT Folder, Must Check....");
                appHelper.debugToast("Proceeding....");
                return;
            }
        }else{
            if(text.equals("...force...")){
                startUpdateService("force_update");
                inputField.setText("Proceeding....");
                appHelper.debugToast("Proceeding....");
                return;
            }
        }
        // Empty text returns without a lookup, so both lists keep their previous contents.
        if(TextUtils.isEmpty(text))return;

        int start = inputField.getSelectionStart();
        int end = inputField.getSelectionEnd();
        // Skip while a selection is active
        if (end != start) {
            return;
        }
        // Replacing newlines by spaces below keeps the length, so indices into typed still match
        // the field text.
        int end2 = text.length();

        appHelper.logDebug(end2+" is length");

            // Normalize spaces (replace all newlines with spaces)
            String typed = text.replaceAll("\n", " ");
            // CASE A: Cursor at the End
            if (start == end2) {
                appHelper.logDebug("cursorStart==length");
                // Find the last word preceding the cursor
                String lastWord = "";
                try{
                    if (typed.contains(" ")) {
                        int lastSpace = typed.lastIndexOf(" ");
                        lastWord = typed.substring(lastSpace + 1);
                    } else {
                        lastWord = typed; // user typed just one word
                    }
                }catch (Exception e){
                    appHelper.debugToast(e.getMessage());
                }
                    if (lastWord == null){
                        lastWord="";
                    }
                // Calculate the start and end of this last word in the full text
                int len = end2;
                // Example: "ab cd" with the cursor at 5 gives lastWord "cd" and range [3,5). After
                // a trailing space, "ab " gives an empty word and range [3,3), and an empty lookup
                // returns the whole word list.
                int wordStart = len - lastWord.length();
                int wordEnd = len;

                lookupWord(lastWord, wordStart, wordEnd);
            }

            // CASE B: Cursor in the Middle
            else {
                appHelper.logDebug("cursorStart!=length");
                int contextRange = 20; // characters before cursor
                // The collapsed selection means start equals end here. The window starts at 0 when
                // the cursor is under 20, else 18 characters before it; at cursor 30 beforeText is
                // typed[12,30).
                int beforeStart = (end < contextRange ? 0 : start - 18);

                try {
                    String beforeText = typed.substring(beforeStart, start);
                    try{
                        // Find current word before cursor
                        if (beforeText.contains(" ")) {
                            // Keeps only the part after the last space, the letters of the current
                            // word before the cursor.
                            int lastSpaceBefore = beforeText.lastIndexOf(" ");
                            beforeText = beforeText.substring(lastSpaceBefore + 1);
                        } else if (beforeText.contains("\n")) {
                            int lastSpaceBefore = beforeText.lastIndexOf("\n");
                            beforeText = beforeText.substring(lastSpaceBefore + 1);
                        }
                    }catch (Exception ignored){
                        beforeText = "";
                    }

                    int charsAfterCursor = end2 - start;
                    // Find current word after cursor
                    String afterText = typed.substring(end);


                    // Joins the letters before and after the cursor and keeps them up to the first
                    // space. Example: "ab cdef gh" with the cursor at 5 gives beforeText "cd" and
                    // afterText "ef gh", so the candidate is "cdef", afterText becomes "ef" and
                    // the range is [3,7).
                    String candidateWord = beforeText + afterText;
                    if (candidateWord.contains(" ")) {
                        String[] arr = candidateWord.split(" ");
                        candidateWord = arr[0]; // word before cursor + first word after cursor
                    }
                    if(afterText.contains(" ")){
                        try {
                            String[] spi = afterText.split(" ");
                            // split drops trailing empty strings, so an afterText of only spaces
                            // yields an empty array, hence the length check; a leading space
                            // yields "" as the first part.
                            if (spi.length > 0) {
                                afterText = spi[0];
                            } else {
                                afterText = "";
                            }
                        } catch (Exception e) {
                            afterText = "";
                        }
                    }

                    // Calculate start and end for replacement
                    int wordStart = start - beforeText.length();
                    int wordEnd = end + afterText.length();
                    lookupWord(candidateWord, wordStart, wordEnd);
                } catch (Exception e) {
                    // Any failure above falls back to an empty word at the cursor, which lists the
                    // whole dictionary.
                    lookupWord("", start, end);
                    appHelper.debugToast(e.getMessage());
                }
            }
    }

    /**
     * The reported range is not used; refreshSuggestions reads the selection from the field
     * itself.
     */
    private void onSelectionChanged(int start, int end) {
        refreshSuggestions();
    }

    public void refresh() {
        refreshSuggestions();
    }



    /**
     * An empty message sends no extra, which is the form CheckDbTask uses for the first fill; the
     * commands pass "force_update".
     */
    private void startUpdateService(String msg) {
        Intent intent = new Intent(activity, WordsDataBaseUpdater.class);
        if(!msg.equals("")){
            intent.putExtra(Intent.EXTRA_TEXT ,msg);
        }
        activity.startService(intent);
    }

    /**
     * Copy and Share both read the field text when the button is tapped; Share appends a signature
     * line.
     */
    public void copy2Clipboard(View view) {

        // Create an instance of AlertDialog.Builder
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setIcon(R.drawable.bg_copy)
                .setPositiveButton("Copy", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        appHelper.copyToClipboard(currentText());
                        appHelper.showShortMessage("Copied to Clipboard !!");
                    }
                })
                .setNegativeButton("Share", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        appHelper.shareText(currentText(),"\n\n-Made by Harakat Keyboard");
                        appHelper.showShortMessage("Preparing...");

                    }
                });

        // Create and show the dialog
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Builds the suggestion list in the background. It first takes suffix matches for the typed
     * word, with harakat removed and alef forms normalized. The typed word itself is put on top
     * unless it is already among them. Then come prefix matches chosen by the clean word's length:
     * 4+ letters use findByPrefixes on the first four, 3 use findByAffixes, 2 use findStems, and
     * fewer use getWordList. A prefix query is skipped when its key equals cachedPrefix.
     */
    private class LookupTask extends AsyncTask<String, Integer, List<WordItem>> {
        @Override
        protected List<WordItem> doInBackground(String... strings) {


            WordDao dao = WordsDb.getInstance(activity).getWordDao();
            String sourceWord = strings[0];
            // Stripping harakat lets a partly voweled word match stored forms whatever vowel marks
            // were typed.
            String cleanWord = ArabicText.normalizeAlef(ArabicText.stripHarakat(sourceWord));
            List<WordItem> result = dao.findBySuffixes(cleanWord);

            List<WordItem> result2 = new ArrayList<>();

            // Initialize the manual item added on top
            WordItem manual = new WordItem();
            manual.word = sourceWord;
            // boolean1 marks this item as the typed word rather than a stored entry; onWordClick
            // saves it to the dictionary when tapped.
            manual.boolean1=true;

            // Safety Check for the suffix list
            if (result == null) {
                result = new ArrayList<>();
            }
            // Example: a 5-letter word and then a 6-letter word sharing the first four letters
            // query findByPrefixes once; the second lookup reuses cachedWords.
            if (cleanWord.length() >= 4) {
                // CASE 1: 4+ Letters (Stem Match)
                String prefix = cleanWord.substring(0, 4);
                if (!cachedPrefix.equals(prefix)) {
                    List<WordItem> prefixes = dao.findByPrefixes(prefix);
                    if (prefixes == null) prefixes = new ArrayList<>();
                    cachedWords=prefixes;
                    cachedPrefix=prefix;
                    result2=prefixes;
                }else{
                    result2=cachedWords;
                }
            } else if (cleanWord.length() == 3) {
                // CASE 2: 3 Letters (Broad Affix Match)
                String affix = cleanWord.substring(0, 3);
                if (!cachedPrefix.equals(affix)) {
                    List<WordItem> affixes = dao.findByAffixes(affix);
                    if (affixes == null) affixes = new ArrayList<>();
                    cachedWords=affixes;
                    cachedPrefix=affix;
                    result2=affixes;
                }else{
                    result2=cachedWords;
                }
            } else if (cleanWord.length() == 2) {
                // CASE 3: 2 Letters (Short Scan)
                String shortPrefix = cleanWord.substring(0, 2);
                if (!cachedPrefix.equals(shortPrefix)) {
                    List<WordItem> stems = dao.findStems(shortPrefix);
                    if (stems == null) stems = new ArrayList<>();
                    cachedWords=stems;
                    cachedPrefix=shortPrefix;
                    result2=stems;
                }else{
                    result2=cachedWords;
                }
            }// CASE 4: fewer than 2 letters
            // Under two letters, including an empty word, the whole word list is fetched on every
            // call. cachedWords is replaced and cachedPrefix cleared, so no prefix matches it.
            if (cleanWord.length() < 2){
                result2 = dao.getWordList();
                if (result2 == null)
                    result2 = new ArrayList<>();
                cachedWords=result2;
                cachedPrefix="";
            }

            // Check if our manually added item is actually found in the database 'result'
            boolean alreadyExists = false;
            // Compares the exact typed text, harakat included, against the suffix results only, so
            // the typed word can still appear again among the prefix results.
            for (WordItem item : result) {
                if (item.word.equals(manual.word)) {
                    alreadyExists = true;
                    break;
                }
            }

            // Add the manual suggestion to the top ONLY if it's not already in the list
            if (!alreadyExists) {
                // Index 0 is the first position in the list, which the reversed layout shows at
                // its start.
                result.add(0, manual);
            }
            result.addAll(result2);
            // Return the prepared list to onPostExecute
            return result;
        }

        @Override
        protected void onPostExecute(List<WordItem> result) {
            super.onPostExecute(result);
            appHelper.logDebug(result.size()+" = word size");
            // Update UI here
            wordAdapter.setWords(result);
        }
    }



}
