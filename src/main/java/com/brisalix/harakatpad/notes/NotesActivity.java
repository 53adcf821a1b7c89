/*
 * Lists notes in three modes: all notes, favorites and history. A row of category words above the
 * list filters whichever list is showing. onCreate builds the views and then calls loadNotes,
 * which either checks a version document in Firestore and downloads fresh JSON or shows the JSON
 * cached in PreferenceStore; ads are set up last. Favorites and history exist only as JSON strings
 * in PreferenceStore and are parsed again into NoteF lists whenever they are shown or changed. The
 * favMode and historyMode flags record the current mode, and both the word listener and the
 * favorites button read them. The list is refreshed by installing a new NotesListAdapter rather
 * than by updating the old one.
 */
package com.brisalix.harakatpad.notes;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.firestore.DocumentSnapshot;
import com.brisalix.harakatpad.R;
import com.brisalix.harakatpad.fast.Note;
import com.brisalix.harakatpad.fast.NoteF;
import com.brisalix.harakatpad.quran.QuranOptionsAct;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import app.ads.AdManager;
import app.dialog.AppDialogHelper;
import app.dialog.FirebaseManager;
import app.prefs.PreferenceStore;
import base.BaseActivity;

public class NotesActivity extends BaseActivity {

   private Context context = this;
   private ProgressBar progress;

   /**
    * Holds the full note list from the last download or cache parse; showNotes(null) displays it
    * as it stands, so callers fill it before that call.
    */
   private ArrayList<NoteF> allNotes;
   private ArrayList<NoteF> favoriteNotes;
   private ArrayList<NoteF> historyNotes;

   /**
    * favMode and historyMode are never both true, because showFavorites is only reached when
    * historyMode is false and loadNotes clears both; together they encode the three states the
    * favorites button cycles through.
    */
   private boolean favMode = false;
   private boolean historyMode = false;
   /**
    * Becomes true only after a non-empty note list has been parsed; showFavorites requires it
    * before rebuilding the stored favorites and history against allNotes.
    */
   private boolean notesLoaded = false;

   private ImageView favIcon;
   private RecyclerView catRecycler;
   private RecyclerView mainRecycler;

   private TextView titleView;

   private PreferenceStore prefs;
   private AppDialogHelper dialogs;
   private AdManager adManager;

   /**
    * Created by setupWordSuggestions; showNotes and loadNotes call selectContent on it, so that
    * setup must run before either of them shows notes.
    */
   private WordSuggestionAdapter wordAdapter;
   private NotesListAdapter notesAdapter;

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      setContentView(R.layout.act_notes_act);

      // prefs and dialogs must exist before initViews reads the stored favorites and before
      // loadNotes runs.
      prefs = new PreferenceStore(this);
      dialogs = new AppDialogHelper(this);

      // initViews finds the views that loadNotes writes to, so it must run first; setupAds creates
      // adManager, which showHistory and the note tap handler need later.
      initViews();
      loadNotes(true);       // true = refresh from Firebase

