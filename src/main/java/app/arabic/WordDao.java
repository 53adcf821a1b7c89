/*
 * Declares the word-table queries: plain and LiveData lists, insert and delete, and lookups by
 * affixes, prefixes, suffixes or stems.
 */
package app.arabic;

import androidx.lifecycle.LiveData;

import java.util.List;

public interface WordDao {

    List<WordItem> getAllWords();


    LiveData<List<WordItem>> getAllWordsLive();

    List<WordItem> getWordList();


    int deleteWord(String word);

    long insertWord(WordItem word);

    long insertIgnore(WordItem word);

    WordItem findWord(String nx);

    List<WordItem> findByAffixes(String ... prefixes);

    List<WordItem> findByPrefixes(String ... prefixes);

    List<WordItem> findBySuffixes(String ... suffixes);

    List<WordItem> findStems(String ... strs);

    /** The most used row whose stripped form (non_har) is the given text, or null. */
    default WordItem findByText(String nonHar) {
        // Passes a single text to findBySuffixes and returns the first row, or null when the list
        // is empty.
        List<WordItem> found = findBySuffixes(nonHar);
        return found.isEmpty() ? null : found.get(0);
    }
}
