/*
 * Shows a keyboard-height popup of downloadable images: a horizontal category strip, a two-column
 * image grid and keyboard keys that write into the given InputConnection. The constructor builds
 * the view, and createView ends with loadImageNotes(true). That method may read the Firestore
 * documents "update_info" and then "json", caches the results as JSON in PreferenceStore and
 * refills the grid through loadNotes and setupMainRecycler. Tapping an image records it in history
 * and hands it to ImageDownloader; the download listener passes the file to
 * ActionListener.onOpenFile, and openPendingFile later scans and shares it. The showingFavorites
 * and showingHistory flags choose which of the three shared lists the grid and the category filter
 * use.
 */
package keyboard;

import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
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

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.brisalix.harakatpad.R;
import com.brisalix.harakatpad.ShareAppAct;
import com.brisalix.harakatpad.fast.Note;
import com.brisalix.harakatpad.fast.NoteF;
import com.brisalix.harakatpad.launcher.LauncherGrpAct;
import com.brisalix.harakatpad.launcher.ThemesAct;
import com.brisalix.harakatpad.quran.QuranOptionsAct;
import com.squareup.picasso.Picasso;

import app.dialog.AndroidHelper;
import app.dialog.FirebaseManager;
import app.dialog.RepeatTouchListener;
import app.prefs.ImageDownloader;
import app.prefs.PreferenceStore;

import java.io.File;
import java.util.ArrayList;

import pl.droidsonroids.gif.GifImageView;

import com.google.android.gms.tasks.OnSuccessListener;

/**
 * The popup owns all its views and lists, and only talks to its host through ActionListener, so
 * setListener must be called before any button, download or category path reaches actionListener.
 */
public class ImageKeyboardWindow extends PopupWindow {

    /**
     * Dereferenced without a null check in createButtonListener and openFile, so it has to be set
     * through setListener before the user can tap keys or images.
     */
    private ActionListener actionListener;

    private Context context;
    private PreferenceStore settings;
    private AndroidHelper androidHelper;
    private TextView titleText, animText;
    /**
     * The last file handed over by the download listener; openFile writes it and openPendingFile
     * reads it later to scan and share it.
     */
    private File pendingFile;
    private View anchorView, rootView;
    private RecyclerView categoryRecycler, mainRecycler;
    private NoteImageAdapter noteAdapter;
    private NoteListAdapter categoryAdapter;
    private ProgressBar progressBar;
    /**
     * Set in onGifClick before the download starts, so that openFile can pass the tapped note
     * together with the finished file.
     */
    private NoteF selectedNote;
    private Animation outAnimation;
    /**
     * Main image list; loadImageNotes replaces it with a new list on each call, and the category
     * filter reads it while neither mode flag is set.
     */
    private ArrayList<NoteF> imageNotes;
    /**
     * Favorites and history mirror the JSON stored in settings; the click handlers re-read that
     * JSON before changing the lists and write it back right after.
     */
    private ArrayList<NoteF> favoriteNotes;
    private ArrayList<NoteF> historyNotes;
    private InputConnection inputConnection;

    private ImageView favButton;
    /**
     * Both flags false means the main list. The favorite button moves through main, favorites,
     * history and back to main by changing these flags.
     */
    private boolean showingFavorites = false;
    private boolean showingHistory = false;
    /**
     * Default extension, replaced by the tapped note's cat field in onGifClick and appended to the
     * note id to form the download file name.
     */
    private String imageExtension = ".gif";

    /**
     * Overlay shown by setLoading while a download runs.
     */
    private GifImageView alertImage;

    /**
     * Builds the content view right away, so createView and its first loadImageNotes(true) request
     * run during construction; width fills the parent and height comes from
     * R.dimen.keyboard_height.
     */
    public ImageKeyboardWindow(View anchorView, Context context, InputConnection inputConnection) {
        super(context);
        this.context = context;
        this.anchorView = anchorView;
        this.androidHelper = new AndroidHelper(context);
        this.inputConnection = inputConnection;
        setContentView(createView());
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        setSize(WindowManager.LayoutParams.MATCH_PARENT, (int) context.getResources().getDimension(R.dimen.keyboard_height));
    }

