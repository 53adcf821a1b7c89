/*
 * Tests WordsDataBaseUpdater building the word dictionary, both on first start and from Firestore
 * word arrays, by recording each progress broadcast it sends on the local bus. The service is
 * created and fed intents by hand. Its work runs on background tasks, so the tests wait with
 * afterQueuedTasks or settle and then idle the main looper to deliver broadcasts. The other
 * database tests share the static helpers, closeWordsDb and onDbThread, and use them to reset the
 * database singleton between tests.
 */
package com.brisalix.harakatpad.db_room;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.provider.FirebaseInitProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.function.BooleanSupplier;

import app.arabic.WordItem;
import app.dialog.AppDialogHelper;
import app.prefs.PreferenceStore;

@RunWith(RobolectricTestRunner.class)
public class WordsDataBaseUpdaterTest {
    private Application app;
    /**
     * Each entry reads "status value/total", where -1 marks a missing number.
     */
    private final List<String> statuses = new ArrayList<>();

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(FirebaseInitProvider.class, "com.brisalix.harakatpad.firebaseinitprovider");
        // Registered on the application, so it outlives any activity a test creates.
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                statuses.add(intent.getStringExtra(Intent.EXTRA_TEXT) + " " + intent.getIntExtra("value", -1) + "/" + intent.getIntExtra("total", -1));
            }
        }, new IntentFilter(WordsDataBaseUpdater.ACTION_DICTIONARY));
    }

    @After
    public void closeDb() throws Exception {
        closeWordsDb();
    }

    /**
     * Drops the database for the next test, and the view-model factory that keeps the first test's
     * Application (one process serves every test here). An editor's dictionary check still opening
     * the database is let finish first.
     */
    public static void closeWordsDb() throws Exception {
        // Waiting first keeps a task that is still opening the database from reopening it after
        // the close below.
        afterQueuedTasks();
        Field factory = ViewModelProvider.AndroidViewModelFactory.class.getDeclaredField("sInstance");
        factory.setAccessible(true);
        // With the factory nulled, the next lookup builds one for the current Application.
        factory.set(null, null);
        Field f = WordsDb.class.getDeclaredField("instance");
        f.setAccessible(true);
        // The database is closed before the field is cleared. The file is then no longer held when
        // it is deleted, and the next getInstance builds a fresh database.
        if (f.get(null) != null) ((WordsDb) f.get(null)).close();
        f.set(null, null);
        RuntimeEnvironment.getApplication().deleteDatabase("rm_all_db2");
    }

    /** Waits until the AsyncTasks queued so far have run, without running the main thread. */
    static void afterQueuedTasks() throws Exception {
        java.util.concurrent.FutureTask<Void> queued = new java.util.concurrent.FutureTask<>(() -> null);
        android.os.AsyncTask.SERIAL_EXECUTOR.execute(queued); // runs once the queued tasks are done
        // Throws a TimeoutException after 10 seconds if the queue has not drained.
        queued.get(10, java.util.concurrent.TimeUnit.SECONDS);
    }

    /**
     * Unlike the editor test's settle, this one runs only what is already due on the main looper
     * and never advances its clock.
     */
    static void settle(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    public static <T> T onDbThread(Callable<T> c) throws Exception {
        // Blocks the caller until the database executor has run the call, then returns its result.
        return WordsDb.executor.submit(c).get();
    }

    @Test
    public void firstStartBuildsTheDictionaryAndForceRebuildsIt() throws Exception {
        AppCompatActivity act = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        EditTSelectionChange editor = new EditTSelectionChange(act, null);
        // A null listener is passed here; constructing the controller is what asks for the
        // dictionary build.
        new SuggestionController(act, new AppDialogHelper(act), new PreferenceStore(act), editor,
                new RecyclerView(act), new RecyclerView(act), null);
        // Robolectric records started services without running them, so the test takes the intent
        // and drives the service itself.
        settle(() -> shadowOf(app).peekNextStartedService() != null);
        Intent first = shadowOf(app).getNextStartedService();
        assertEquals(WordsDataBaseUpdater.class.getName(), first.getComponent().getClassName());
        // A first-start build carries no EXTRA_TEXT, unlike the force and Firestore runs below.
        assertNull(first.getStringExtra(Intent.EXTRA_TEXT));

        WordsDataBaseUpdater service = Robolectric.buildService(WordsDataBaseUpdater.class, first).create().get();
        service.onStartCommand(first, 0, 1);
        // all progress is queued before the main thread delivers any: each broadcast keeps its own
        afterQueuedTasks();
        shadowOf(Looper.getMainLooper()).idle();
        // Expects progress every 100 steps of 401, then one finish; a dropped, repeated or merged
        // broadcast breaks the exact list.
        assertEquals(Arrays.asList("UPDATING 0/401", "UPDATING 100/401", "UPDATING 200/401", "UPDATING 300/401",
                "UPDATING 400/401", "FINISHED 30000/30000"), statuses);
        assertNotNull(onDbThread(() -> WordsDb.getInstance(app).getWordDao().findWord(WordsDataBaseUpdater.DICTIONARY_KEY)));
        for (WordItem w : onDbThread(() -> WordsDb.getInstance(app).getWordDao().getAllWords())) {
            // Each stored word must be non-empty and begin with a letter, so no entry starts with
            // a mark or punctuation.
            assertTrue("a stored stem begins with a letter: " + w.word, !w.word.isEmpty() && Character.isLetter(w.word.charAt(0)));
        }

        // The editor consumes the trigger text and replaces it at once, and a new start intent is
        // recorded.
        editor.setText("...force...");
        assertEquals("Proceeding....", editor.getText().toString());
        Intent force = shadowOf(app).getNextStartedService();
        assertEquals("force_update", force.getStringExtra(Intent.EXTRA_TEXT));
        statuses.clear();
        // The same service instance gets a new start id, which makes this a second build in one
        // process.
        service.onStartCommand(force, 0, 2);
        settle(() -> statuses.contains("FINISHED 30000/30000"));
        assertTrue("a later rebuild in the same process runs", statuses.contains("UPDATING 0/401"));
    }

    @Test
    public void firestoreModeAddsNewerWordArrays() throws Exception {
        // Only arrays whose updated value is above this stored time get merged.
        new PreferenceStore(app).setLastWordsUpdatedTime(100);
        Map<String, Object> old = new HashMap<>();
        old.put("word_array", Arrays.asList("\u0642\u064e\u062f\u0650\u064a\u0645\u064c"));
        old.put("updated", 100L);
        Map<String, Object> fresh = new HashMap<>();
        // a prefix with sukun, and a bare lam-ha that is not the name of God
        fresh.put("word_array", Arrays.asList("\u062c\u064e\u062f\u0650\u064a\u062f\u064c", "\u0645\u0650\u0646",
                "\u0648\u064e\u0627\u0644\u0652\u0643\u0650\u062a\u064e\u0627\u0628\u064f", "\u0644\u0647\u0628"));
        fresh.put("updated", 200L);
        FirebaseFirestore.getInstance().collection("words_array").document("old").set(old);
        FirebaseFirestore.getInstance().collection("words_array").document("fresh").set(fresh);
        // Lets both Firestore writes complete before the service reads the collection.
        shadowOf(Looper.getMainLooper()).idle();

        Intent intent = new Intent(app, WordsDataBaseUpdater.class).putExtra(Intent.EXTRA_TEXT, "fireStore_update");
        Robolectric.buildService(WordsDataBaseUpdater.class, intent).create().get().onStartCommand(intent, 0, 1);
        settle(() -> statuses.contains("FINISHED 30000/30000"));

        // The stored time moves to the newest updated value seen.
        assertEquals(200, new PreferenceStore(app).getLastWordsUpdatedTime());
        assertNotNull(onDbThread(() -> WordsDb.getInstance(app).getWordDao().findWord("\u062c\u064e\u062f\u0650\u064a\u062f\u064c")));
        // This array's updated value of 100 is not above the stored 100, so its word is skipped.
        assertNull(onDbThread(() -> WordsDb.getInstance(app).getWordDao().findWord("\u0642\u064e\u062f\u0650\u064a\u0645\u064c")));
        // Looked up under a shorter form than the string sent: its leading code units are removed
        // before storing.
        assertNotNull(onDbThread(() -> WordsDb.getInstance(app).getWordDao().findWord("\u0643\u0650\u062a\u064e\u0627\u0628\u064f")));
        // Kept exactly as sent.
        assertNotNull(onDbThread(() -> WordsDb.getInstance(app).getWordDao().findWord("\u0644\u0647\u0628")));
    }
}
