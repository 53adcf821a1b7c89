/*
 * View model that owns one WordRepository built with the application context and forwards inserts,
 * updates and deletes to it, so the repository survives configuration changes; each method only
 * passes its arguments through.
 */
package com.brisalix.harakatpad.db_room;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;

import app.arabic.WordItem;

public class WordViewModel extends AndroidViewModel {
    private WordRepository repository;

    public WordViewModel(Application application) {
        super(application);
        repository = new WordRepository(application);
        repository.getAllWords();
    }

    public void insertWord(WordRepository.InsertCallback callback ,WordItem word) {
        repository.insertWord(callback,word);
    }
    public void updateWord(WordItem word , WordRepository.InsertCallback callback) {
        repository.updateWord(word,callback);
    }
    public void deleteWord(WordItem word , WordRepository.DeleteCallback callback) {
        repository.deleteWord(word , callback);
    }
}