      setupAds();
   }

    /* ----------------------------------------------------------
     *  View setup
     * ---------------------------------------------------------- */

   private void initViews() {

      progress = findViewById(R.id.pbNotes);
      progress.setVisibility(View.GONE);

      // Adds one to the stored usage total each time this screen's views are set up.
      recordUsage();

      favIcon = findViewById(R.id.bt_load_fav);

      titleView = findViewById(R.id.tvTitleRl);

      AnimationUtils.loadAnimation(getBaseContext(), R.anim.out_to_up);

      // Parses the stored favorites JSON into NoteF objects; loadNotes parses it again when it
      // runs.
      favoriteNotes = new NoteF().convertJsonToArray(
              prefs.getLikeJson());

      mainRecycler = findViewById(R.id.rvMainCloud);
      catRecycler = findViewById(R.id.rvCatag);

      // Every button routes to onButtonClick, which tells them apart by view id.
      findViewById(R.id.bt_open_kb).setOnClickListener(createClickListener(findViewById(R.id.bt_open_kb)));
      findViewById(R.id.bt_paste_kb).setOnClickListener(createClickListener(findViewById(R.id.bt_paste_kb)));
      findViewById(R.id.bt_refresh_notes).setOnClickListener(createClickListener(findViewById(R.id.bt_refresh_notes)));

      findViewById(R.id.bt_share_kb).setOnClickListener(createClickListener(findViewById(R.id.bt_share_kb)));
      findViewById(R.id.bt_quran_kb).setOnClickListener(createClickListener(findViewById(R.id.bt_quran_kb)));
      findViewById(R.id.bt_load_fav).setOnClickListener(createClickListener(findViewById(R.id.bt_load_fav)));
      findViewById(R.id.bt_refresh_notes).setOnClickListener(createClickListener(findViewById(R.id.bt_refresh_notes)));
      findViewById(R.id.bt_like_kb).setOnClickListener(createClickListener(findViewById(R.id.bt_like_kb)));
      findViewById(R.id.bt_share_kb).setOnClickListener(createClickListener(findViewById(R.id.bt_share_kb)));
      findViewById(R.id.bt_enter_kb).setOnClickListener(createClickListener(findViewById(R.id.bt_enter_kb)));


      findViewById(R.id.bt_mynote_kb).setOnClickListener(createClickListener(findViewById(R.id.bt_mynote_kb)));

      // The category row gets a one-column grid only when no layout manager is set yet. Because
      // this runs before loadNotes, setupWordSuggestions later finds a manager already present and
      // keeps it instead of its horizontal layout.
      if (catRecycler.getLayoutManager() == null)
         catRecycler .setLayoutManager(new GridLayoutManager(context, 1));
   }

   public View.OnClickListener createClickListener(View view) {

      // The lambda passes whichever view was clicked to onButtonClick.
      return v -> onButtonClick(v);
   }

   /**
    * Once notes have loaded and the stored data version differs from dialogs.surahCount, rebuilds the stored favorite
    * and history lists by matching stored ids against allNotes. It then records the version so
    * this runs once per version.
    */
   private void showFavorites() {
      if (notesLoaded && prefs.getDataVersionCode() != dialogs.surahCount) {

         // Example: the stored favorites hold ids 5 and 9, and allNotes holds notes 3, 5 and 9.
         // The rebuilt list is notes 5 and 9 in allNotes order, carrying their downloaded content,
         // and it replaces the stored JSON. Ids that are no longer in allNotes are dropped.
         if (prefs.getLikeJson() != null && !prefs.getLikeJson().isEmpty()) {
            ArrayList<Note> favTitles = new Note().convertJsonToArray(prefs.getLikeJson());
            favoriteNotes = new ArrayList<>();

            for (NoteF note : allNotes) {
               // Null notes and notes without an id cannot be matched, so they are skipped.
               if (note == null) continue;
               if (note.id == null) continue;
               if (Note.hasId(favTitles, note.id))
                  favoriteNotes.add(note);
            }
            prefs.setLikeJson(new NoteF()
                    .convertArrayToJsonString(favoriteNotes));
         }

         if (prefs.getHistoryJson() != null && !prefs.getHistoryJson().isEmpty()) {
            ArrayList<Note> recentTitles = new Note().convertJsonToArray(prefs.getHistoryJson());
            historyNotes = new ArrayList<>();

            for (NoteF note : allNotes) {
               if (note == null) continue;
               if (note.id == null) continue;
               if (Note.hasId(recentTitles, note.id))
                  historyNotes.add(note);
            }
            prefs.setHistoryJson(new NoteF().convertArrayToJsonString(historyNotes));
         }
         prefs.setDataVersionCode(dialogs.surahCount);

         // The data version and the general version code are both set to the same value.
         prefs.setVersionCode(dialogs.surahCount);
      }

      // The favorites list is shown from here on, whether or not the rebuild above ran.
      favMode = true;
      titleView.setText(R.string.my_favrts);

      Picasso.get().load(R.drawable.history).into(favIcon);

      // If the stored string is null, the current favoriteNotes is kept and the emptyFavNotes
      // entry is appended to it instead of parsing.
      if (prefs.getLikeJson() != null) {

         favoriteNotes = new NoteF().convertJsonToArray(
                 prefs.getLikeJson());
      } else
         favoriteNotes.add(new NoteF().emptyFavNotes());

      // A fresh adapter replaces the old one, so the list is redrawn from favoriteNotes.
      notesAdapter = new NotesListAdapter(
              context,
              favoriteNotes,
              createNotesListener());

      mainRecycler.setAdapter(notesAdapter);
   }

   /**
    * Only reached from favorites mode; setting historyMode makes the next favorites-button click
    * return to all notes through loadNotes(false). History is read again from stored JSON, and a
    * null string appends the emptyNotes entry to the existing list.
    */
   private void showHistory() {
      favMode = false;
      historyMode = true;
      titleView.setText(R.string.history);
      Picasso.get().load(R.drawable.note2).into(favIcon);
      if (prefs.getHistoryJson() != null) {

         historyNotes = new NoteF().convertJsonToArray(
                 prefs.getHistoryJson());
      } else
         historyNotes.add(new NoteF().emptyNotes());

      notesAdapter = new NotesListAdapter(
              context,
              historyNotes,
              createNotesListener());

      mainRecycler.setAdapter(notesAdapter);

      // Shows an interstitial through adManager with a no-op action, since the list has already
      // been switched.
      adManager.showInterstitialAndRun(NotesActivity::doNothing);
   }

   private static void doNothing() {

   }

   /**
    * Each adapter gets its own listener. It reads and writes favorites through the stored JSON,
    * not through the list the adapter is showing.
    */
   private NotesListAdapter.NotesListener createNotesListener() {

      return new NotesListAdapter.NotesListener() {

         @Override
         public void onLikeToggled(NoteF note, int pos) {

            // Reloads from prefs, so the toggle acts on the saved state whatever mode or filter is
            // on screen.
            favoriteNotes = new NoteF().convertJsonToArray(prefs.getLikeJson());

            boolean found = false;
            int i = 0;
            int deleteId = 423424;

            // Scans every entry; if ids repeat, the index of the last match wins. Example: with
            // [A, B] saved, toggling B finds index 1, so B is removed and [A] is saved; toggling C
            // finds nothing, so [C, A] is saved.
            for (NoteF _n : favoriteNotes) {
               if (_n.id.equals(note.id)) {
                  deleteId = i;
                  found = true;
               }
               i++;
            }

            // deleteId is used only when found is true, so its starting value never reaches
            // remove.
            if (found) {
               favoriteNotes.remove(deleteId);
               prefs.setLikeJson(new NoteF()
                       .convertArrayToJsonString(favoriteNotes));
               dialogs.animateView(favIcon, R.anim.rotate_scale);
            } else {
               dialogs.animateView(findViewById(R.id.bt_load_fav), R.anim.rotate_scale);
               ArrayList<NoteF> newNotes = new ArrayList<>();
               newNotes.add(note);
               // New likes go to the front, so the saved favorites list holds the newest first.
               newNotes.addAll(favoriteNotes);
               favoriteNotes = newNotes;

               prefs.setLikeJson(new NoteF()
                       .convertArrayToJsonString(favoriteNotes));

               // Only adding a like calls incrementLikes; removing one sends nothing to Firebase.
               FirebaseManager.getInstance(context).incrementLikes(note);
            }
         }

         @Override
         public void onNoteSelected(NoteF note, int pos, boolean isFavorite) {

            // Opening the options dialog is passed to adManager as the action to run with the
            // interstitial.
            adManager.showInterstitialAndRun(()-> openOptions(note));
         }
         private void openOptions(NoteF note) {

            showNoteOptions(note);
         }
      };
   }

   /**
    * Builds the category row from the stored categories JSON and selects the stored active
    * category again, which fires wordListener and filters the current list. Any exception is
    * caught and ignored.
    */
   private void setupWordSuggestions() {
      try {
         if (catRecycler.getLayoutManager() == null)
            catRecycler.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));

         wordAdapter = new WordSuggestionAdapter(
                 context,
                 new Note().convertJsonToArray(prefs.getLastCatJson()),
                 wordListener);

         catRecycler.setAdapter(wordAdapter);
         // selectContent calls wordListener only when a category matches, so if nothing matches
         // the list is not filtered here.
         wordAdapter.selectContent(prefs.getActiveCat());
      } catch (Exception ignored) {
      }
   }

   /**
    * A non-null json replaces allNotes. A null json shows allNotes as the caller already filled
    * it, which is how the download path uses it.
    */
   private void showNotes(String json) {

      if (json != null) {
         allNotes = new NoteF().convertJsonToArray(json);
         notesLoaded = !allNotes.isEmpty();
      }

      notesAdapter = new NotesListAdapter(
              context,
              allNotes,
              createNotesListener());
      mainRecycler.setAdapter(notesAdapter);
      // Selecting the active category again right afterwards lets wordListener replace this
      // unfiltered adapter with a filtered one.
      wordAdapter.selectContent(prefs.getActiveCat());

   }

   /**
    * Runs on each category tap and on each selectContent match, and filters whichever list the
    * current mode shows.
    */
   private WordSuggestionAdapter.Listener wordListener =
           new WordSuggestionAdapter.Listener() {

              @Override
              public void onNoteSelected(Note note, int pos) {

                 ArrayList<NoteF> nodeList;
                 String title;

                 if (favMode) {
                    nodeList = favoriteNotes;
                    title = "My Favorite : " + note.content;
                 } else if (!historyMode) {
                    nodeList = allNotes;
                    title = context.getString(R.string.quic_no) + note.content;
                 } else {
                    nodeList = historyNotes;
                    title = "My History : " + note.content;
                 }

                 titleView.setText(title);


                 // When the chosen word equals this fixed string, the list is shown unfiltered;
                 // any other word keeps only the notes whose tags contain it.
                 if (!note.content.equals("\u0643\u064f\u0644\u0651\u064c")) {
                    ArrayList<NoteF> filtereNotes = new ArrayList<>();
                    for (NoteF modelNote : nodeList) {
                       dialogs.logDebug(modelNote.cat + "==" + note.content + "\n");
                       if (modelNote.tags != null && note.content != null)
                          if (modelNote.tags.contains(note.content))
                             filtereNotes.add(modelNote);
                    }
                    nodeList = filtereNotes;
                 }

                 // If no filtering happened, nodeList is the mode's own field, so the entry added
                 // here also goes into allNotes, favoriteNotes or historyNotes.
                 if (nodeList.isEmpty())
                    nodeList.add(new NoteF().emptyNotes());

                 notesAdapter = new NotesListAdapter(
                         context,
                         nodeList,
                         createNotesListener());
                 mainRecycler.setAdapter(notesAdapter);
                 dialogs.animateView(titleView,R.anim.roll_in_start);
                 dialogs.animateView(mainRecycler,R.anim.roll_in_start);
              }
           };

   /* ----------------------------------------------------------
    *  Firebase data loading
    * ---------------------------------------------------------- */

   private void loadNotes(boolean refresh) {

      favMode = false;
      historyMode = false;
      titleView.setText(R.string.all_notes);


      // Runs before any showNotes call, because showNotes uses wordAdapter.
      setupWordSuggestions();

      Picasso.get().load(R.drawable.ic_fav_done).into(favIcon);
      progress.setVisibility(View.GONE);

      allNotes = new ArrayList<>();
      notesLoaded = false;
      favoriteNotes = new NoteF().convertJsonToArray(
              prefs.getLikeJson());

      if (mainRecycler.getLayoutManager() == null)
         mainRecycler
                 .setLayoutManager(new LinearLayoutManager(context));

      FirebaseManager firebase = new FirebaseManager(context);


      // When the helper's flag is set, the user has no paid access and there is no cached notes
      // JSON, only the noInternetNote entry is shown and nothing is fetched.
      if (dialogs.getBooleanFlag() && !prefs.hasPaidAccess() && prefs.getLastJson().isEmpty()) {
         allNotes.add(new NoteF().noInternetNote());
         notesAdapter = new NotesListAdapter(
                 context,
                 allNotes,
                 createNotesListener());
         mainRecycler.setAdapter(notesAdapter);
         wordAdapter.selectContent(prefs.getActiveCat());
         return;
      }

      allNotes.clear();

      if (refresh) {
         // always check version first
         progress.setVisibility(View.VISIBLE);

         // Reads the small update_info document first. The larger json document is fetched only
         // when its updated stamp or the data version differs from what is stored.
         firebase.updates
                 .document("update_info")
                 .get()
                 .addOnSuccessListener(
                         new OnSuccessListener<DocumentSnapshot>() {
                            @Override
                            public void onSuccess(DocumentSnapshot doc) {

                               if (doc.exists()) {

                                  // get updated time
                                  final String updatedTime = doc.getString("updated");

                                  // if time and version are the same, load from cache
                                  if (updatedTime != null &&
                                          updatedTime.equals(prefs.getLastUpdateJson()) &&
                                          prefs.getDataVersionCode() == dialogs.surahCount ) {
                                     // Cache hit; the progress bar is hidden by the shared line at
                                     // the end of this callback.
                                     showNotes(prefs.getLastJson());

                                  } else if (updatedTime != null) {
                                     firebase.updates
                                             .document("json")
                                             .get()
                                             .addOnSuccessListener(
                                                     new OnSuccessListener<DocumentSnapshot>() {
                                                        @Override
                                                        public void onSuccess(DocumentSnapshot jsonDoc) {
                                                           if (jsonDoc.exists()) {
                                                              // Only a non-null all field updates allNotes and the
                                                              // cache. Otherwise allNotes stays empty after the
                                                              // earlier clear, and showNotes(null) shows an empty
                                                              // list.
                                                              if (jsonDoc.getString("all") != null) {
                                                                 allNotes = new NoteF()
                                                                         .convertJsonToArray(jsonDoc.getString("all"));
                                                                 notesLoaded = !allNotes.isEmpty();

                                                                 // The stored stamp and notes JSON are what the next
                                                                 // refresh compares against and what loadNotes(false)
                                                                 // displays.
                                                                 prefs.setLastUpdateJson(jsonDoc.getString("updated"));
                                                                 prefs.setLastJsonValue(jsonDoc.getString("all"));

                                                                 if (jsonDoc.getString("cats") != null) {
                                                                    prefs.setLastCatJson(jsonDoc.getString("cats"));
                                                                    // Each stored field rebuilds the category row from
                                                                    // prefs; when both fields are present it is rebuilt
                                                                    // twice.
                                                                    setupWordSuggestions();
                                                                 }
                                                                 if (jsonDoc.getString("img_json") != null) {
                                                                    prefs.setLastImgJsonValue(jsonDoc.getString("img_json"));
                                                                    setupWordSuggestions();
                                                                 }
                                                              }

                                                           } else {
                                                              // If the json document does not exist, the
                                                              // emptyNotes entry is shown.
                                                              allNotes.add(new NoteF().emptyNotes());
                                                           }
                                                           showNotes(null);
                                                           progress.setVisibility(View.GONE);
                                                        }
                                                     })
                                             .addOnFailureListener(
                                                     new OnFailureListener() {
                                                        @Override
                                                        public void onFailure(Exception e) {

                                                           // On failure the error text is shown and the adapter
                                                           // on screen is left in place.
                                                           dialogs.showLongMessage(e.getMessage());
                                                           progress.setVisibility(View.GONE);
                                                        }
                                                     });
                                     return;
                                  } else { // date is null
                                     // If the version document has no updated field, the
                                     // emptyNotes entry is shown.
                                     allNotes.add(new NoteF().emptyNotes());

                                     progress.setVisibility(View.GONE);

                                     showNotes(null);
                                     return;
                                  }
                               }
                               // Reached after the cache branch and when update_info does not
                               // exist; in the latter case the list on screen is not changed.
                               progress.setVisibility(View.GONE);
                            }
                         })
                 .addOnFailureListener(
                         new OnFailureListener() {
                            @Override
                            public void onFailure(Exception e) {
                               dialogs.showLongMessage(e.getMessage());
                               progress.setVisibility(View.GONE);
                            }
                         });
      } else {
         // The path without a refresh, used when leaving history mode, shows the cached JSON
         // without any network read.
         showNotes(prefs.getLastJson());
         progress.setVisibility(View.GONE);
      }
   }

    /* ----------------------------------------------------------
     *  Actions
     * ---------------------------------------------------------- */

   private void onButtonClick(View view) {
      // Dispatches on view id. The favorites button cycles from all notes to favorites, then to
      // history, then back to all notes, and that last step reloads from the cache.
      int id = view.getId();


      if (id == R.id.bt_quran_kb) {

         dialogs.openActivity(QuranOptionsAct.class);

      } else if (id == R.id.bt_refresh_notes) {

         loadNotes(true);

      } else if (id == R.id.bt_load_fav) {

         if (favMode) showHistory();
         else if (!historyMode) showFavorites();
         else
            loadNotes(false);

      } else if (id == R.id.bt_like_kb) {

         dialogs.openPlayStore("");

      } else if (id == R.id.bt_share_kb) {

         dialogs.shareApp("");

      }

      if (id == R.id.bt_mynote_kb) {

         dialogs.openActivity(DbNotesAct.class);

      }
   }

   /**
    * Offers copy and share for one note, and each action dismisses the dialog first. The fragment
    * tag is the note's JSON string.
    */
   private void showNoteOptions(NoteF note) {

      AyahOptionsDialog dialog = new AyahOptionsDialog();
      dialog.setListener(new AyahOptionsDialog.AyahOptionsListener() {
         @Override
         public void onCopy(NoteF note) {
            dialog.dismiss();
            dialogs.copyToClipboard(note.content);
            dialogs.showShortMessage("Ready 2 Paste ✅✅");
         }

         @Override
         public void onShare(NoteF note) {
            dialog.dismiss();
            dialogs.shareText(note.content,"");
         }
      });

      dialog.show(getSupportFragmentManager(), note.toJsonString());

   }

   private void recordUsage() {
      prefs.incrementUsedCount();
   }

   /**
    * Always creates adManager, which other handlers depend on. The banner is hidden for paid
    * access and loaded with a default request otherwise.
    */
   public void setupAds() {

      adManager = new AdManager(context, this,true);
      AdView adView = findViewById(R.id.adView);

      if (prefs.hasPaidAccess()) {
         adView.setVisibility(View.GONE);
      } else {

         AdRequest adRequest = new AdRequest.Builder().build();
         adView.loadAd(adRequest);
      }
   }

}
