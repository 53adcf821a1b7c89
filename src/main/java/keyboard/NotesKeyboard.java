/*
 * Shows a fixed-height popup panel that lists text notes over an input connection. It lets the
 * user commit a note's text into the focused field, and it offers editing keys, paste and
 * shortcuts to other screens. The list switches among three views tracked by favMode and
 * historyMode: all notes, favorites and history. Favorites and history are each mirrored as JSON
 * in PreferenceStore. All notes come from a Firestore document cached in preferences, and a
 * separate metadata document is read first to decide whether that cache is current. A horizontal
 * category strip filters the current view by tag.
 */
package keyboard;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputConnection;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brisalix.harakatpad.R;
import com.brisalix.harakatpad.ShareAppAct;
import app.dialog.AndroidHelper;
import app.dialog.FirebaseManager;
import app.dialog.RepeatTouchListener;
import app.prefs.PreferenceStore;
import com.brisalix.harakatpad.fast.Note;
import com.brisalix.harakatpad.fast.NoteF;
import com.brisalix.harakatpad.launcher.LauncherGrpAct;
import com.brisalix.harakatpad.launcher.ThemesAct;
import com.brisalix.harakatpad.quran.QuranOptionsAct;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * The constructor builds the whole view tree and starts loading notes, so setListener must be
 * called before any button that forwards to KeyboardListener is pressed.
 */
