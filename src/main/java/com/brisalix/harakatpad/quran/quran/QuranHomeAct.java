/*
 * Home screen of the Quran reader: it shows the full surah list, a list of starred surahs and a
 * list of bookmarked ayahs, and opens QuranReciteAct for a surah, an ayah, the start of a juz or
 * the last read place. onCreate loads surah state from preferences, wires the three RecyclerViews
 * and then calls checkDatabase. checkDatabase either rebuilds the ayah table in a background task,
 * starts a text update task, or fills the lists. Starred state is shared by the two surah adapters
 * through the surahs field and the JSON kept in preferences, and refreshLists rebuilds the starred
 * and bookmark adapters from them. The two AsyncTasks share the taskRunning flag, the progress bar
 * and the blocking dialog, and on success they restart this screen.
 */
package com.brisalix.harakatpad.quran.quran;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;

import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brisalix.harakatpad.R;
import com.brisalix.harakatpad.database.AyathViewModel;
import com.brisalix.harakatpad.quran.ClipBoard.QuranCopyAct;

import app.data.QuranDbHelper;
import app.dialog.AppDialogHelper;
import app.model.Ayah;
import app.model.QuranEntry;
import app.model.QuranLoader;
import app.model.Surah;
import app.prefs.PreferenceStore;
import base.BaseActivity;

import java.util.ArrayList;

public class QuranHomeAct extends BaseActivity {

    private AppDialogHelper helper;
    private PreferenceStore prefs;
    /**
     * All three use vertical LinearLayoutManagers set in onCreate; refreshLists replaces the
     * adapters of the starred and bookmark lists each time it runs.
     */
    RecyclerView suraRecycler, starredRecycler, bookmarksRecycler;
    private ProgressBar progressBar;
    /**
     * isForeground is cleared in onPause, onStop and onDestroy and set in onResume, and the tasks'
     * onPostExecute skips all UI work while it is false. taskRunning makes a second database task
     * return early and stops onRestart from restarting the screen while a task runs.
     */
    private boolean isForeground = true, taskRunning = false;
    /**
     * Index i holds surah number i+1, and the favorite callbacks write to surah.number - 1, so
     * this list must stay in number order with no gaps.
     */
    private ArrayList<Surah> surahs;
    /**
     * Holds the most recent starred subset; it is set in refreshLists and again by the starred
     * adapter's favorite callback.
     */
    private ArrayList<Surah> starredSurahs;
    private QuranDbHelper database;
    private SuraAdapter surahAdapter;
    /**
     * Rebuilt on every bookmark long press; its delete action dismisses it before showing the
     * confirmation dialog.
     */
    private AyahOptionsDialog bookmarkSheet;

    /**
     * Value returned by createTable; checkDatabase compares it with database.ayahCount to decide
     * whether the table must be rebuilt.
     */
    private int dbVersion;
    private Context context = this;
    /**
     * The non-cancelable progress dialog of whichever database task ran last; onPostExecute and
     * onRestart dismiss it.
     */
    private AlertDialog dialog;

    /**
     * Button handler, hence the View parameter. The list shows labels 01 to 30 and the tapped
     * index plus one is the juz number, so tapping "01" (which = 0) asks for juz 1. A null ayah
     * shows a short error and opens nothing.
     */
    public void alertJuzu(View view) {
        String[] sura_labels = {"01", "02", "03", "04", "05",
                "06", "07", "08", "09", "10", "11", "12", "13", "14", "15", "16", "17",
                "18", "19", "20", "21", "22", "23", "24", "25", "26", "27", "28", "29",
                "30"};
        new AlertDialog.Builder(context)
                .setTitle("Choose A Juzu':-")
                .setItems(sura_labels, new DialogInterface.OnClickListener() {
                    @Override public void onClick(DialogInterface dialog, int which) {
                        final Ayah ayah = database.getFirstAyahOfJuz(which + 1);
                        if (ayah == null) {
                            helper.showShortMessage("Error !!");
                            return;
                        }
                        _startQuranRecite(ayah);
                    }
                }).create().show();
    }

