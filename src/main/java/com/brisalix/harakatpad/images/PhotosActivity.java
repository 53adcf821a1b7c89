/*
 * Shows a grid of images loaded from Firestore or from JSON cached in PreferenceStore, filtered by
 * a category list, and lets the user preview, like and share them. onCreate sets up the helpers
 * and calls initViews, which wires the buttons and calls loadImages; loadImages compares the
 * "update_info" stamp, then feeds JSON into loadNotesFromJson, which builds the PhotoNoteAdapter.
 * Favourites and history are stored as JSON strings in prefs and rebuilt into NoteF lists, and the
 * fav button moves from all images to favourites, to history, and back. Sharing runs from
 * downloadAndShare or shareSelectedImage, through ImageDownloadTask when the file is missing, then
 * scanThenShare and shareImage, with cachedFile handing the ready file between these steps.
 */
package com.brisalix.harakatpad.images;

import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputConnection;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.FutureTarget;
import com.github.chrisbanes.photoview.PhotoView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.firestore.DocumentSnapshot;
import com.brisalix.harakatpad.R;
import com.brisalix.harakatpad.ShareAppAct;
import com.brisalix.harakatpad.fast.GrantAct;
import com.brisalix.harakatpad.fast.Note;
import com.brisalix.harakatpad.fast.NoteF;
import com.brisalix.harakatpad.launcher.ThemesAct;
import com.brisalix.harakatpad.quran.QuranOptionsAct;
import com.squareup.picasso.Picasso;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.concurrent.ExecutionException;

import app.ads.AdManager;
import app.dialog.AppDialogHelper;
import app.dialog.FirebaseManager;
import app.prefs.PreferenceStore;

public class PhotosActivity extends AppCompatActivity {

    /**
     * mainList holds the image notes. A click on a categoryList row runs itemClickListener, which
     * refilters mainList.
     */
    private RecyclerView mainList, categoryList;
    private Animation outAnim;
    private TextView animText, titleText;
    private ProgressBar progressBar;
    private PreferenceStore prefs;
    private PhotoNoteAdapter notesAdapter;
    private NoteTextAdapter categoryAdapter;
    /**
     * imageNotes is the full current set. favNotes and historyNotes are rebuilt from prefs JSON
     * and replaced by new list objects in several methods, so a reference kept elsewhere can go
     * stale.
     */
    private ArrayList<NoteF> imageNotes,favNotes,historyNotes;
    private AppDialogHelper utils;
    private Context context = this;
    /**
     * Carries a ready file from ImageDownloadTask or from an existence check into
     * shareSelectedImage, which clears it once it has used it.
     */
    private File cachedFile;
    /**
     * Together with imageExtension this gives the local file name, selectedNote.id +
     * imageExtension. The extension starts as ".gif" and is replaced by note.cat when an image is
     * clicked or shared.
     */
    private NoteF selectedNote;
    private String imageExtension = ".gif";
    private InputConnection inputConnection;
    private FirebaseManager dbHelper;
    private ImageView favButton;
    /**
     * These flags record which of the three lists is on screen. The fav button reads them to
     * choose the next view, and category clicks read them to choose which list to filter.
     */
    private boolean showingFavs = false;
    private boolean showingHistory = false;
    /**
     * The AdManager instance is prepared in onResume and released in onStop and before finish. Its
     * show method takes a callback that runs the real back handling.
     */
    private AdManager backHandler;