public class NotesKeyboard extends PopupWindow {
    private Context context;
    private View parentView, rootView;
    private AndroidHelper uiHelper;
    private InputConnection inputConnection;
    private NoteCardAdapter notesAdapter;
    private RecyclerView notesList;
    private NoteListAdapter quickAdapter;
    private RecyclerView categoryList;
    /**
     * With the shown call paths favMode and historyMode are never both true: showFavorites is
     * reached only when both are false, showHistory clears favMode and sets historyMode, and
     * refreshNotes clears both.
     */
    private boolean favMode=false;
    private boolean historyMode=false;
    /**
     * True only after a fetched or cached note list parsed to a non-empty list; showFavorites
     * checks it before rebuilding stored favorites and history against allNotes.
     */
    private boolean notesLoaded=false;
    private ProgressBar progressBar;
    private Animation outAnim;
    private TextView animText;
    private TextView titleText;
    private ImageView favButton;
    private KeyboardListener listener;
    private PreferenceStore prefs;
    private AppConfigManager remoteConfig;
    /**
     * favNotes and historyNotes are reread from preferences before each change, so the JSON in
     * PreferenceStore is what counts for them; allNotes is replaced in refreshNotes and loadNotes.
     */
    private ArrayList<NoteF> allNotes, favNotes, historyNotes;
    /**
     * Runs when a category in the strip is chosen. It picks the list for the current view, keeps
     * only notes whose tags contain the category's content, and shows a placeholder note when
     * nothing is left. Example: in favorites view with category X, only favorites whose tags
     * contain X are shown, under the favorites title prefix.
     */
    private NoteListAdapter.OnNoteSelectedListener quickListener = (note, position) -> {
        String title="";
        ArrayList<NoteF> currentList;
        if (favMode) {
            currentList=favNotes;
            title = "My Favorite : " + note.content;
        } else if (!historyMode) {
            currentList=allNotes;
            title = context.getString(R.string.quic_no)+note.content;
        } else {
            currentList=historyNotes;
            title = "My History : " + note.content;
        }
        titleText.setText(title);
        // One fixed category text skips filtering and shows the whole current list.
        if(!note.content.equals("\u0643\u064f\u0644\u0651\u064c")) {
            ArrayList <NoteF> catList=new ArrayList <> ();
            for (NoteF n : currentList) {
                uiHelper.logDebug(n.cat+"=="+ note.content+"\n");
                // Notes with null tags are never included in a filtered list.
                if (n.tags !=null){
                 if (note.content != null && n.tags.contains(note.content)) {
                  catList.add(n);
                 }
                }
            }
            currentList=catList;
        }
        // When filtering was skipped, currentList is the shared field list itself, so an empty
        // all, favorites or history list gets the placeholder added to that field.
        if (currentList.isEmpty()) {
            currentList.add(new NoteF().emptyNotes());
        }
        // Each new adapter gets a fresh card listener, so taps and long presses on filtered cards
        // update favorites and history the same way as in the full list.
        notesAdapter = new NoteCardAdapter(context, currentList, createNoteListener());
        notesList.setAdapter(notesAdapter);
        uiHelper.animateView(titleText, R.anim.roll_in_start);
        uiHelper.animateView(notesList, R.anim.roll_in_start);
    };
    /**
     * Inflates and wires the panel, sets full width and the keyboard_height dimension as height,
     * then calls the onSetup hook.
     */
    public NotesKeyboard(View pView, Context hContext, InputConnection ic) {
        super(hContext);
        context = hContext;
        parentView = pView;
        uiHelper = new AndroidHelper(hContext);
        inputConnection = ic;
        // buildView also creates prefs and remoteConfig, which every later method reads, so it
        // must run before anything else here.
        View bkv=buildView();
        setContentView(bkv);
        // Asks for the soft input area to stay visible while this popup is shown.
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        setSize(WindowManager.LayoutParams.MATCH_PARENT, (int) hContext.getResources().getDimension(R.dimen.keyboard_height));
        onSetup();
    }
    /**
     * Picks the layout variant, finds the views and attaches the shared click handler to each
     * button. It ends with refreshNotes(true), which needs titleText, favButton, progressBar,
     * notesList and categoryList already assigned.
     */
    private View buildView() {
        prefs = new PreferenceStore(context);
        remoteConfig = new AppConfigManager(context);
       int lp=R.layout.act_kb_notes;
       // The alternative layout is used when the user has paid access or this input method is the
       // default keyboard.
       if(prefs.hasPaidAccess() || InputMethodChecker.isDefaultKeyboard(context)) {
          lp = R.layout.act_kb_notes_vip;
       }
        rootView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(lp, null, false);
        // From API level O_MR1 up the root view is drawn in software; any exception from
        // setLayerType is ignored so inflation still completes.
        if (uiHelper.getSdkInt() >= android.os.Build.VERSION_CODES.O_MR1) {
            try {
                rootView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            } catch (Exception lx) {
            }
        }
        // Favorites and history start from the JSON stored in preferences.
        favNotes = new NoteF().convertJsonToArray(prefs.getLikeJson());
        historyNotes = new NoteF().convertJsonToArray(prefs.getHistoryJson());
        new NoteF().convertJsonToArray(prefs.getLastCatJson());
        progressBar = rootView.findViewById(R.id.pbNotes);
        notesList = rootView.findViewById(R.id.rvMainCloud);
        categoryList = rootView.findViewById(R.id.rvCatag);
        animText = rootView.findViewById(R.id.tvAnim);
        titleText = rootView.findViewById(R.id.tvTitleRl);
        rootView.findViewById(R.id.bt_open_kb).setOnClickListener(createClickListener(rootView.findViewById(R.id.bt_open_kb)));
        rootView.findViewById(R.id.bt_paste_kb).setOnClickListener(createClickListener(rootView.findViewById(R.id.bt_paste_kb)));
        rootView.findViewById(R.id.bt_refresh_notes).setOnClickListener(createClickListener(rootView.findViewById(R.id.bt_refresh_notes)));
        rootView.findViewById(R.id.bt_share_kb).setOnClickListener(createClickListener(rootView.findViewById(R.id.bt_share_kb)));
        rootView.findViewById(R.id.bt_quran_kb).setOnClickListener(createClickListener(rootView.findViewById(R.id.bt_quran_kb)));
        rootView.findViewById(R.id.bt_sett_kb).setOnClickListener(createClickListener(rootView.findViewById(R.id.bt_sett_kb)));
        favButton = rootView.findViewById(R.id.bt_load_fav);
        favButton.setOnClickListener(createClickListener(rootView.findViewById(R.id.bt_load_fav)));
        rootView.findViewById(R.id.bt_refresh_notes).setOnClickListener(createClickListener(rootView.findViewById(R.id.bt_refresh_notes)));
        rootView.findViewById(R.id.bt_up_kb).setOnClickListener(createClickListener(rootView.findViewById(R.id.bt_up_kb)));
        rootView.findViewById(R.id.bt_down_kb).setOnClickListener(createClickListener(rootView.findViewById(R.id.bt_down_kb)));
        rootView.findViewById(R.id.bt_like_kb).setOnClickListener(createClickListener(rootView.findViewById(R.id.bt_like_kb)));
        rootView.findViewById(R.id.bt_share_kb).setOnClickListener(createClickListener(rootView.findViewById(R.id.bt_share_kb)));
        rootView.findViewById(R.id.bt_photos_kb).setOnClickListener(createClickListener(rootView.findViewById(R.id.bt_photos_kb)));
        rootView.findViewById(R.id.bt_enter_kb).setOnClickListener(createClickListener(rootView.findViewById(R.id.bt_enter_kb)));
        rootView.findViewById(R.id.bt_mynote_kb).setOnClickListener(createClickListener(rootView.findViewById(R.id.bt_mynote_kb)));
        outAnim = AnimationUtils.loadAnimation(context.getApplicationContext(), R.anim.out_to_up);
        // Delete uses a touch listener instead of the shared click handler, so it is the only
        // button here not routed through onButtonClick.
        rootView.findViewById(R.id.bt_del_kb).setOnTouchListener(new RepeatTouchListener(400, 10, v -> deleteChar(v)));
        // Loads notes from the cloud when the panel is first built.
        refreshNotes(true);
        AdHelper.setupAds(prefs, rootView);
        return rootView;
    }
    /**
     * Removes one character before the cursor; any exception from the input connection is
     * swallowed.
     */
    private void deleteChar(View view) {
        try{
            inputConnection.deleteSurroundingText(1, 0);
        }catch(Exception x){
        }
    }