    /**
     * Builds the whole text of one surah, with each ayah followed by its number between two
     * bracket characters, and shows it in a dialog whose buttons copy it, share it or close. An
     * empty ayah list shows an info dialog and stops.
     */
    private void showSurahDialog(Surah surah, int i) {
        ArrayList<Ayah> ayaths = database.getAyahsBySurah(surah.number);
        if (ayaths.isEmpty()) {
            helper.showInfoDialog("ayaths.isEmpty()");
            return;
        }
        boolean hasBasmala = false;
        StringBuilder sb = new StringBuilder();
        for (Ayah ayah : ayaths) {
            String text = ayah.text;
            // Only ayah 1 of a surah other than 1 and 9 is tested for the fixed opening prefix.
            // When the prefix is found, a line break goes after the first occurrence of the second
            // marker; 8 is that marker's length in chars, so the break lands right after it.
            if (ayah.ayah == 1 && ayah.surahNumber != 9 && surah.number != 1) {
                hasBasmala = text.startsWith("\u0628\u0650\u0633\u0652\u0645\u0650");
                if (hasBasmala) {
                    text = text.substring(0, text.indexOf("\u0631\u0651\u064e\u062d\u0650\u064a\u0645\u0650") + 8) + "\n" + text.substring(text.indexOf("\u0631\u0651\u064e\u062d\u0650\u064a\u0645\u0650") + 8);
                }
            }
            sb.append(text).append(" ").append("\ufd3f").append(ayah.ayah).append("\ufd3e").append(" ");
        }
        // The opening line is prepended only when the surah is not 1 or 9 and its first ayah did
        // not already start with the prefix, so the text never carries it twice.
        String text = ((surah.number == 1 || surah.number == 9 || hasBasmala) ? "" : "\u0628\u0650\u0633\u0652\u0645\u0650 \u0627\u0644\u0644\u0651\u064e\u0647\u0650 \u0627\u0644\u0631\u0651\u064e\u062d\u0652\u0645\u064e\u0670\u0646\u0650 \u0627\u0644\u0631\u0651\u064e\u062d\u0650\u064a\u0645\u0650\n") + sb.toString();
        // Two letter sequences get an extra code point inserted and one code point is removed
        // everywhere; replaceAll reads each pattern as a regex, and these patterns hold only
        // literal letters.
        text = text.replaceAll("\u0644\u0644\u0651\u064e\u0647", "\u0644\u0644\u0651\u064e\u0640\u0647").replaceAll("\u0644\u0650\u0644\u0651\u064e\u0647", "\u0644\u0650\u0644\u0651\u064e\u0640\u0647")
                .replaceAll("\u06ed","");
        String arabicText= helper.toArabicDigits(text);
        // msg is final because the button listeners below capture it; copy and share both use this
        // exact text, header and footer included.
        final String msg = "\ufd3f" + surah.number + "\ufd3e " + surah.arabicName +"\n\n"+
                arabicText +"\n\n - By Example Reader -";
        new AlertDialog.Builder(context)
                .setTitle(surah.arabicName)
                .setIcon(R.drawable.quran1)
                .setMessage(msg)
                .setPositiveButton("Copy", new DialogInterface.OnClickListener() {
                    @Override public void onClick(DialogInterface dialog, int which) {
                        helper.copyToClipboard(msg);
                        helper.showAlertDialog("Copied ✔✔, {You can paste to Thasbeeh also}", R.drawable.quran1);
                    }
                }).setNegativeButton("Share", new DialogInterface.OnClickListener() {
                    @Override public void onClick(DialogInterface dialog, int which) {
                        helper.showShortMessage("Loading Text Data...");
                        helper.shareText(msg, "");
                    }
                }).setNeutralButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create().show();
    }