    /**
     * Chooses the VIP layout when the user is premium or VipUtils reports VIP, then finds every
     * view before loadImageNotes runs, because that method writes to titleText, progressBar,
     * favButton and categoryRecycler.
     */
    private View createView() {
        settings = new PreferenceStore(context);
        int kbViwId = (settings.isPremium() || VipUtils.isVip(context)) ? R.layout.act_kb_imgs_vip : R.layout.act_kb_imgs;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        rootView = inflater.inflate(kbViwId, null, false);
        // On API 27 and above the root view is drawn in a software layer; any exception from that
        // call is ignored and the default layer stays.
        if (androidHelper.getSdkVersion() >= Build.VERSION_CODES.O_MR1) {
            try {
                rootView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            } catch (Exception e) {
            }
        }

        favoriteNotes = new NoteF().convertJsonToArray(settings.getFavoritesJson());
        historyNotes = new NoteF().convertJsonToArray(settings.getHistoryJson());
        ArrayList<NoteF> myNotes = new NoteF().convertJsonToArray(settings.getCategoriesJson());
        alertImage = rootView.findViewById(R.id.tvSendAlertImg);
        progressBar = rootView.findViewById(R.id.pbNotes);
        mainRecycler = rootView.findViewById(R.id.rvMainCloud);
        // imageNotes has not been filled yet at this point; the adapter set here is replaced once
        // loadImageNotes builds the list.
        noteAdapter = new NoteImageAdapter(context, imageNotes, createNoteListener());
        mainRecycler.setAdapter(noteAdapter);
        categoryRecycler = rootView.findViewById(R.id.rvCatag);
        animText = rootView.findViewById(R.id.tvAnim);
        titleText = rootView.findViewById(R.id.tvTitleRl);

        // Each listener from createButtonListener switches on the id of the clicked view, not on
        // the view passed in, so every button can share the same dispatch code.
        rootView.findViewById(R.id.bt_open_kb).setOnClickListener(createButtonListener(rootView.findViewById(R.id.bt_open_kb)));
        rootView.findViewById(R.id.bt_paste_kb).setOnClickListener(createButtonListener(rootView.findViewById(R.id.bt_paste_kb)));
        rootView.findViewById(R.id.bt_refresh_notes).setOnClickListener(createButtonListener(rootView.findViewById(R.id.bt_refresh_notes)));
        rootView.findViewById(R.id.bt_share_kb).setOnClickListener(createButtonListener(rootView.findViewById(R.id.bt_share_kb)));
        rootView.findViewById(R.id.bt_sett_kb).setOnClickListener(createButtonListener(rootView.findViewById(R.id.bt_sett_kb)));
        favButton = rootView.findViewById(R.id.bt_load_fav);
        favButton.setOnClickListener(createButtonListener(rootView.findViewById(R.id.bt_load_fav)));
        rootView.findViewById(R.id.bt_refresh_notes).setOnClickListener(createButtonListener(rootView.findViewById(R.id.bt_refresh_notes)));

        rootView.findViewById(R.id.bt_up_kb).setOnClickListener(createButtonListener(rootView.findViewById(R.id.bt_up_kb)));
        rootView.findViewById(R.id.bt_down_kb).setOnClickListener(createButtonListener(rootView.findViewById(R.id.bt_down_kb)));
        rootView.findViewById(R.id.bt_like_kb).setOnClickListener(createButtonListener(rootView.findViewById(R.id.bt_like_kb)));
        rootView.findViewById(R.id.bt_share_kb).setOnClickListener(createButtonListener(rootView.findViewById(R.id.bt_share_kb)));
        rootView.findViewById(R.id.bt_emoji_kb).setOnClickListener(createButtonListener(rootView.findViewById(R.id.bt_emoji_kb)));
        rootView.findViewById(R.id.bt_enter_kb).setOnClickListener(createButtonListener(rootView.findViewById(R.id.bt_enter_kb)));
        rootView.findViewById(R.id.bt_mynote_kb).setOnClickListener(createButtonListener(rootView.findViewById(R.id.bt_mynote_kb)));

        // Loaded once and reused by showAnimText for every paste notice.
        outAnimation = android.view.animation.AnimationUtils.loadAnimation(context.getApplicationContext(), R.anim.out_to_up);
        // Holding the delete key keeps calling this through RepeatTouchListener; each call removes
        // one character before the cursor, and errors from a closed connection are ignored.
        rootView.findViewById(R.id.bt_del_kb).setOnTouchListener(new RepeatTouchListener(400, 10, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    inputConnection.deleteSurroundingText(1, 0);
                } catch (Exception e) {
                }
            }
        }));

        // Runs last so that all fields it uses have been found; it also triggers the first network
        // request.
        loadImageNotes(true);
        AdHelper.setupAds(settings, rootView);
        return rootView;
    }


    ///////////////////////////////////////////////////////////////

    private void shareImage(File file, Uri uri) {
        // Does nothing for a null file. The FileProvider uri with authority "<package>.provider"
        // is computed and logged next to the scanner uri, while the intent itself carries the
        // scanner uri.
        if (file != null) {
            Uri uriFile = androidx.core.content.FileProvider.getUriForFile(this.context.getApplicationContext(), this.androidHelper.getPackageName() + ".provider", file);
            androidHelper.logDebug(uriFile.toString() + "\n" + uri.toString());

            Intent intent = new Intent(android.content.Intent.ACTION_SEND);
            intent.putExtra(android.content.Intent.EXTRA_STREAM, uri);
            // From API 23 the same uri is also put under EXTRA_PROCESS_TEXT.
            if (Build.VERSION.SDK_INT >= 23)
                intent.putExtra(android.content.Intent.EXTRA_PROCESS_TEXT, uri);
            intent.setType("image/*");
            // The receiver gets read access to the uri; FLAG_ACTIVITY_NEW_TASK is needed because
            // startActivity is called from a context that need not be an Activity.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                context.startActivity(intent);
            } catch (ActivityNotFoundException ex) {
                androidHelper.showLongToast(ex.getLocalizedMessage());
            }
        }
    }

    // Scans the file and shares it once the media scanner reports its uri
    private void scanMedia(final File file) {
        // The client starts its work from its instance initializer, so creating it is enough:
        // connect leads to onMediaScannerConnected, which scans the file, and onScanCompleted
        // disconnects and shares.
        MediaScannerConnection.MediaScannerConnectionClient mediaScannerConnectionClient = new MediaScannerConnection.MediaScannerConnectionClient() {
            private MediaScannerConnection scanner = null;

            {
                // The connection is created inside the client so that `this` is the callback, and
                // it is stored before connect so the callbacks can use it.
                this.scanner = new MediaScannerConnection(context, this);
                this.scanner.connect();
            }

            public void onMediaScannerConnected() {
                scanner.scanFile(file.toString(), null);
            }

            public void onScanCompleted(String path, Uri uri) {
                // Any exception here, such as a null uri reaching toString, is swallowed and the
                // share is skipped.
                try {
                    scanner.disconnect();
                    androidHelper.logDebug(uri.toString());
                    shareImage(file, uri);
                } catch (final Exception e) {
                }
            }
        };
    }

    ///////////////////////////////////////////////
    private NoteImageAdapter.NoteImageListener createNoteListener() {
        // Toggles the tapped note in favorites by id. The scan keeps the last matching index; a
        // found note is removed, and a new one is put first. Example: favorites [A, B], tap C
        // gives [C, A, B], then tap A gives [C, B].
        return new NoteImageAdapter.NoteImageListener() {
            @Override
            public void onItemClick(NoteF note, int i) {
                favoriteNotes = new NoteF().convertJsonToArray(settings.getFavoritesJson());
                boolean isFound = false;
                // 423424 stands for "not found"
                int foundAt = 423424;
                int j = 0;
                for (NoteF n : favoriteNotes) {
                    if (n.id.equals(note.id)) {
                        isFound = true;
                        foundAt = j;
                    }
                    j++;
                }
                if (isFound) {
                    favoriteNotes.remove(foundAt);
                    settings.setFavoritesJson(new NoteF().convertArrayToJsonString(favoriteNotes));
                    androidHelper.animateView(favButton, R.anim.rotate_scale);
                } else {
                    // The remote like count is only incremented when a note is added, not when it
                    // is removed.
                    FirebaseManager.getInstance(context).incrementLikes(note);
                    androidHelper.animateView(rootView.findViewById(R.id.bt_load_fav), R.anim.rotate_scale);
                    final ArrayList<NoteF> recentItems = new ArrayList<>();
                    recentItems.add(note);
                    recentItems.addAll(favoriteNotes);
                    favoriteNotes = recentItems;
                    settings.setFavoritesJson(new NoteF().convertArrayToJsonString(favoriteNotes));
                }
            }

            @Override
            public void onGifClick(NoteF noteGif, int i, GifImageView gifImageView) {
                selectedNote = noteGif;
                try {
                    imageExtension = selectedNote.cat;
                } catch (Exception e) {

                }
                String[] url = new String[2];
                url[0] = noteGif.content;
                url[1] = noteGif.id + imageExtension;

                File myFile = new File(Environment.getExternalStorageDirectory() + "/harakat/" + noteGif.id + imageExtension);
                // The remote url is the note's content and the local name is id plus extension;
                // the listener from createDownloadListener drives the overlay and openFile.
                ImageDownloader downloader = new ImageDownloader(context, url[0], url[1], createDownloadListener());
                ///////////////////////////////////////////
                boolean isFound = false;
                int foundAt = 423424;
                int j = 0;
                // History is re-read from settings first. An id already present is removed and not
                // added again; a new id goes to the front.
                historyNotes = new NoteF().convertJsonToArray(settings.getHistoryJson());
                for (NoteF n : historyNotes) {
                    if (n.id.equals(noteGif.id)) {
                        isFound = true;
                        foundAt = j;
                    }
                    j++;
                }
                if (isFound) {
                    historyNotes.remove(foundAt);
                    settings.setHistoryJson(new NoteF().convertArrayToJsonString(historyNotes));
                    androidHelper.animateView(favButton, R.anim.rotate_scale);
                } else {
                    androidHelper.animateView(rootView.findViewById(R.id.bt_load_fav), R.anim.rotate_scale);
                    final ArrayList<NoteF> recentItems = new ArrayList<>();
                    recentItems.add(noteGif);
                    recentItems.addAll(historyNotes);
                    // History keeps at most 10 items
                    if (recentItems.size() == 11) {
                        recentItems.remove(10);
                    }
                    historyNotes = recentItems;
                    settings.setHistoryJson(new NoteF().convertArrayToJsonString(historyNotes));
                }
            }
        };
    }

    /**
     * Sets the horizontal layout manager only once and then builds a fresh adapter from the
     * categories JSON each time. categoryClickListener is a field initializer, so it is already
     * set when createView calls this; any exception leaves the previous adapter in place.
     */
    private void refreshCategories() {
        try {
            if (categoryRecycler.getLayoutManager() == null) {
                categoryRecycler.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
            }
            ArrayList<Note> catList = new Note().convertJsonToArray(settings.getCategoriesJson());
            categoryAdapter = new NoteListAdapter(context, catList, categoryClickListener);
            categoryRecycler.setAdapter(categoryAdapter);
        } catch (Exception e) {
        }
    }

    /**
     * onStart shows the loading overlay; onFinish hides it and forwards the file to openFile even
     * when it is null, in which case it only logs first.
     */
    private ImageDownloader.DownloadListener2 createDownloadListener() {

        return new ImageDownloader.DownloadListener2() {
            @Override
            public void onStart() {
                setLoading(true);
            }

            @Override
            public void onFinish(File folder, String str, boolean b) {
                setLoading(false);
                if (folder == null) {
                    androidHelper.logDebug("result null");
                }
                openFile(folder);
            }
        };
    }


    /**
     * Remembers the file for openPendingFile, shows the "opening" toast and hands the file and
     * selectedNote to the host.
     */
    private void openFile(final File file) {
        this.pendingFile = file;
        androidHelper.showLongToast(this.context.getString(R.string.opening));
        actionListener.onOpenFile(pendingFile, selectedNote);
    }

    /**
     * A null argument keeps the current imageNotes, which the second request path has already
     * filled; a non-null one is parsed into a new list. Afterwards the grid is rebuilt and the
     * saved category is selected again in categoryAdapter.
     */
    private void loadNotes(String importJson) {
        if (importJson != null) {
            imageNotes = new NoteF().convertJsonToArray(importJson);
        }
        noteAdapter = new NoteImageAdapter(context, imageNotes, createNoteListener());
        setupMainRecycler();
        // Keep the same category selected after reloading
        categoryAdapter.selectByContent(settings.getSelectedCategory());
    }

    /**
     * Each call installs a new two-column vertical staggered grid; gap strategy 0 is
     * GAP_HANDLING_NONE, so items are not moved to close gaps.
     */
    private void setupMainRecycler() {
        if (mainRecycler != null) {
            StaggeredGridLayoutManager manager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
            manager.setGapStrategy(0);
            mainRecycler.setLayoutManager(manager);
            mainRecycler.setItemAnimator(new DefaultItemAnimator());
            mainRecycler.setAdapter(noteAdapter);
        }
    }

    /**
     * Before switching to favorites, runs a one-time pass per app version. For each main note with
     * an id found in the stored favorites or history, the note is appended to that list and the
     * list is saved.
     */
    private void showFavorites() {
        // Rebuild stored favorites and history when the saved version differs from the app version
        if (settings.getSavedVersion() != androidHelper.appVersion) {
            if (settings.getFavoritesJson() != null && !settings.getFavoritesJson().isEmpty()) {
                ArrayList<Note> convertedFavs = new Note().convertJsonToArray(settings.getFavoritesJson());
                for (NoteF n : imageNotes) {
                    if (n != null && n.id != null) {
                        if (convertedFavs.contains(n.id)) {
                            favoriteNotes.add(n);
                        }
                    }
                }
                settings.setFavoritesJson(new NoteF().convertArrayToJsonString(favoriteNotes));
            }

            if (settings.getHistoryJson() != null && !settings.getHistoryJson().isEmpty()) {
                ArrayList<Note> convertedHist = new Note().convertJsonToArray(settings.getHistoryJson());
                for (NoteF n : imageNotes) {
                    if (n != null && n.id != null) {
                        if (convertedHist.contains(n.id)) {
                            historyNotes.add(n);
                        }
                    }
                }
                settings.setHistoryJson(new NoteF().convertArrayToJsonString(historyNotes));
            }

            // Within this class the saved version is written only here, so until favorites are
            // opened after a version change, loadImageNotes takes the second-request path even
            // when the online key matches.
            settings.setSavedVersion(androidHelper.appVersion);
        }

        // The favorite button now shows the history icon, the next mode in the cycle; with no
        // stored favorites JSON a placeholder is appended to the current list.
        showingFavorites = true;
        titleText.setText(R.string.my_favrts);
        Picasso.get().load(R.drawable.history).into(favButton);
        if (settings.getFavoritesJson() != null) {
            favoriteNotes = new NoteF().convertJsonToArray(settings.getFavoritesJson());
        } else {
            favoriteNotes.add(new NoteF().emptyFavNotes());
        }

        noteAdapter = new NoteImageAdapter(context, favoriteNotes, createNoteListener());
        setupMainRecycler();
    }

    /**
     * Clears the favorites flag so the next tap returns to the main list, and shows the note icon;
     * with no stored history JSON a placeholder is appended.
     */
    private void showHistory() {
        showingFavorites = false;
        showingHistory = true;
        titleText.setText(R.string.my_hist);
        Picasso.get().load(R.drawable.note2).into(favButton);
        if (settings.getHistoryJson() != null) {
            historyNotes = new NoteF().convertJsonToArray(settings.getHistoryJson());
        } else {
            historyNotes.add(new NoteF().emptyNotes());
        }

        noteAdapter = new NoteImageAdapter(context, historyNotes, createNoteListener());
        setupMainRecycler();
    }

    /**
     * Resets to the main list and rebuilds the categories. With updateFromServer it makes a first
     * request for "update_info". When onlineKey equals settings.getUpdatedKey() and the saved
     * version equals androidHelper.appVersion, the cached images JSON is shown without a second request. A
     * non-null onlineKey that differs triggers a second request for "json", and a null one shows
     * the empty placeholder. Without updateFromServer the cached JSON is shown directly.
     */
    private void loadImageNotes(final boolean updateFromServer) {
        showingFavorites = false;
        showingHistory = false;
        titleText.setText(this.context.getString(R.string.quick_images));
        refreshCategories();
        Picasso.get().load(R.drawable.ic_fav_done).into(favButton);
        progressBar.setVisibility(View.VISIBLE);
        // Resets the main list and re-reads favorites so that the category filter in main mode
        // starts from fresh data.
        imageNotes = new ArrayList<>();
        favoriteNotes = new NoteF().convertJsonToArray(settings.getFavoritesJson());

        final FirebaseManager firebase = new FirebaseManager(context);

        // Offline, non-premium and with no cached images: shows the no-internet placeholder and
        // skips every request. getImagesJson is expected to be non-null here.
        if (androidHelper.isOffline() && !settings.isPremium() && settings.getImagesJson().isEmpty()) {
            imageNotes.add(new NoteF().noInternetNote());
            noteAdapter = new NoteImageAdapter(context, imageNotes, createNoteListener());
            setupMainRecycler();
            categoryAdapter.selectByContent(settings.getSelectedCategory());
            progressBar.setVisibility(View.GONE);
            return;
        }
        imageNotes.clear();

        if (updateFromServer) {
            firebase.dataThreeRef
                    .document("update_info")
                    .get().addOnSuccessListener(new OnSuccessListener<com.google.firebase.firestore.DocumentSnapshot>() {
                        @Override
                        public void onSuccess(com.google.firebase.firestore.DocumentSnapshot documentSnapshot) {
                            if (documentSnapshot.exists()) {
                                String onlineKey = documentSnapshot.getString("updated");
                                documentSnapshot.getBoolean("power");
                                // Cache hit: the online key matches the stored one and the saved
                                // version matches the app, so the cached images JSON is shown.
                                if (onlineKey != null && onlineKey.equals(settings.getUpdatedKey()) && settings.getSavedVersion() == androidHelper.appVersion) {
                                    loadNotes(settings.getImagesJson());
                                } else if (onlineKey != null) {
                                    firebase.dataThreeRef
                                            .document("json")
                                            .get().addOnSuccessListener(new OnSuccessListener<com.google.firebase.firestore.DocumentSnapshot>() {
                                                @Override
                                                public void onSuccess(com.google.firebase.firestore.DocumentSnapshot documentSnapshot) {
                                                    if (documentSnapshot.exists()) {
                                                        String imgJson = documentSnapshot.getString("all");
                                                        if (imgJson != null) {
                                                            // The key, the full JSON, the categories and the
                                                            // images are each stored only when present; without
                                                            // img_json, imageNotes stays the empty list created
                                                            // at the start of this method.
                                                            settings.setUpdatedKey(documentSnapshot.getString("updated"));
                                                            settings.setAllJson(documentSnapshot.getString("all"));

                                                            if (documentSnapshot.getString("cats") != null) {
                                                                settings.setCategoriesJson(documentSnapshot.getString("cats"));
                                                                refreshCategories();
                                                            }
                                                            if (documentSnapshot.getString("img_json") != null) {
                                                                imageNotes = new NoteF().convertJsonToArray(documentSnapshot.getString("img_json"));
                                                                settings.setImagesJson(documentSnapshot.getString("img_json"));
                                                                refreshCategories();
                                                            }
                                                        }
                                                    } else {
                                                        // Missing "json" document: only the placeholder is
                                                        // shown.
                                                        imageNotes.add(new NoteF().emptyNotes());
                                                    }
                                                    // Passes null so loadNotes keeps the list built just
                                                    // above instead of parsing again.
                                                    loadNotes(null);
                                                    progressBar.setVisibility(View.GONE);
                                                }
                                            })
                                            .addOnFailureListener(new com.google.android.gms.tasks.OnFailureListener() {
                                                @Override
                                                public void onFailure(Exception e) {
                                                    androidHelper.showInfoToast(e.getMessage());
                                                    progressBar.setVisibility(View.GONE);
                                                }
                                            });
                                    // Returns so the progress bar is not hidden before the second
                                    // request finishes; that request's own callbacks hide it.
                                    return;
                                } else {
                                    // No "updated" key online: shows the placeholder list.
                                    imageNotes.add(new NoteF().emptyNotes());
                                    progressBar.setVisibility(View.GONE);
                                    loadNotes(null);
                                    return;
                                }
                            }
                            // Reached only when "update_info" does not exist; the spinner is
                            // hidden and the grid is left as it was.
                            progressBar.setVisibility(View.GONE);
                        }
                    })
                    .addOnFailureListener(new com.google.android.gms.tasks.OnFailureListener() {
                        @Override
                        public void onFailure(Exception e) {
                            androidHelper.showInfoToast(e.getMessage());
                            progressBar.setVisibility(View.GONE);
                        }
                    });
        } else {
            // Without a server update the cached images JSON is shown directly, which is the path
            // taken when returning from history.
            loadNotes(settings.getImagesJson());
            progressBar.setVisibility(View.GONE);
        }
    }

    // When category is clicked
    private NoteListAdapter.OnNoteSelectedListener categoryClickListener =
            new NoteListAdapter.OnNoteSelectedListener() {
                // Takes the list of the current mode and a title prefix, then keeps the notes
                // whose tags contain the category text.
                @Override
                public void onNoteSelected(Note note, int index) {

                    ArrayList<NoteF> notes = imageNotes;
                    String keyData = context.getString(R.string.quick_images) + note.content;
                    if (showingFavorites) {
                        notes = favoriteNotes;
                        keyData = "My Favorite : " + note.content;
                    } else if (showingHistory) {
                        notes = historyNotes;
                        keyData = "My History : " + note.content;
                    }


                    titleText.setText(keyData);
                    // Filter by tag unless the "all" category is selected
                    if (!note.content.equals("\u0643\u064f\u0644\u0651\u064c")) {
                        ArrayList<NoteF> tempNotes = new ArrayList<>();
                        for (NoteF n : notes) {
                            androidHelper.logDebug(n.cat + "==" + note.content + "\n");
                            if (n.tags != null && note.content != null && n.tags.contains(note.content)) {
                                tempNotes.add(n);
                            }
                        }
                        notes = tempNotes;
                    }
                    if (notes.isEmpty()) {
                        notes.add(new NoteF().emptyNotes());
                    }

                    if (mainRecycler != null) {
                        StaggeredGridLayoutManager manager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
                        manager.setGapStrategy(0);
                        mainRecycler.setLayoutManager(manager);
                        mainRecycler.setItemAnimator(new DefaultItemAnimator());
                    }
                    // setupMainRecycler installs another new layout manager over the one set just
                    // above, then attaches this adapter.
                    noteAdapter = new NoteImageAdapter(context, notes, createNoteListener());
                    setupMainRecycler();
                    androidHelper.animateView(titleText, R.anim.roll_in_start);
                }
            };


    /**
     * Tapping the overlay hides it early; onFinish of the download listener also hides it.
     */
    public void setLoading(boolean loading) {
        if (loading) {
            alertImage.setVisibility(View.VISIBLE);
            alertImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setLoading(false);
                }
            });
        } else {
            alertImage.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the text, plays the shared out-to-up animation and hides the text when it ends.
     */
    public void showAnimText(String text) {
        animText.setText(text);
        animText.setVisibility(View.VISIBLE);
        animText.startAnimation(outAnimation);
        outAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                animText.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationStart(Animation animation) {
            }
        });
    }

    // Listener for keyboard events
    public interface ActionListener {
        void onKeyEvent(android.view.KeyEvent keyEvent);

        void onOpenSection(String section);

        void onOpenFile(final File file, final NoteF noteGif);
    }

    /**
     * The view argument is not used; the action comes from the clicked view's id. Enter is tested
     * in a separate check after the else-if chain.
     */
    public android.view.View.OnClickListener createButtonListener(View view) {
        return new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getId() == (R.id.bt_open_kb)) {
                    actionListener.onKeyEvent(null);
                } else if (v.getId() == (R.id.bt_emoji_kb)) {
                    actionListener.onOpenSection("emoji");
                } else if (v.getId() == (R.id.bt_paste_kb)) {
                    // Commits the clipboard text with the cursor placed after it; an empty
                    // clipboard commits an empty string.
                    inputConnection.commitText(getClipboardText(), 1);
                    showAnimText(context.getString(R.string.pasted));
                } else if (v.getId() == (R.id.bt_sett_kb)) {
                    Intent intent = new Intent(ImageKeyboardWindow.this.context.getApplicationContext(), ThemesAct.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    ImageKeyboardWindow.this.context.startActivity(intent);
                } else if (v.getId() == (R.id.bt_quran_kb)) {
                    Intent intent = new Intent(ImageKeyboardWindow.this.context.getApplicationContext(), QuranOptionsAct.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    ImageKeyboardWindow.this.context.startActivity(intent);
                } else if (v.getId() == (R.id.bt_refresh_notes)) {
                    loadImageNotes(true);
                } else if (v.getId() == (R.id.bt_load_fav)) {
                    if (showingFavorites) {
                        showHistory();
                    } else if (showingHistory) {
                        loadImageNotes(false);
                    } else {
                        showFavorites();
                    }
                } else if (v.getId() == (R.id.bt_up_kb)) {
                    inputConnection.sendKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_DPAD_UP));
                } else if (v.getId() == (R.id.bt_down_kb)) {
                    inputConnection.sendKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_DPAD_DOWN));
                } else if (v.getId() == (R.id.bt_like_kb)) {
                    androidHelper.openTarget(LauncherGrpAct.class, null);
                } else if (v.getId() == (R.id.bt_mynote_kb)) {
                    actionListener.onOpenSection("my_notes");
                } else if (v.getId() == (R.id.bt_share_kb)) {
                    Intent intent = new Intent(ImageKeyboardWindow.this.context.getApplicationContext(), ShareAppAct.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    ImageKeyboardWindow.this.context.startActivity(intent);
                }
                if (v.getId() == (R.id.bt_enter_kb)) {
                    inputConnection.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
                }
            }
        };
    }


    /**
     * Returns the text of the first clip item as a plain String; it returns "" when there is no
     * clip, no text or an exception.
     */
    public String getClipboardText() {
        String pasteData = "";
        try {
            ClipboardManager clipboard = (ClipboardManager) this.context.getApplicationContext().getSystemService(Context.CLIPBOARD_SERVICE);

            if (clipboard != null && clipboard.hasPrimaryClip()) {
                if (clipboard.getPrimaryClip() != null) {
                    ClipData.Item item = clipboard.getPrimaryClip().getItemAt(0);

                    if (item.getText() != null) {
                        pasteData = item.getText().toString();
                    }
                }
            }
        } catch (Exception e) {
        }
        return pasteData;
    }


    public void setListener(ActionListener listener) {
        this.actionListener = listener;
    }

    /**
     * Applied by the constructor with the parent width and the keyboard height.
     */
    public void setSize(int width, int height) {
        setWidth(width);
        setHeight(height);
    }

    /**
     * Scans and then shares the file last stored by openFile; does nothing before any download has
     * finished.
     */
    public void openPendingFile() {
        if (pendingFile != null) {
            scanMedia(pendingFile);
        }
    }

}