    /**
     * Builds a content URI for the file through FileProvider, using the authority package name +
     * ".provider". That authority has to match the provider declared for the app, or getUriForFile
     * throws. The URI is then sent in an ACTION_SEND image intent. If no app can receive the
     * intent, the exception is only logged.
     */
    private void shareImage(File file, Uri uri){
        utils.logDebug("fileUtilixe : file " + file.exists());
        Uri fileUri = FileProvider.getUriForFile(context.getApplicationContext(),
                utils.getPackageName()+".provider",
                file);
        Intent share = new Intent(Intent.ACTION_SEND);
        share.putExtra(Intent.EXTRA_STREAM, fileUri);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // On API 23 and up the same URI is also placed under EXTRA_PROCESS_TEXT, a constant
            // added at that level.
            share.putExtra(Intent.EXTRA_PROCESS_TEXT, fileUri);
        }
        share.setType("image/*");
        // Without this flag the receiving app could not open the content URI.
        share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        share.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        try {
            context.startActivity(share);
        }catch (ActivityNotFoundException ee){
            utils.logDebug(ee.getLocalizedMessage());
        }
    }

    /**
     * The anonymous client's instance initializer creates and connects the scanner while the
     * client is being constructed, so building the object is enough to start the flow.
     * onMediaScannerConnected then scans the file, and onScanCompleted dismisses progress,
     * disconnects and calls shareImage. These callbacks arrive later, so the share happens after
     * this method has returned.
     */
    private void scanThenShare(File file){
        utils.logDebug("getUri : using MediaScannerConnection");
        MediaScannerConnection.MediaScannerConnectionClient client = new MediaScannerConnection.MediaScannerConnectionClient() {
            // Kept in the client so that both callbacks reach the same connection, including the
            // disconnect call.
            private MediaScannerConnection scanner = null;
            {
                scanner = new MediaScannerConnection(context, this);
                scanner.connect();
            }

            @Override
            public void onMediaScannerConnected() {
                scanner.scanFile(file.toString(), null);
                utils.logDebug("Media Scanner : onMediaScannerConnected");
            }

            @Override
            public void onScanCompleted(String path, Uri uri) {
                utils.dismissProgress();
                scanner.disconnect();
                utils.logDebug("Media Scanner : onScanCompleted");
                shareImage(file, uri);
            }
        };
    }

    /**
     * Rebuilds the favourites and history lists from prefs, finds the views, and attaches a
     * listener to each button. It loads the animation used by showAnimatedText and finally calls
     * loadImages(true). It must run after setContentView and after prefs and utils are created.
     * loadImages needs titleText, progressBar, favButton and categoryList to be found already,
     * which is why it comes last.
     */
    private void initViews() {
        favNotes = new NoteF().convertJsonToArray(prefs.getFavoritesJson());
        historyNotes = new NoteF().convertJsonToArray(prefs.getHistoryJson());
        new NoteF().convertJsonToArray(prefs.getCategoriesJson());
        progressBar = findViewById(R.id.pbNotes);
        mainList = findViewById(R.id.rvMainCloud);
        categoryList = findViewById(R.id.rvCatag);
        animText = findViewById(R.id.tvAnim);
        titleText = findViewById(R.id.tvTitleRl);

        // Each button gets its own listener instance, but onClick dispatches on the clicked view's
        // id, so the view passed in is only carried along.
        findViewById(R.id.bt_open_kb).setOnClickListener(createClickListener(findViewById(R.id.bt_open_kb)));
        findViewById(R.id.bt_refresh_notes).setOnClickListener(createClickListener(findViewById(R.id.bt_refresh_notes)));
        findViewById(R.id.tvShare).setOnClickListener(createClickListener(findViewById(R.id.tvShare)));
        findViewById(R.id.tvClosePre).setOnClickListener(createClickListener(findViewById(R.id.tvClosePre)));
        findViewById(R.id.bt_sett_kb).setOnClickListener(createClickListener(findViewById(R.id.bt_sett_kb)));
        favButton = findViewById(R.id.bt_load_fav);
        favButton.setOnClickListener(createClickListener(findViewById(R.id.bt_load_fav)));
        findViewById(R.id.bt_refresh_notes).setOnClickListener(createClickListener(findViewById(R.id.bt_refresh_notes)));
        findViewById(R.id.bt_like_kb).setOnClickListener(createClickListener(findViewById(R.id.bt_like_kb)));
        findViewById(R.id.bt_share_kb).setOnClickListener(createClickListener(findViewById(R.id.bt_share_kb)));
        findViewById(R.id.bt_mynote_kb).setOnClickListener(createClickListener(findViewById(R.id.bt_mynote_kb)));
        // Loaded once and reused by every showAnimatedText call.
        outAnim = AnimationUtils.loadAnimation(context.getApplicationContext(), R.anim.out_to_up);

        loadImages(true);
        prefs.isAdFree();
    }

    /**
     * Picks the source list from the view mode: favourites when showingFavs is set, history when
     * showingHistory is set, otherwise all images. It sets the title to match. Unless the category
     * equals the fixed string checked below, which keeps the whole list, it keeps only the notes
     * whose tags contain the category content. The result is shown through a new adapter.
     */
    private NoteTextAdapter.OnNoteClickListener itemClickListener = new NoteTextAdapter.OnNoteClickListener() {
        @Override
        public void onNoteSelected(Note note, int pos) {
            String quickImages= context.getString(R.string.quick_images);
            String title = quickImages;
            ArrayList<NoteF> filteredNotes = imageNotes;
            if(showingFavs){
                filteredNotes = favNotes;
                title = "My Favorite : "+note.content;
            }else if(!showingHistory){
                title=quickImages + note.content;
            }else {
                filteredNotes = historyNotes;
                title = "My History : "+note.content;
            }
            titleText.setText(title);
            // Filtering builds a new list, so the source list itself is not changed here. Notes
            // with null tags never match.
            if (!note.content.equals("\u0643\u064f\u0644\u0651\u064c")) {
                ArrayList<NoteF> filteredList = new ArrayList<>();
                for (NoteF imageNote: filteredNotes) {
                    utils.logDebug(imageNote.cat+"=="+note.content+"\n");
                    ArrayList<String> imageCats = imageNote.tags;
                    if(imageCats!=null && note.content!=null && imageCats.contains(note.content)){
                        filteredList.add(imageNote);
                    }
                }
                filteredNotes = filteredList;
            }

            // An empty result gets a single placeholder from emptyNotes, so the grid shows one
            // entry instead of nothing.
            if(filteredNotes.isEmpty()){
                filteredNotes.add(new NoteF().emptyNotes());
            }

            if(mainList!=null){
                StaggeredGridLayoutManager mLayout = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
                mLayout.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
                mainList.setLayoutManager(mLayout);
                mainList.setItemAnimator(new DefaultItemAnimator());
            }
            // display note with selected category label!

            notesAdapter = new PhotoNoteAdapter(context, filteredNotes, createItemListener());
            // attachNotesAdapter installs its own one-span layout manager before setting the
            // adapter, so that is the layout the list ends up with.
            attachNotesAdapter();
        }
    };

    /**
     * When the saved count differs from utils.surahCount, the stored favourites and history are
     * matched again by id against the current imageNotes. Matched entries take the current note
     * data, and ids no longer present are dropped. Saving the count afterwards makes this rematch
     * run only once per change. The method then enters favourites mode and shows favNotes reloaded
     * from prefs.
     */
    private void showFavorites(){
        if(prefs.getSavedSurahCount()!=utils.surahCount){
            if(prefs.getFavoritesJson()!=null && !prefs.getFavoritesJson().isEmpty()) {
                ArrayList<Note> getLikedNotes = new Note().convertJsonToArray(prefs.getFavoritesJson());
                favNotes.clear();
                for (NoteF note : imageNotes) {
                    // The result follows the order of imageNotes, not the saved order. For
                    // example, saved ids [b, x] against image ids [a, b, c] give favNotes [b]; x
                    // is dropped because no current image has it.
                    if (note != null && note.id != null && (getLikedNotes.stream().anyMatch(liked -> note.id.equals(liked.id)))) {
                        favNotes.add(note);
                    }
                }
                prefs.setFavoritesJson(new NoteF().convertArrayToJsonString(favNotes));
            }

            if(prefs.getHistoryJson()!=null && !prefs.getHistoryJson().isEmpty()){
                ArrayList<Note> getHistNotes = new Note().convertJsonToArray(prefs.getHistoryJson());
                historyNotes.clear();
                for (NoteF note : imageNotes) {
                    if (note != null && note.id != null && (getHistNotes.stream().anyMatch(seen -> note.id.equals(seen.id)))) {
                        historyNotes.add(note);
                    }
                }
                prefs.setHistoryJson(new NoteF().convertArrayToJsonString(historyNotes));
            }
            prefs.setSavedSurahCount(utils.surahCount);
        }
        showingFavs=true;
        titleText.setText(R.string.my_favrts);
        // The button shows the history icon while favourites are listed, since the next tap opens
        // history.
        Picasso.get().load(R.drawable.history).into(favButton);
        // If no JSON is stored, a placeholder from emptyFavNotes is appended to the existing list
        // instead.
        if(prefs.getFavoritesJson()!=null){
            favNotes = new NoteF().convertJsonToArray(prefs.getFavoritesJson());
        }else {
            favNotes.add(new NoteF().emptyFavNotes());
        }

        notesAdapter = new PhotoNoteAdapter(context, favNotes, createItemListener());
        attachNotesAdapter();
    }

    /**
     * Leaves favourites mode, enters history mode and shows historyNotes rebuilt from prefs. The
     * note2 icon marks that the next tap returns to all images. If no history JSON is stored, an
     * emptyNotes placeholder is appended instead.
     */
    private void showHistory(){
        showingFavs=false;
        showingHistory=true;
        titleText.setText(R.string.my_hist);
        Picasso.get().load(R.drawable.note2).into(favButton);
        if(prefs.getHistoryJson()!=null){
            historyNotes = new NoteF().convertJsonToArray(prefs.getHistoryJson());
        }else {
            historyNotes.add(new NoteF().emptyNotes());
        }

        notesAdapter = new PhotoNoteAdapter(context, historyNotes, createItemListener());
        attachNotesAdapter();
    }

    /**
     * Resets to all-images mode, rebuilds the categories and the button icon, and starts a fresh
     * imageNotes. There are three paths. It shows a single noInternetNote when the flag is set,
     * the user is not ad-free and no image JSON is cached. With isInt true it asks Firestore
     * whether the cache is current. With isInt false it shows the cached JSON directly. The
     * refresh button and initViews pass true; the fav-button cycle passes false, so returning from
     * history uses no network.
     */
    private void loadImages(boolean isInt) {
        // load all notes
        showingFavs=false;
        showingHistory=false;
        titleText.setText(R.string.quick_images);
        setupCategories();
        Picasso.get().load(R.drawable.ic_fav_done).into(favButton);
        progressBar.setVisibility(View.GONE);
        imageNotes = new ArrayList<>();
        favNotes = new NoteF().convertJsonToArray(prefs.getFavoritesJson());
        FirebaseManager dbManager = new FirebaseManager(context);

        if(utils.getBooleanFlag() && !prefs.isAdFree() && prefs.getImagesJson().isEmpty()){
            imageNotes.add(new NoteF().noInternetNote());
            notesAdapter = new PhotoNoteAdapter(context, imageNotes, createItemListener());
            attachNotesAdapter();
            // The saved category is selected again, so the choice survives reloads.
            categoryAdapter.selectNoteByContent(prefs.getSelectedCategory());
            return;
        }

        imageNotes.clear();

        if(isInt){
            progressBar.setVisibility(View.VISIBLE);
            // Firestore calls complete asynchronously, and these listeners run later on the main
            // thread. That is why they can update the progress bar and the adapters directly.
            dbManager.dataThreeRef.document("update_info").get()
                    .addOnSuccessListener(new OnSuccessListener<DocumentSnapshot>() {
                        @Override
                        public void onSuccess(DocumentSnapshot documentSnapshot) {
                            if(documentSnapshot.exists()){
                                String updt = documentSnapshot.getString("updated");
                                documentSnapshot.get("power");
                                // The cached JSON is reused only when the remote "updated" value
                                // equals the stored stamp and the saved count equals
                                // utils.surahCount. Any other non-null stamp fetches the "json"
                                // document.
                                if(updt!=null && updt.equals(prefs.getUpdatedStamp()) && prefs.getSavedSurahCount()==utils.surahCount){
                                    loadNotesFromJson(prefs.getImagesJson());
                                }else if(updt!=null){
                                    dbManager.dataThreeRef.document("json").get()
                                            .addOnSuccessListener(new OnSuccessListener<DocumentSnapshot>() {
                                                @Override
                                                public void onSuccess(DocumentSnapshot documentSnapshot) {
                                                    if (documentSnapshot.exists()) {
                                                        if(documentSnapshot.getString("all")!=null){
                                                            // The stamp saved here comes from the "json"
                                                            // document's own "updated" field. The next run
                                                            // compares update_info against this value.
                                                            prefs.setUpdatedStamp(documentSnapshot.getString("updated"));
                                                            prefs.setAllJson(documentSnapshot.getString("all"));
                                                            if(documentSnapshot.getString("cats")!=null){
                                                                prefs.setCategoriesJson(documentSnapshot.getString("cats"));
                                                                setupCategories();
                                                            }
                                                            // img_json replaces imageNotes directly and is
                                                            // cached in prefs, so later loadImages(false) calls
                                                            // and the offline path can reuse it. setupCategories
                                                            // runs again to rebuild the category adapter.
                                                            if(documentSnapshot.getString("img_json")!=null){
                                                                imageNotes=new NoteF()
                                                                        .convertJsonToArray(documentSnapshot.getString("img_json"));
                                                                prefs.setImagesJson(documentSnapshot.getString("img_json"));
                                                                setupCategories();
                                                            }
                                                        }

                                                    }else {
                                                        imageNotes.add(new NoteF().emptyNotes());
                                                    }
                                                    // Passing null tells loadNotesFromJson to keep the
                                                    // imageNotes set above instead of parsing again.
                                                    loadNotesFromJson(null);
                                                    progressBar.setVisibility(View.GONE);
                                                }
                                            }).addOnFailureListener(new OnFailureListener() {
                                        @Override
                                        public void onFailure(Exception e) {
                                            utils.showLongMessage(e.getMessage());
                                            progressBar.setVisibility(View.GONE);
                                        }
                                    });
                                    // Returning here skips the progress-bar hide at the end,
                                    // because the nested listeners hide it themselves.
                                    return;
                                }else {
                                    // When update_info has no "updated" field, a single empty
                                    // placeholder is shown.
                                    imageNotes.add(new NoteF().emptyNotes());
                                    progressBar.setVisibility(View.GONE);
                                    loadNotesFromJson(null);
                                    return;
                                }

                            }
                            // Reached when update_info does not exist. Only the progress bar is
                            // hidden; the list adapter is not rebuilt.
                            progressBar.setVisibility(View.GONE);
                        }
                    }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(Exception e) {
                    utils.showLongMessage(e.getMessage());
                    progressBar.setVisibility(View.GONE);
                }
            });
        }else {
            loadNotesFromJson(prefs.getImagesJson());
            progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Each adapter gets a fresh listener. All of them write the shared selectedNote and
     * imageExtension that the sharing methods read.
     */
    private PhotoNoteAdapter.PhotoActionListener createItemListener() {
        return new PhotoNoteAdapter.PhotoActionListener() {
            @Override
            public void onImageClicked(NoteF note, int position, PhotoView image) {
                selectedNote=note;
                findViewById(R.id.rlClosePr1).setVisibility(View.VISIBLE);
                findViewById(R.id.rlClosePr1).bringToFront();
                PhotoView thumbnail = findViewById(R.id.pvPreview);
                Glide.with(context).load(note.content).into(thumbnail);
                selectedNote=note;
                imageExtension = note.cat;
            }

            @Override
            public void onLongPress(NoteF note, int position) {

            }

            @Override
            public void onShareClicked(NoteF note, int position) {
                selectedNote=note;
                try {
                    imageExtension = note.cat;
                }catch (Exception ee){}
                downloadAndShare();
            }

            @Override
            public void onLikeClicked(NoteF data, int position) {
                favNotes = new NoteF().convertJsonToArray(prefs.getFavoritesJson());
                // index keeps its starting value only when nothing matched, and it is read only
                // when found is true.
                boolean found=false;int i=0,index=423424;
                for (NoteF noted:favNotes) {
                    // Every stored favourite needs a non-null id, since equals is called on it.
                    if(noted.id.equals(data.id)){
                        found=true;
                        index=i;
                    }
                    i++;
                }
                if(found){
                    favNotes.remove(index);
                    prefs.setFavoritesJson(new NoteF().convertArrayToJsonString(favNotes));
                    utils.animateView(favButton,R.anim.rotate_scale);
                }else {
                    FirebaseManager dataHandler = FirebaseManager.getInstance(context);
                    dataHandler.incrementLikes(data);
                    utils.animateView(findViewById(R.id.bt_load_fav),R.anim.rotate_scale);
                    ArrayList<NoteF> updatedNotes = new ArrayList<>();
                    updatedNotes.add(data);
                    updatedNotes.addAll(favNotes);
                    favNotes = updatedNotes;
                    prefs.setFavoritesJson(new NoteF().convertArrayToJsonString(favNotes));
                }
            }
        };
    }


    /**
     * Gives categoryList a vertical linear layout the first time only, then builds a new
     * NoteTextAdapter from the categories JSON on every call. Any exception is swallowed, so when
     * the JSON cannot be read the previous adapter stays in categoryAdapter.
     */
    private void setupCategories(){
        try {
            if (categoryList.getLayoutManager() == null ) {
                categoryList.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
            }

            categoryAdapter = new NoteTextAdapter(context,
                    new Note().convertJsonToArray(prefs.getCategoriesJson()),
                    itemClickListener);
            categoryList.setAdapter(categoryAdapter);

        }catch (Exception ee){
        }
    }


    /**
     * A non-null JSON string replaces imageNotes; null keeps the current list. In both cases a new
     * adapter is attached and the saved category is selected again, so categoryAdapter must
     * already have been set by setupCategories.
     */
    private void loadNotesFromJson(String jsong) {
        if (jsong != null) {
            imageNotes= new NoteF().convertJsonToArray(jsong);
        }
        notesAdapter = new PhotoNoteAdapter(context, imageNotes,createItemListener());
        attachNotesAdapter();
        categoryAdapter.selectNoteByContent(prefs.getSelectedCategory());
    }

    /**
     * params[0] is the image URL and params[1] is the file name. The task first tries to create
     * the external "harakat" folder. If that mkdir fails, it falls back to "imagesCache" in the
     * app files dir, and returns null if that cannot be created either. It then copies Glide's
     * cached copy of the URL. If Glide or the copy fails, it downloads the URL straight into the
     * same path.
     */
    private class ImageDownloadTask extends AsyncTask<String, Integer, File> {

        @Override
        protected File doInBackground(String... params) {
            // my url is stored in params[0]
            String name = params[1];
            String folderPath = Environment.getExternalStorageDirectory() + "/harakat/";
            File harakatFolder = new File(folderPath);
            if (!harakatFolder.exists()) {
                boolean folderCreated = harakatFolder.mkdir();
                utils.logDebug(folderCreated+" Creating Folder !! "+folderPath);
                // The fallback is taken only when the external folder was missing and could not be
                // created. If the folder already exists, the external path is used.
                if(!folderCreated){
                    folderPath = context.getApplicationContext().getFilesDir().getPath() + "/imagesCache/";
                    File cacheFolder = new File(folderPath);
                    if (!cacheFolder.exists()) {
                        folderCreated = cacheFolder.mkdir();
                        utils.logDebug(folderCreated+" Creating Folder  !!");
                        if(!folderCreated){
                            utils.logDebug(folderCreated+" Creating Folder !! CAncelled !!");
                            return null;
                        }}
                }
            }
            utils.logDebug("PATH : "+folderPath);
            try {
                // DATA keeps the source bytes in Glide's disk cache, so the copied file holds the
                // original encoded image. future.get() blocks, which is acceptable because
                // doInBackground runs off the main thread.
                FutureTarget<File> future = Glide.with(context)
                        .asFile()
                        .load(params[0])
                        .diskCacheStrategy(DiskCacheStrategy.DATA)
                        .submit();

                File cacheFile = future.get();
                Log.d("Tobin"," image path: "+cacheFile.getAbsolutePath());
                try (InputStream in = new FileInputStream(cacheFile.getAbsolutePath());
                     OutputStream out  = new FileOutputStream(folderPath+name)) {

                    // Transfer bytes from in to out
                    byte[] buf = new byte[1024];
                    int len;
                    // Copies in chunks of up to 1024 bytes. A 2500-byte file, for example, is
                    // written as 1024, 1024 and 452 bytes before read returns -1 and the loop
                    // ends.
                    while ((len = in.read(buf))>0) {
                        out.write(buf, 0, len);
                    }
                    out.flush();
                    in.close();
                    out.close();

                    return new File(folderPath+name);
                } catch (IOException e) {}

            } catch (ExecutionException | InterruptedException e) {

            }

            try {
                URL url = new URL(params[0]);
                URLConnection connection = url.openConnection();
                connection.connect();
                connection.getContentLength();

                // download the file
                try (InputStream input = new BufferedInputStream(url.openStream());
                     OutputStream output = new FileOutputStream(folderPath+name)) {

                byte[] data = new byte[1024];
                int count;
                while ((count = input.read(data)) != -1) {
                    output.write(data, 0, count);
                }

                output.flush();
                output.close();
                input.close();
                }

                return new File(folderPath+name);
            } catch (Exception e) {
                // Deletes any partly written file, so a later exists() check in downloadAndShare
                // does not treat a broken file as ready.
                new File(folderPath+name).delete();
            }

            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            utils.showProgress();
        }

        @Override
        protected void onPostExecute(File file) {
            utils.dismissProgress();
            if (file == null)
                utils.logDebug("Error May be Internet");
            else {
                cachedFile = file;
                boolean success = file.exists();
                utils.logDebug("file result is exists "+success);
                shareSelectedImage();
            }
        }
    }


    /**
     * When the activity is started with a "photo" extra, opens the preview with that URL, skipping
     * Glide's disk cache. It creates a selectedNote whose id is utils.getFormattedTime(), so a
     * later share names the file with that value plus the current imageExtension, ".gif" unless
     * changed.
     */
    private void handleIntentPhoto() {
        if (getIntent().getStringExtra("photo") != null) {
                String imageUrl = getIntent().getStringExtra("photo");
                findViewById(R.id.rlClosePr1).setVisibility(View.VISIBLE);
                findViewById(R.id.rlClosePr1).bringToFront();
                PhotoView thumbnail = findViewById(R.id.pvPreview);

                Glide.with(context)
                        .load(imageUrl).diskCacheStrategy(DiskCacheStrategy.NONE)
                        .into(thumbnail);

                selectedNote = new NoteF();
                selectedNote.content=imageUrl;
                selectedNote.id=utils.getFormattedTime();

        }
    }

    /**
     * Shows the text and plays the out_to_up animation. The listener hides the view once the
     * animation ends. It is attached after the start call, but the end event comes later, so it
     * still fires; each call replaces the previous listener.
     */
    public void showAnimatedText(String text) {
        animText.setText(text);
        animText.setVisibility(View.VISIBLE);
        animText.startAnimation(outAnim);

        outAnim.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationStart(Animation a) {
            }

            public void onAnimationRepeat(Animation a) {
            }

            public void onAnimationEnd(Animation a) {
                animText.setVisibility(View.GONE);
            }
        });
    }


    /**
     * Dispatches on the clicked view's id. Activity-launching branches add FLAG_ACTIVITY_NEW_TASK
     * because they start through context, and bt_refresh_notes forces a Firestore check.
     */
    public View.OnClickListener createClickListener(final View button) {
        return new View.OnClickListener() {
            public void onClick(View v) {
                if(v.getId()==R.id.bt_open_kb){
                }else if(v.getId()==R.id.tvShare){
                    shareSelectedImage();
                }else if(v.getId()==R.id.tvClosePre){
                    findViewById(R.id.rlClosePr1).setVisibility(View.GONE);
                }else if (v.getId() == R.id.bt_paste_kb) {
                    String pastedText = readClipboard();
                    inputConnection.commitText(pastedText, 1);
                    showAnimatedText(context.getString(R.string.pasted));
                } else if (v.getId() == R.id.bt_sett_kb) {
                    Intent i5 = new Intent(context.getApplicationContext(), ThemesAct.class);
                    i5.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(i5);
                } else if (v.getId() == R.id.bt_quran_kb) {
                    Intent i5 = new Intent(context.getApplicationContext(), QuranOptionsAct.class);
                    i5.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(i5);
                } else if (v.getId() == R.id.bt_refresh_notes) {
                    // load again from firebase
                    loadImages(true);
                } else if (v.getId() == R.id.bt_load_fav) {
                    // cycle favorites -> history -> all images
                    if(showingFavs){
                        showHistory();
                    }else if(showingHistory){
                        loadImages(false);
                    }else {
                        showFavorites();
                    }

                } else if (v.getId() == R.id.bt_up_kb) {
                    inputConnection.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_UP));
                } else if (v.getId() == R.id.bt_down_kb) {
                    inputConnection.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN));
                } else if (v.getId() == R.id.bt_like_kb) {
                    utils.openPlayStore("");
                } else if (v.getId() ==  R.id.bt_mynote_kb) {

                } else if (v.getId() == R.id.bt_share_kb) {
                    Intent i5 = new Intent(context.getApplicationContext(), ShareAppAct.class);
                    i5.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(i5);
                }
                if (v.getId() == R.id.bt_enter_kb) {
                    inputConnection.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
                }
            }
        };
    }

    /**
     * Returns the text of the first item of the primary clip. It returns "" when there is no
     * clipboard service, no clip, or no text, or when any exception is thrown.
     */
    public String readClipboard() {
        String pasteData = "";
        try {
            ClipboardManager clipboard = (ClipboardManager)
                    getApplicationContext().getSystemService(Context.CLIPBOARD_SERVICE);

            if (clipboard != null && clipboard.hasPrimaryClip()) {
                ClipData clip = clipboard.getPrimaryClip();
                if (clip != null) {
                    ClipData.Item item = clip.getItemAt(0);
                    if (item.getText() != null) {
                        pasteData = item.getText().toString();
                    }
                }
            }
        } catch (Exception e) {
        }

        return pasteData;
    }

    /**
     * Needs selectedNote to be set. It builds the local path from the id plus the extension; for
     * example, id "42" with ".png" gives harakat/42.png under external storage. With storage
     * permission, an existing file is shared directly and its used count incremented. Otherwise
     * the method stops with a message when the flag is set, or starts ImageDownloadTask. Without
     * permission it shows a message and opens GrantAct.
     */
    private void downloadAndShare() {
        String[] arg = new String[]{selectedNote.content, selectedNote.id + imageExtension};
        String folderPath = Environment.getExternalStorageDirectory() + "/harakat/";
        File file = new File(folderPath + selectedNote.id + imageExtension);
        if(utils.checkStoragePermission()){
            if (file.exists()) {
                cachedFile = file;
                shareSelectedImage();
                dbHelper.incrementUsedCount(selectedNote);
            } else {
                if(utils.getBooleanFlag()){
                    utils.showShortMessage(context.getString(R.string.no_int_click));
                    return;
                }
                new ImageDownloadTask().execute(arg);
            }
            utils.logDebug("Download Called");
        }else {
            utils.showShortMessage("No permission");
            Intent i5 = new Intent(context.getApplicationContext(), GrantAct.class);
            i5.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(i5);
        }

    }

    /**
     * Creates a fresh single-span vertical layout manager on each call before attaching
     * notesAdapter. Replacing the layout manager also drops the previous scroll position.
     */
    private void attachNotesAdapter(){
        if(mainList!=null){
            StaggeredGridLayoutManager mLayout = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
            mLayout.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);

            mainList.setLayoutManager(mLayout);
            mainList.setItemAnimator(new DefaultItemAnimator());
            mainList.setAdapter(notesAdapter);

        }
    }

    /**
     * With a cachedFile set, shares that file through the scanner. Otherwise it resolves the file
     * from selectedNote, which must have been set by an image click, a share click or the launch
     * intent. When that file exists, it sets cachedFile and calls itself once, so the first branch
     * does the share. Without storage permission this path does nothing after incrementing the
     * used count.
     */
    public void shareSelectedImage() {
        utils.dismissProgress();
        if (cachedFile != null) {
            File fileToShare = cachedFile;
            // the file is shared once; the next share resolves the selected note again
            cachedFile = null;
            scanThenShare(fileToShare);
        }else{
            String folderPath = Environment.getExternalStorageDirectory() + "/harakat/";
            File file = new File(folderPath + selectedNote.id + imageExtension);
            String[] args = new String[]{selectedNote.content, selectedNote.id + imageExtension};
            dbHelper.incrementUsedCount(selectedNote);
            if (utils.checkStoragePermission()) {
                if (file.exists()) {
                    cachedFile = file;
                    shareSelectedImage();
                } else {
                    if(utils.getBooleanFlag()){
                        utils.showShortMessage(context.getString(R.string.no_int_click));
                        return;
                    }
                    new ImageDownloadTask().execute(args);
                }
            }
        }
    }

    /**
     * Hides the banner for ad-free users; everyone else gets a default AdRequest.
     */
    public void loadAd(){
        AdView mAdView = findViewById(R.id.adView);
        if(prefs.isAdFree()){
            mAdView.setVisibility(View.GONE);
        }else {
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);
        }
    }

    @Override
    public void onBackPressed() {
        Runnable onFinished = ()->handleBackPress();
        backHandler.show(onFinished);
    }

    @Override
    protected void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_photos);
        utils = new AppDialogHelper(this);
        prefs = new PreferenceStore(this);
        dbHelper = new FirebaseManager(this);
        backHandler = new AdManager(this, this, true);
        initViews();
        handleIntentPhoto();
        loadAd();
    }

    private void handleBackPress(){
        // close the image preview first, otherwise leave the screen
        if(findViewById(R.id.rlClosePr1).getVisibility()==View.VISIBLE){
            findViewById(R.id.rlClosePr1).setVisibility(View.GONE);
        }else {
            // The AdManager is released before finish, so the activity leaves with no prepared ad
            // left behind.
            backHandler.release();
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        backHandler.prepare();
        backHandler.show(null);

    }

    @Override
    protected void onStop() {
        backHandler.release();
        super.onStop();
    }

}
