/*
 * A JobIntentService that fills the Room words table, either from the list returned by WordLoader
 * or, on a "fireStore_update" request, from Firestore WordArray documents newer than the last
 * saved update time. onHandleWork picks the mode from the Intent's EXTRA_TEXT; in Firestore mode
 * the query runs asynchronously and its success callback starts the same DictionaryTask, which
 * stems each word with ArabicText and inserts it through WordDao. Progress and completion go out
 * as ACTION_DICTIONARY local broadcasts carrying value, total and a STATUS_ string. forceUpdate,
 * fireStoreUpdate, running and wordArrays are instance fields shared by onHandleWork, the
 * Firestore callbacks and the task.
 */
package com.brisalix.harakatpad.db_room;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;

import androidx.core.app.JobIntentService;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.firestore.Query;
import com.google.firebase.firestore.QuerySnapshot;

import java.util.ArrayList;

import app.arabic.ArabicText;
import app.arabic.WordDao;
import app.arabic.WordItem;
import app.arabic.WordLoader;
import app.dialog.AndroidHelper;
import app.dialog.FirebaseManager;

public class WordsDataBaseUpdater extends JobIntentService {
    /**
     * If a row with this word exists, a normal WordLoader build counts as already done and is
     * skipped.
     */
    public static String DICTIONARY_KEY = "\u064a\u064f\u0648\u064e\u0644\u0651\u0650\u0647\u0650\u0645\u0652";
    /**
     * Action name and status values that the receiver in NoteShowerAct compares against.
     */
    public static String ACTION_DICTIONARY = "bc_db_dictionary";
    public static String STATUS_FINISHED = "FINISHED";
    public static String STATUS_UPDATING = "UPDATING";

    private Context context = this;
    /**
     * Set when a build actually starts and cleared in onPostExecute; a task that finds it set
     * returns "Already running" without touching the database.
     */
    private boolean running = false;
    private WordsDb database;
    private AndroidHelper logger;
    private FirebaseManager firestoreHelper;

    /**
     * Set from the request message and read by DictionaryTask. forceUpdate is cleared once a
     * rebuild begins, while fireStoreUpdate is never cleared on this instance.
     */
    boolean forceUpdate = false;
    boolean fireStoreUpdate = false;
    /**
     * Filled by the Firestore success callback before startDictionaryTask runs, with the newest
     * batch first because of the descending order on updated.
     */
    private ArrayList<WordArray> wordArrays;


