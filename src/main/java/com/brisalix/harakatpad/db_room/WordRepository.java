/*
 * Wraps the word DAO so that each insert, update and delete runs on WordsDb.executor rather than
 * the caller's thread. The outcome is reported through an optional callback that runs on that
 * executor thread, so callers touching views must move to the main thread themselves. It also
 * holds the live list of all words, obtained once at construction.
 */
package com.brisalix.harakatpad.db_room;

import android.app.Application;
import android.database.SQLException;

import androidx.lifecycle.LiveData;

import app.arabic.WordDao;
import app.arabic.WordItem;

import java.util.List;

public class WordRepository {
    private WordDao dao;
    private LiveData<List<WordItem>> allWords;
    public interface InsertCallback {
        void onResult(boolean success, long count);
    }
    public interface DeleteCallback {
        void onResult(boolean success, int count);
    }
    public WordRepository(Application application) {
        WordsDb db = WordsDb.getInstance(application);
        dao = db.getWordDao();
        allWords = dao.getAllWordsLive();
    }

    LiveData<List<WordItem>> getAllWords() {
        return allWords;
    }

    /**
     * Success means a positive value came back from the DAO; a thrown SQLException leaves count at
     * -1.
     */
    void insertWord(InsertCallback callback, final WordItem word) {
        WordsDb.executor.execute(() -> {
            long count = -1;
            try {
                count = dao.insertWord(word);
            } catch (SQLException ignored) {
                // the word is stored already (INSERT OR ABORT)
            }
            if (callback != null) callback.onResult(count > 0, count);
        });
    }

    public void updateWord(final WordItem word, InsertCallback callback) {
        WordsDb.executor.execute(() -> {
            // Writes through insertIgnore, and a positive return value is reported as success.
            long count =dao.insertIgnore(word);
            if (callback != null) callback.onResult(count>0, count);
        });
    }

    public void deleteWord(final WordItem word, DeleteCallback callback) {
        WordsDb.executor.execute(() -> {
            // Deletion is keyed on the word text, and count is the number of rows the DAO reports
            // removed.
            int count = dao.deleteWord(word.word);
            if (callback != null) callback.onResult(count > 0, count);
        });
    }
}