    /**
     * Dispatches on the clicked view's id. bt_open_kb, bt_photos_kb and bt_mynote_kb forward to
     * the listener. The settings, Quran and share buttons start activities with
     * FLAG_ACTIVITY_NEW_TASK.
     */
    private void onButtonClick(View view) {
        int id = view.getId();
        if (id == R.id.bt_open_kb) {
            // onKey is called with null rather than a real key event.
            listener.onKey(null);
        } else if(id ==R.id.bt_photos_kb){
            listener.onCommand("photos");
        } else if (id == R.id.bt_paste_kb) {
            // Commits the clipboard text, or an empty string when there is none, with the cursor
            // placed after it.
            inputConnection.commitText(getClipboardText(), 1);
            showAnimatedText(context.getString(R.string.pasted));
        } else if (id == R.id.bt_sett_kb) {
            Intent intent = new Intent(context.getApplicationContext(), ThemesAct.class);
            intent.addFlags(intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } else if (id == R.id.bt_quran_kb) {
            Intent intent = new Intent(context.getApplicationContext(), QuranOptionsAct.class);
            intent.addFlags(intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } else if (id == R.id.bt_refresh_notes) {
            refreshNotes(true);
        } else if (id == R.id.bt_load_fav) {
            // The favorites button cycles all, then favorites, then history, then back to all; the
            // return to all uses cached notes rather than a cloud fetch.
            if (favMode){
                showHistory();
            }else if (historyMode) {
                refreshNotes(false);
            } else {
                showFavorites();
            }
        } else if (id == R.id.bt_up_kb) {
            // Only ACTION_DOWN is sent for the arrow and enter keys, with no matching ACTION_UP.
            inputConnection.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_UP));
        } else if (id == R.id.bt_down_kb) {
            inputConnection.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN));
        } else if (id == R.id.bt_like_kb) {
            uiHelper.openTarget(LauncherGrpAct.class,null);
        }else if (id == R.id.bt_mynote_kb) {
            listener.onCommand("my_notes");
        } else if (id == R.id.bt_share_kb) {
            Intent intent = new Intent(context.getApplicationContext(), ShareAppAct.class);
            intent.addFlags(intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
        // Enter is checked outside the else-if chain, but view ids differ, so it fires only for
        // bt_enter_kb.
        if (id == R.id.bt_enter_kb) {
            inputConnection.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        }
    }
    /**
     * A tap toggles the note in favorites, and a long press commits its text and updates history.
     * Both callbacks reload their list from preferences first, so a stale in-memory list is not
     * written back.
     */
    private NoteCardAdapter.NoteCardListener createNoteListener() {
        return new NoteCardAdapter.NoteCardListener() {
            @Override
            public void onItemClick(NoteF note, int position) {
                favNotes = new NoteF().convertJsonToArray(prefs.getLikeJson());
                boolean isLike = false;
                // i is read only when isLike is true, and then it holds the index of the last
                // favorite whose id matches.
                int i = 423424;
                int ii = 0;
                for (NoteF f : favNotes) {
                    if (f.id.equals(note.id)) {
                        i = ii;
                        isLike = true;
                    }
                    ii++;
                }
                // An existing favorite is removed; otherwise the note is put first and the
                // Firebase like counter is incremented. Example: favorites [A,B], tapping B gives
                // [A]; tapping C gives [C,A,B].
                if (isLike) {
                    favNotes.remove(i);
                    prefs.setLikeJson(new NoteF().convertArrayToJsonString(favNotes));
                    uiHelper.animateView(favButton, R.anim.rotate_scale);
                }else{
                    uiHelper.animateView(rootView.findViewById(R.id.bt_load_fav), R.anim.rotate_scale);
                    ArrayList <NoteF> l = new ArrayList<>();
                    l.add(note);
                    l.addAll(favNotes);
                    favNotes=l;
                    prefs.setLikeJson(new NoteF().convertArrayToJsonString(favNotes));
                    FirebaseManager.getInstance(context).incrementLikes(note);
               }
            }

            @Override
            public void onItemLongClick(NoteF note, int position, boolean haraka) {
                String text = note.content;
                if(haraka) {
                    text.replaceAll("[\u06e4\u064e\u0650\u064f\u0652\u064b\u064d\u064c\u0670\u0656\u0651]", "");
                    text = text.replaceAll("[\u06e4\u064e\u0650\u064f\u0652\u064b\u064d\u064c\u0670\u0656\u0651]", "");
                }else if(prefs.getUsedCount()%10==0){
                    uiHelper.showLongToast(context.getString(R.string.long_click_for));
                }
                FirebaseManager.getInstance(context).incrementUsedCount(note);
                // A newline is appended so consecutive notes land on separate lines; empty text
                // commits nothing extra.
                if (!text.isEmpty()) {
                    text = text + "\n";
                }
                inputConnection.commitText(text, 1);
                showAnimatedText(text);
                historyNotes = new NoteF().convertJsonToArray(prefs.getHistoryJson());
                boolean isLike = false;
                int i = 423424;
                int ii = 0;
                for (NoteF f : historyNotes) {
                    if (f.id.equals(note.id)) {
                        i = ii;
                        isLike = true;
                    }
                    ii++;
                }
                // A note already in history is removed rather than moved to the front. Example:
                // history [A,B], long press on B gives [A]; long press on C gives [C,A,B].
                if (isLike) {
                    historyNotes.remove(i);
                    prefs.setHistoryJson(new NoteF().convertArrayToJsonString(historyNotes));
                    uiHelper.animateView(favButton, R.anim.rotate_scale);
                }else{
                    uiHelper.animateView(rootView.findViewById(R.id.bt_load_fav), R.anim.rotate_scale);
                    ArrayList <NoteF> l = new ArrayList<>();
                    l.add(note);
                    l.addAll(historyNotes);
                    // History keeps at most 10 entries
                    if (l.size()==11){
                       // Checking for exactly eleven is enough only while the stored history never
                       // holds more than ten, since each insertion adds one note.
                       l.remove(10);
                    }
                    historyNotes=l;
                    prefs.setHistoryJson(new NoteF().convertArrayToJsonString(historyNotes));
               }

            }
        };
    }

    /**
     * Fills the category strip from the stored category JSON and creates the horizontal layout
     * manager only once. It is called again after fresh category or image JSON is stored, so the
     * strip reflects it. Any exception is swallowed.
     */
    private void setupCategories() {
        try {
        if (categoryList.getLayoutManager() == null)
            categoryList.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        quickAdapter = new NoteListAdapter(context, new Note().convertJsonToArray(prefs.getLastCatJson()), quickListener);
        categoryList.setAdapter(quickAdapter);

       }catch (Exception e){
        }
    }

    /**
     * Non-null JSON replaces allNotes; null keeps the list the caller already set. Each enabled
     * remoteConfig flag inserts its note at position 0, so later insertions end up in front.
     * Example: with isTrial and isUpdateRequired set, the list starts with the update note, then
     * createHijriNote's note, then the loaded notes.
     */
    private void loadNotes(String cloudJson) {
        if (cloudJson != null) {
            allNotes = new NoteF().convertJsonToArray(cloudJson);
            notesLoaded = !allNotes.isEmpty();
        }
        if (remoteConfig.isTrial) allNotes.add(0, remoteConfig.createHijriNote(uiHelper));
        if (remoteConfig.isFirstRun) allNotes.add(0, remoteConfig.createPhotosNote(uiHelper));
        if (remoteConfig.isDarkTheme) allNotes.add(0, remoteConfig.createVideoNote(uiHelper));
        if (remoteConfig.isBannerAd) allNotes.add(0, remoteConfig.createPrayerNote(uiHelper));
        if (remoteConfig.isAutoCapitalize) allNotes.add(0, remoteConfig.createQuizNote(uiHelper));
        // The rate note also needs more than ten recorded uses.
        if (remoteConfig.isSoundOn && prefs.getUsedCount() > 10)
            allNotes.add(0, remoteConfig.createRateNote(uiHelper));

        if (remoteConfig.isKeyboardEnabled) allNotes.add(0, remoteConfig.createEmailNote(uiHelper));
        if (remoteConfig.isVipOnly) allNotes.add(0, remoteConfig.createPurchaseNote(uiHelper));
        if (remoteConfig.isUpdateRequired) allNotes.add(0, remoteConfig.createUpdateNote(uiHelper));
        uiHelper.logDebug(remoteConfig.isUpdateRequired + " CurrentPlayStoreVersion fsVersion= " + uiHelper.appVersion);
        notesAdapter = new NoteCardAdapter(context, allNotes, createNoteListener());
        notesList.setAdapter(notesAdapter);
         // Restores the saved active category selection, using the quickAdapter that
         // setupCategories created.
         quickAdapter.selectByContent(prefs.getActiveCat());
    }

    /**
     * The rebuild below runs only once notes have loaded and the stored data version differs from the app version. Both
     * version codes are then set to the app version, so it runs once per version.
     */
    private void showFavorites() {
        if (notesLoaded && prefs.getDataVersionCode()!=uiHelper.appVersion) {
            if (prefs.getLikeJson() != null && !prefs.getLikeJson().isEmpty()) {
                // Stored favorites are parsed as Note only to test ids. They are replaced by
                // matching entries of allNotes, in allNotes order, and ids no longer present are
                // dropped.
                ArrayList<Note> nnotes = new Note().convertJsonToArray(prefs.getLikeJson());
                favNotes = new ArrayList<>();
                for (NoteF n : allNotes) {
                    if (n != null && n.id != null) {
                        if(Note.hasId(nnotes, n.id)) {
                            favNotes.add(n);
                        }
                    }
                }
                prefs.setLikeJson(new NoteF().convertArrayToJsonString(favNotes));
            }
            if (prefs.getHistoryJson() != null && !prefs.getHistoryJson().isEmpty()) {
                ArrayList<Note> nnotes = new Note().convertJsonToArray(prefs.getHistoryJson());
                historyNotes = new ArrayList<>();
                for (NoteF n : allNotes) {
                    if (n != null && n.id != null) {
                        if(Note.hasId(nnotes, n.id)) {
                            historyNotes.add(n);
                        }
                    }
                }
                prefs.setHistoryJson(new NoteF().convertArrayToJsonString(historyNotes));
            }
            prefs.setDataVersionCode(uiHelper.appVersion);
            // The general version code is also set to the app version here.
            prefs.setVersionCode(uiHelper.appVersion);
        }
        // historyMode is left unchanged because this method is reached only from the all-notes
        // view.
        favMode = true;
        titleText.setText(R.string.my_favrts);
        Picasso.get().load(R.drawable.history).into(favButton);
        // Favorites are reread from preferences, so the view shows any rebuild above and taps made
        // since.
        if (prefs.getLikeJson()!= null) {
            favNotes = new NoteF().convertJsonToArray(prefs.getLikeJson());
        } else {
            favNotes.add(new NoteF().emptyFavNotes());
        }
        notesAdapter = new NoteCardAdapter(context, favNotes, createNoteListener());
        notesList.setAdapter(notesAdapter);
    }
    /**
     * Entered from favorites view. History is reread from preferences, newest first as the
     * long-press handler writes it.
     */
    private void showHistory() {
        favMode = false;
        historyMode = true;
        titleText.setText(R.string.my_hist);
        Picasso.get().load(R.drawable.note2).into(favButton);
        if (prefs.getHistoryJson() != null) {
            historyNotes = new NoteF().convertJsonToArray(prefs.getHistoryJson());
        } else {
            historyNotes.add(new NoteF().emptyNotes());
        }
        notesAdapter = new NoteCardAdapter(context, historyNotes, createNoteListener());
        notesList.setAdapter(notesAdapter);
    }

    /**
     * Resets to the all-notes view and reloads notes. When offline, without paid access and with
     * no cached list, only a no-internet note is shown. With cloud true it reads the metadata
     * document and either uses the cache or downloads the full list; with cloud false it uses the
     * cache directly.
     */
    private void refreshNotes(boolean cloud) {
        favMode = false;
        historyMode = false;
        titleText.setText(R.string.all_notes);
        // setupCategories runs first so quickAdapter exists before loadNotes or the offline branch
        // calls selectByContent.
        setupCategories();
        Picasso.get().load(R.drawable.ic_fav_done).into(favButton);
        progressBar.setVisibility(View.GONE);
        allNotes = new ArrayList<>();
        // Cleared so showFavorites does not rebuild favorites against a list that is still
        // loading.
        notesLoaded = false;
        favNotes = new NoteF().convertJsonToArray(prefs.getLikeJson());
        if (notesList.getLayoutManager() == null)
            notesList.setLayoutManager(new LinearLayoutManager(context));

        FirebaseManager firebase = new FirebaseManager(context);
        if (uiHelper.isOffline() && !prefs.hasPaidAccess() && prefs.getLastJson().isEmpty()) {
            allNotes.add(new NoteF().noInternetNote());
            notesAdapter = new NoteCardAdapter(context, allNotes, createNoteListener());
            notesList.setAdapter(notesAdapter);
            quickAdapter.selectByContent(prefs.getActiveCat());
            return;
        }
        allNotes.clear();
        if (cloud) {
            progressBar.setVisibility(View.VISIBLE);
            // The update_info document carries an updated marker and remote config flags. The
            // flags are applied before either load path, so loadNotes sees their current values.
            firebase.dataThreeRef.document("update_info").get().addOnSuccessListener(new com.google.android.gms.tasks.OnSuccessListener<com.google.firebase.firestore.DocumentSnapshot>() {
                @Override
                public void onSuccess(com.google.firebase.firestore.DocumentSnapshot doc) {
                    if (doc.exists()) {
                        String cloudUpdatedAt = doc.getString("updated");
                        remoteConfig.applyRemoteConfig(doc);
                        // The cache is used only when the cloud marker equals the stored one and
                        // the data version equals the app version. Example: a matching marker with
                        // a data version from an older app version still goes to the download
                        // branch.
                        if (cloudUpdatedAt != null && cloudUpdatedAt.equals(prefs.getLastUpdateJson()) && prefs.getDataVersionCode()==uiHelper.appVersion) {
                            loadNotes(prefs.getLastJson());
                        } else {
                            if (cloudUpdatedAt != null) {
                                // The json document supplies the notes in all, plus updated, cats
                                // and img_json.
                                firebase.dataThreeRef.document("json").get().addOnSuccessListener(new com.google.android.gms.tasks.OnSuccessListener<com.google.firebase.firestore.DocumentSnapshot>() {
                                    @Override
                                    public void onSuccess(com.google.firebase.firestore.DocumentSnapshot freshDoc) {
                                        if (freshDoc.exists()) {
                                            if (freshDoc.getString("all") != null) {
                                                // allNotes is set here, and loadNotes(null) later
                                                // adds config notes on top of it without parsing
                                                // again.
                                                allNotes = new NoteF().convertJsonToArray(freshDoc.getString("all"));
                                                notesLoaded = !allNotes.isEmpty();
                                                // The marker stored is the one from the json
                                                // document, not from update_info.
                                                prefs.setLastUpdateJson(freshDoc.getString("updated"));
                                                prefs.setLastJsonValue(freshDoc.getString("all"));
                                                if (freshDoc.getString("cats") != null) {
                                                    prefs.setLastCatJson(freshDoc.getString("cats"));
                                                    setupCategories();
                                                }
                                                if (freshDoc.getString("img_json") != null) {
                                                    prefs.setLastImgJsonValue(freshDoc.getString("img_json"));
                                                    setupCategories();
                                                }
                                            }
                                        } else {
                                            // A missing json document shows a placeholder note
                                            // instead of a list.
                                            allNotes.add(new NoteF().emptyNotes());
                                        }
                                        loadNotes(null);
                                        progressBar.setVisibility(View.GONE);
                                    }
                                }).addOnFailureListener(new com.google.android.gms.tasks.OnFailureListener() {
                                    @Override
                                    public void onFailure(Exception exception) {
                                        // On a failed download the spinner stops and the list
                                        // keeps its previous adapter.
                                        uiHelper.showInfoToast(exception.getMessage());
                                        progressBar.setVisibility(View.GONE);
                                    }
                                });
                            } else {
                                allNotes.add(new NoteF().emptyNotes());
                                progressBar.setVisibility(View.GONE);
                                loadNotes(null);
                            }
                            return;
                        }
                    }
                    // This is reached after the cached path or when doc.exists() is false. In the
                    // second case no notes are loaded and the list keeps its previous adapter.
                    progressBar.setVisibility(View.GONE);
                }
            }).addOnFailureListener(new com.google.android.gms.tasks.OnFailureListener() {
                @Override
                public void onFailure(Exception exception) {
                    uiHelper.showInfoToast(exception.getMessage());
                    progressBar.setVisibility(View.GONE);
                }
            });
        } else {
            // The non-cloud refresh, used when cycling back from history, reads the cached JSON.
            loadNotes(prefs.getLastJson());
            progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Shows text in the overlay view and hides the view when the shared outAnim ends; each call
     * replaces the animation's listener with a new one.
     */
    public void showAnimatedText(String text) {
        animText.setText(text);
        animText.setVisibility(View.VISIBLE);
        animText.startAnimation(outAnim);
        outAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                animText.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
       });
    }
    /**
     * The view argument is ignored; the returned lambda dispatches on whichever view was actually
     * clicked.
     */
    public View.OnClickListener createClickListener(View view) {
       return v -> onButtonClick(v);
    }

    /**
     * Returns the text of the first clip item, or an empty string when there is no clip, no text,
     * or any exception.
     */
    public String getClipboardText() {
        String text = "";
        try {
          ClipboardManager clipboard = (ClipboardManager) context.getApplicationContext().getSystemService(Context.CLIPBOARD_SERVICE);
          if (clipboard != null && clipboard.hasPrimaryClip()) {
            ClipData clipData = clipboard.getPrimaryClip();
            if (clipData != null) {
                ClipData.Item item = clipboard.getPrimaryClip().getItemAt(0);
                if (item.getText() != null) {
                    text = item.getText().toString();
                }
            }
          }
        } catch (Exception e) {
        }
        return text;
    }
    public void setListener(KeyboardListener listener) {
        this.listener = listener;
    }
    /**
     * Empty hook called at the end of the constructor, after the view is built.
     */
    public void onSetup() {
    }
    public void setSize(int width, int height) {
        setWidth(width);
        setHeight(height);
    }
    /**
     * Implemented by the host to receive onKey(null) from the open-keyboard button and onCommand
     * with "photos" or "my_notes".
     */
    public interface KeyboardListener {
        void onKey(KeyEvent keyEvent);
        void onCommand(String command);
   }
}
