/*
 * Checks that saving a word already in the database reports failure through the callback instead
 * of throwing. Two saves of the same word are queued, and each callback pushes its success flag
 * onto a blocking queue that the test reads twice.
 */
package com.brisalix.harakatpad.db_room;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import app.arabic.WordItem;

@RunWith(RobolectricTestRunner.class)
public class WordRepositoryTest {
    private static final String WORD = "\u062f\u064e\u0641\u0652\u062a\u064e\u0631\u064c";

    /**
     * Runs both before and after each test, so a database left by another test class cannot
     * already hold the word.
     */
    @Before
    @After
    public void closeDb() throws Exception {
        WordsDataBaseUpdaterTest.closeWordsDb();
    }

    @Test
    public void savingAWordAlreadyStoredReportsFailureInsteadOfThrowing() throws Exception {
        WordRepository repo = new WordRepository(RuntimeEnvironment.getApplication());
        LinkedBlockingQueue<Boolean> results = new LinkedBlockingQueue<>();
        repo.insertWord((success, count) -> results.add(success), WordItem.fromString(WORD));
        repo.insertWord((success, count) -> results.add(success), WordItem.fromString(WORD));
        // the pool may run the two saves in either order: one stores the word, the other is refused
        Boolean first = results.poll(10, TimeUnit.SECONDS), second = results.poll(10, TimeUnit.SECONDS);
        // The XOR is true only when exactly one of the two saves succeeded.
        assertEquals(true, first ^ second);
    }
}