    /**
     * A mismatch between createTable's result and the expected ayah count drops and recreates the
     * table and fills it in CreateDatabaseTask, which restarts the screen on success. On a match,
     * the lists are filled and the sixth ayah (index 5) of surah 114 is checked for a marker
     * string; if the marker is missing, UpdateDatabaseTask rewrites the stored texts.
     * getAyahsBySurah(114) must return at least six ayahs, or get(5) throws.
     */
    private void checkDatabase() {
        dbVersion = database.createTable();
        if (dbVersion != database.ayahCount) {
            database.recreateTable();
            dbVersion = database.createTable();
            new CreateDatabaseTask().execute(database);
        } else {
            refreshLists();
            final Ayah ayah = database.getAyahsBySurah(114).get(5);
            final String text = ayah.text;
            if (!text.contains("\u0671\u0644\u0652\u062c\u0650\u0646\u0651\u064e\u0629\u0650")) {
                new UpdateDatabaseTask().execute(database);
                helper.showDebugAlert(text +" not contains \u0671\u0644\u0652\u062c\u0650\u0646\u0651\u064e\u0629\u0650\n so updater started");
            }else{
                helper.logDebug("Quran database already updated");
            }
        }
    }

    /**
     * Rebuilds the bookmark and starred adapters from the database and the surahs field. It runs
     * from onResume, after a bookmark delete and when the full list changes a favorite.
     */
    private void refreshLists() {
        ArrayList<Ayah> bookmarks = new ArrayList<>();
        bookmarks = database.getBookmarks();
        bookmarksRecycler.setAdapter(new BookmarkAdapter(context, bookmarks, helper,
                new BookmarkAdapter.BookmarkListener() {
                    @Override
                    public void onItemClick(Ayah ayah, int pos) {
                        _startQuranRecite(ayah);
                    }

                    @Override
                    public void onItemLongClick(Ayah ayah, int pos) {
                        // A new sheet for each long press; its three actions copy, delete or share
                        // the pressed ayah.
                        bookmarkSheet = new AyahOptionsDialog();
                        bookmarkSheet.setActionListener(new AyahOptionsDialog.AyahActionListener() {
                            @Override
                            public void onCopy(Ayah ayah) {
                                // surahs is indexed by surahNumber - 1, so ayah 5 of surah 2 reads
                                // the name from surahs.get(1) and the copied text ends with that
                                // name, ":" and 5. The same two letter replacements as in
                                // showSurahDialog are applied.
                                String copyText = ayah.text + "\u06dd \n" + surahs.get(ayah.surahNumber-1).arabicName +":"+ ayah.ayah;
                                copyText = copyText.replaceAll("\u0644\u0644\u0651\u064e\u0647", "\u0644\u0644\u0651\u064e\u0640\u0647").replaceAll("\u0644\u0650\u0644\u0651\u064e\u0647", "\u0644\u0650\u0644\u0651\u064e\u0640\u0647");
                                helper.copyToClipboard(copyText);
                                helper.showShortMessage("Ready 2 Paste ✅✅");
                            }

                            @Override
                            public void onBookmarkToggle(final Ayah ayah) {
                                // Deleting needs confirmation. The list refreshes only when
                                // updateBookmark returns true, so a failed toggle leaves the list
                                // as it is and shows no message.
                                bookmarkSheet.dismiss();
                                new AlertDialog.Builder(context)
                                        .setTitle( "Confirm Bookmark ❌ DELETE..")
                                        .setMessage("This bookmark will be removed, Press 'Delete' to continue")
                                        .setPositiveButton("Delete ❌", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                if (database.updateBookmark(ayah)) {
                                                    refreshLists();
                                                    helper.showShortMessage("Bookmark Removed ..✂");
                                                }
                                            }
                                        }).setNegativeButton("No", null).create().show();
                            }

                            @Override
                            public void onShare(Ayah ayah) {
                                // Same text as the copy action plus a footer line, with the same
                                // two replacements, handed to the share sheet.
                                final String msg = ayah.text + "\u06dd \n" + surahs.get(ayah.surahNumber-1).arabicName +":"+ ayah.ayah
                                +"\n_Example-Reader_";
                                String fixed = msg.replaceAll("\u0644\u0644\u0651\u064e\u0647", "\u0644\u0644\u0651\u064e\u0640\u0647").replaceAll("\u0644\u0650\u0644\u0651\u064e\u0647", "\u0644\u0650\u0644\u0651\u064e\u0640\u0647");
                                helper.shareText(fixed,"");
                            }
                        });
                        bookmarkSheet.show(getSupportFragmentManager(),ayah.getTag());
                    }
                }));
        // Filter
        ArrayList<Surah> lastEntries = new Surah().filterSelected(surahs);
        starredSurahs=lastEntries;
        starredRecycler.setAdapter(new FilteredSuraAdapter(context, lastEntries, helper, new FilteredSuraAdapter.FilteredSuraListener() {
            @Override
            public void onItemClick(Surah surah, int pos) {
                _startQuranRecite(surah);
            }

            @Override
            public void onFavoriteChanged(ArrayList<Surah> surahs, Surah surah) {
                starredSurahs=surahs;
                QuranHomeAct.this.surahs.set( surah.number -1 , surah);
                prefs.setSurahJson(Surah.toJson(QuranHomeAct.this.surahs));
                surahAdapter.updateItems( surah.number -1 , QuranHomeAct.this.surahs);
            }

            @Override
            public void onItemLongClick(Surah surah, int pos) {
                showSurahDialog(surah,pos);
            }
        }));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        helper = new AppDialogHelper(context);
        prefs = new PreferenceStore(context);
        database = new QuranDbHelper(context);
        AyathViewModel viewModel = new ViewModelProvider(this).get(AyathViewModel.class);
        setContentView(R.layout.act_quran_home);
        if (getSupportActionBar() != null)
            getSupportActionBar().hide();
        helper.getSurahNames();
        surahs = new ArrayList<>();
        // Saved JSON is used only when it decodes to exactly 114 surahs; an empty string or any
        // other size falls back to Surah.allSurahs(), which drops the saved stars.
        final String surahJson = prefs.getSurahJson();
        if (!surahJson.isEmpty()) {
            surahs = Surah.fromJson(surahJson);
            if (surahs.size() != 114) {
                surahs = Surah.allSurahs();
            }
        } else {
            surahs = Surah.allSurahs();
        }
        // Views
        progressBar = findViewById(R.id.pbCreateDb);
        // sura list & filtered list
        suraRecycler = findViewById(R.id.rvSura);
        suraRecycler.setLayoutManager(new LinearLayoutManager(context));
        surahAdapter = new SuraAdapter(context, surahs, helper, new SuraAdapter.SuraListener() {
            @Override
            public void onItemClick(final Surah surah, int pos) {
                _startQuranRecite(surah);
            }

            @Override
            public void onFavoriteChanged(ArrayList<Surah> surahs) {
                QuranHomeAct.this.prefs.setSurahJson(Surah.toJson(surahs));
                QuranHomeAct.this.surahs = surahs;
                refreshLists();
            }

            @Override
            public void onItemLongClick(Surah surah, int pos) {
                showSurahDialog(surah,pos);
            }
        });
        suraRecycler.setAdapter(surahAdapter);
        starredRecycler = findViewById(R.id.rvStarredSura);
        starredRecycler.setLayoutManager(new LinearLayoutManager(context));
        bookmarksRecycler = findViewById(R.id.rvBookMarks);
        bookmarksRecycler.setLayoutManager(new LinearLayoutManager(context));
        // A long press on the all-surah header offers to wipe the ayah table, bookmarks included.
        // After recreateTable the activity only finishes; nothing is rebuilt here.
        findViewById(R.id.tvAllSurah).setOnLongClickListener(new View.OnLongClickListener() {
            @Override public boolean onLongClick(View v) {
                new AlertDialog.Builder(context)
                        .setTitle("Delete Database")
                        .setMessage("This will Remove all your Bookmarks")
                        .setPositiveButton("Delete", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                database.recreateTable();
                                finish();
                            }
                        }).create().show();
                return true;
            }
        });
        // Called last so the recyclers and the adapter already exist when refreshLists or a task
        // uses them.
        checkDatabase();
    }

    /**
     * If the screen comes back while a task's dialog is still showing but no task is running, the
     * dialog is closed and the activity restarts itself.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        if(!taskRunning){
            if (dialog!=null && dialog.isShowing()) {
                dialog.dismiss();
                finish();
                startActivity(new Intent(context,QuranHomeAct.class));
            }
        }
    }

    @Override
    protected void onStop() {
        isForeground = false;
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        isForeground = false;
        super.onDestroy();
    }

    /**
     * The extras carry a fixed surah value of 115 and the string "last" instead of a real surah
     * number and ayah number.
     */
    public void openLastReaded(View view) {
        final Intent intent = new Intent(context, QuranReciteAct.class);
        intent.putExtra("surah", 115);
        intent.putExtra("ayah", "last");
        startActivity(intent);
    }

    /**
     * Surah overload: it passes the surah number and its Arabic name.
     */
    private void _startQuranRecite(Surah surah) {
        final Intent intent = new Intent(context, QuranReciteAct.class);
        intent.putExtra("surah", surah.number);
        intent.putExtra("name", surah.arabicName);
        startActivity(intent);
    }

    /**
     * Ayah overload: it passes the whole ayah under "bookmark", so putExtra requires Ayah to be
     * Serializable or Parcelable.
     */
    private void _startQuranRecite(Ayah entry) {
        final Intent intent = new Intent(context, QuranReciteAct.class);
        intent.putExtra("bookmark", entry);
        startActivity(intent);
    }

    @Override protected void onPause() {
        isForeground = false;
        super.onPause();
    }

    @Override protected void onResume() {
        // The lists are rebuilt on every resume, so bookmark changes made on another screen appear
        // when the user returns.
        isForeground = true;
        super.onResume();  refreshLists();
    }


    /**
     * Rewrites the text of every stored ayah from QuranLoader.loadUpdatedEntries. It needs exactly
     * 6236 entries and stops at the first updateText that returns false. The result string picks
     * what onPostExecute shows: "Failed", a string containing "Success", or any other string shown
     * as it is.
     */
    private class UpdateDatabaseTask extends AsyncTask<QuranDbHelper, Integer, String> {
        @Override
        protected String doInBackground(QuranDbHelper... params) {
            // When another task already holds the flag, this one returns without touching the
            // database.
            if (taskRunning) return "Already running";
            QuranDbHelper database = params[0];
            boolean hasError = false;
            taskRunning = true;
            ArrayList<QuranEntry> entries = QuranLoader.loadUpdatedEntries(context);
            try {
                if (entries == null) {
                    return "Null List";
                }else if(entries.size()!=6236){
                    return"!=6236 List";
                }
                int counter = 0;
                for (QuranEntry entry : entries) {
                    final Ayah ayah = new Ayah(entry.surahNumber, entry.text, entry.ayahNumber);
                    final boolean inserted = database.updateText(ayah);
                    counter++;
                    // Progress is the surah number of the current entry. Entries of surah 1
                    // publish nothing, so the bar first moves at surah 2.
                    if(1!=ayah.surahNumber){
                        publishProgress(ayah.surahNumber);
                        counter=ayah.surahNumber;
                    }
                    if (!inserted) {
                        hasError = true;
                        break;
                    }
                }
                return hasError ? "Failed" : "Success ✔ ✌";
            } catch (Exception e) {
               return e.getLocalizedMessage();
            }
        }

        @Override protected void onPostExecute(String msg) {
            super.onPostExecute(msg);
            taskRunning=false;
            progressBar.setVisibility(View.GONE);
            try {
                // When the screen is not in front, the progress dialog stays up and no restart
                // happens; onRestart later dismisses that dialog.
                if (!isForeground)return;
                if(dialog!=null) if (dialog.isShowing()) dialog.dismiss();
                if (msg.equals("Failed")) {
                    helper.showInfoDialog("Sorry, Cannot Make Database");
                } else if (msg.contains("Success")) {
                    helper.showLongMessage(msg);
                    // On success the activity finishes and opens a new copy of itself, so onCreate
                    // runs checkDatabase again against the updated texts.
                    finish();
                    helper.openActivity(QuranHomeAct.class);
                } else {
                    helper.showInfoDialog(msg);
                }
            } catch (Exception e) {
            }
        }

        @Override protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            progressBar.setProgress(values[0]);
        }

        /**
         * Runs on the main thread before the work: it keeps the screen on, shows the bar, and
         * shows a non-cancelable dialog stored in the shared dialog field for onPostExecute and
         * onRestart.
         */
        @Override protected void onPreExecute() {
            super.onPreExecute();
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            progressBar.setVisibility(View.VISIBLE);
            dialog = new AlertDialog.Builder(context)
                    .setIcon(R.drawable.quran1)
                    .setTitle("Wait a Minute, Creating Database....")
                    .setMessage("🔰 Creating Quran Database.. " +
                            "\n🔰 You can see The Progress above this Window.. " +
                            "\n🔰 This process will take around one or two minutes only" +
                            "\n🔰(First Time Only)" +
                            "\n\n❌ DON'T STOP/CLOSE THIS ❌\n")
                    .setCancelable(false)
                    .create();
            dialog.show();
        }

    }

    /**
     * Fills the recreated table by inserting every entry from QuranLoader.loadEntries. It uses the
     * same 6236-entry check, the same stop on the first failed insert and the same result strings
     * as the update task.
     */
    private class CreateDatabaseTask extends AsyncTask<QuranDbHelper, Integer, String> {
        @Override
        protected String doInBackground(QuranDbHelper... params) {
            if (taskRunning) return "Already running";
            QuranDbHelper database = params[0];
            boolean hasError = false;
            taskRunning = true;
            ArrayList<QuranEntry> entries = QuranLoader.loadEntries(context);
            try {
                if (entries == null) {
                    return "Null List";
                }else if(entries.size()!=6236){
                    helper.logDebug(""+entries.size()+" only this");
                    return"!=6236 List";
                }
                int counter = 0;
                for (QuranEntry entry : entries) {
                    final Ayah ayah = new Ayah(entry.surahNumber, entry.text, entry.ayahNumber);
                    final boolean inserted = database.insertAyah(ayah);
                    helper.logDebug("Res = "+ counter +" "+inserted);
                    counter++;
                    if(1!=ayah.surahNumber){
                        // Surahs below 20 report their number plus 5, so surah 2 reports 7 and
                        // surah 19 reports 24, while surah 20 reports 20.
                        publishProgress(ayah.surahNumber<20 ? ayah.surahNumber+5 : ayah.surahNumber);
                        counter=ayah.surahNumber;
                    }
                    if (!inserted) {
                        hasError = true;
                        break;
                    }
                }
                return hasError ? "Failed" : "Success ✔ ✌";
            } catch (Exception e) {
                return e.getLocalizedMessage();
            }
        }

        @Override protected void onPostExecute(String msg) {
            super.onPostExecute(msg);
            taskRunning=false;
            progressBar.setVisibility(View.GONE);
            try {
                if (!isForeground)return;
                if(dialog!=null) if (dialog.isShowing()) dialog.dismiss();
                if (msg.equals("Failed")) {
                    helper.showInfoDialog("Sorry, Cannot Make Database");
                } else if (msg.contains("Success")) {
                    helper.showLongMessage(msg);
                    finish();
                    // A launch that carries the closeAfterOpenCopier extra goes on to QuranCopyAct
                    // instead of reopening this screen.
                    if (getIntent().getBooleanExtra("closeAfterOpenCopier",false)) {
                        finish();
                        helper.openActivity(QuranCopyAct.class);
                    }
                    else {
                        finish();
                        helper.openActivity(QuranHomeAct.class);
                    }
                } else {
                    helper.showInfoDialog(msg);
                }
            } catch (Exception e) {
            }
        }

        @Override protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            progressBar.setProgress(values[0]);
        }

        /**
         * Same setup as the update task, with the same dialog text.
         */
        @Override protected void onPreExecute() {
            super.onPreExecute();
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            progressBar.setVisibility(View.VISIBLE);
            dialog = new AlertDialog.Builder(context)
                    .setIcon(R.drawable.quran1)
                    .setTitle("Wait a Minute, Creating Database....")
                    .setMessage("🔰 Creating Quran Database.. " +
                                    "\n🔰 You can see The Progress above this Window.. " +
                                    "\n🔰 This process will take around one or two minutes only" +
                                    "\n🔰(First Time Only)" +
                                    "\n\n❌ DON'T STOP/CLOSE THIS ❌\n")
                    .setCancelable(false)
                    .create();
            dialog.show();
        }

    }

}