    @Override
    protected void onHandleWork(Intent intent) {
        log("onHandleWork");
        context = this;
        logger = new AndroidHelper(context);
        firestoreHelper = new FirebaseManager(context);
        database = WordsDb.getInstance(WordsDataBaseUpdater.this);

        logger.logDebug("Starting dictionary creation....");

        // "force_update" rebuilds even when DICTIONARY_KEY is present, "fireStore_update" fetches
        // remote batches, and any other or missing message runs a normal build.
        String message = intent.getStringExtra(Intent.EXTRA_TEXT);
        if (message != null && message.equals("force_update")) {
            forceUpdate = true;
        } else if (message != null && message.equals("fireStore_update")) {
            fireStoreUpdate = true;
            logger.logDebug("fireStore_update = true;");
            // Only documents whose updated value is greater than the saved time are fetched,
            // newest first, so get(0) later holds the time to save.
            firestoreHelper.wordsArrayRef.orderBy("updated", Query.Direction.DESCENDING)
                    .whereGreaterThan("updated", firestoreHelper.prefs.getLastWordsUpdatedTime())
                    .get()
                    .addOnSuccessListener(new OnSuccessListener<QuerySnapshot>() {
                        @Override
                        public void onSuccess(QuerySnapshot qds) {
                            // With no new documents the service stops without starting the task,
                            // so no FINISHED broadcast is sent.
                            if (qds == null || qds.isEmpty()) {
                                logger.logDebug("qds==null || qds.isEmpty()");
                                finishService();
                                return;
                            }
                            wordArrays = new ArrayList<>();
                            for (com.google.firebase.firestore.DocumentSnapshot ds : qds) {
                                // toObject can return null; such documents are skipped.
                                WordArray wA = ds.toObject(WordArray.class);
                                if (wA != null)
                                    wordArrays.add(wA);
                            }
                            startDictionaryTask();
                        }
                    }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(Exception e) {
                    logger.logDebug("Failed Words Update\n" + e.getLocalizedMessage());
                    finishService();
                }
            });
            // The build is left to the asynchronous callbacks, because it must not start before
            // wordArrays is filled.
            return;
        }
        {
            startDictionaryTask();
        }
    }

    private void startDictionaryTask() {
        // AsyncTask runs doInBackground on a worker thread, and onProgressUpdate and onPostExecute
        // on the main thread.
        new DictionaryTask().execute(database);
    }

    private void finishService() {
        log("Finishing");
        // Called from the Firestore empty and failure paths and, in Firestore mode, after the task
        // finishes.
        stopSelf();
    }

    private class DictionaryTask extends AsyncTask<WordsDb, Integer, String> {
        WordDao dao;

        @Override
        protected String doInBackground(WordsDb... wds) {
            if (running) return "Already running";
            dao = WordsDb.getInstance(context).getWordDao();

            // Firestore mode stems every word longer than two characters from all batches first,
            // then inserts the stemmed items.
            if (fireStoreUpdate && wordArrays != null) {
                // order values start at -30000; progress is reported shifted up by 30000
                int x = -30000;
                ArrayList<WordItem> wordsData = new ArrayList<>();
                if (wordArrays != null && !wordArrays.isEmpty()) {
                    running = true;
                    // This first report of 500 out of 5000 makes NoteShowerAct show its bar at one
                    // tenth before any word is stored.
                    publishProgress(500, 5000);
                    for (WordArray wA : wordArrays) {
                        for (String word : wA.word_array) {
                            if (word.length() > 2) {
                                wordsData.add(ArabicText.stemWord(word));
                            }
                        }
                    }
                    // ids count up from -30000 in list order, so the first item gets -30000 and
                    // the 101st gets -29900.
                    for (WordItem w : wordsData) {
                        w.id = x;
                        dao.insertIgnore(w);
                        // x % 100 is 0 at x = -30000, -29900 and so on, so a broadcast goes out
                        // every 100 items with value 30000 + x, the item's index: at x = -29900
                        // the value is 100.
                        if (x % 100 == 0) {
                            publishProgress(30000 + x, wordsData.size());
                        }
                        x++;
                    }
                    // Saves the updated time of the newest batch, so the next Firestore request
                    // skips the batches already applied.
                    if (wordArrays.size() > 0) {
                        firestoreHelper.prefs.setLastWordsUpdatedTime(wordArrays.get(0).updated);
                    }
                    publishProgress(30000, wordsData.size());
                }
            } else {
                if (dao.findWord(DICTIONARY_KEY) != null && !forceUpdate) return "Already Made";
                // Cleared so that a later normal request on this instance does not rebuild again.
                forceUpdate = false;

                int x = -30000;

                // A null or empty list ends the task with this message as its result, before
                // running is set.
                ArrayList<WordItem> sqlArrayList = WordLoader.loadWords(context);
                if (sqlArrayList == null || sqlArrayList.isEmpty()) {
                    return "sqlArrayList==null || sqlArrayList.size()==0";
                }
                running = true;
                try {
                    for (WordItem w : sqlArrayList) {
                        // The loaded item is replaced by the stemmed item built from its word, and
                        // only the new item's id is then set.
                        w = ArabicText.stemWord(w.word);
                        w.id = x;
                        dao.insertIgnore(w);
                        if (x % 100 == 0) {
                            publishProgress(30000 + x, sqlArrayList.size());
                        }
                        x++;
                    }
                } catch (Exception e) {
                    // Any exception stops the loop, and its message becomes the result that
                    // onPostExecute logs.
                    return e.getLocalizedMessage();
                }
                publishProgress(30000, sqlArrayList.size());
            }


            return "Success \u2714 \u270c";
        }


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }


        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            logger.logDebug(result);
            // FINISHED is sent with value and total of 30000 whatever the result string, including
            // errors and "Already Made". Only fireStore mode stops the service here.
            // Each broadcast gets a new intent, since LocalBroadcastManager delivers later and a
            // reused one would carry only the latest extras.
            Intent broadcastIntent = new Intent(ACTION_DICTIONARY);
            broadcastIntent.putExtra("value", 30000);
            broadcastIntent.putExtra("total", 30000);
            broadcastIntent.putExtra(Intent.EXTRA_TEXT, STATUS_FINISHED);
            LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(broadcastIntent);
            running = false;
            if (fireStoreUpdate) finishService();
        }

        /**
         * Turns each publishProgress(value, total) into a STATUS_UPDATING broadcast. A value of
         * exactly 30000 is skipped, so the end of a build is reported only by onPostExecute.
         */
        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            logger.logDebug("Updating Item  == " + values[0]);
            if (values[0] == 30000) return;
            Intent broadcastIntent = new Intent(ACTION_DICTIONARY);
            broadcastIntent.putExtra("value", values[0]);
            broadcastIntent.putExtra("total", values[1]);
            broadcastIntent.putExtra(Intent.EXTRA_TEXT, STATUS_UPDATING);
            LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(broadcastIntent);
        }
    }


    public void log(String str) {
        Log.d("WordsService :", str);
    }

    /**
     * Runs onHandleWork directly on the thread that calls onStartCommand. START_NOT_STICKY means
     * the system does not restart the service after killing it unless it is started again.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // This can run before onHandleWork() has created the logger.
        if (logger == null) logger = new AndroidHelper(context);
        logger.logDebug("onStartCommand");
        onHandleWork(intent);
        return START_NOT_STICKY;
    }
}
