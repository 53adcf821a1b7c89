/*
 * A batch of words with an updated time and a count. WordsDataBaseUpdater fills it from Firestore
 * documents through toObject, which uses the empty constructor and the public fields.
 */
package com.brisalix.harakatpad.db_room;

import androidx.annotation.Keep;

import java.io.Serializable;
import java.util.ArrayList;

@Keep
public class WordArray implements Serializable {
    public ArrayList<String> word_array;
    public long updated = 0;
    public long count = 0;

    public WordArray() {
    }

    public WordArray(ArrayList<String> word_array, long updated, long count) {
        this.word_array = word_array;
        this.updated = updated;
        this.count = count;
    }
}
