/*
 * A word with a long ud value, plus Gson helpers that turn lists of words into JSON and back. Both
 * parse helpers return an empty list instead of null or an exception.
 */
package com.brisalix.harakatpad.db_room;

import androidx.annotation.Keep;

import java.io.Serializable;
import java.util.ArrayList;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

@Keep
public class Wordd implements Serializable {
    public String wd;
    public long ud = 0;

    public Wordd() {
    }

    public Wordd(String wd, long ud) {
        this.wd = wd;
        this.ud = ud;
    }

    /**
     * Wraps the single word in a one-element list, so its JSON is an array of the same shape that
     * convertJsonToArray reads back.
     */
    public String convertWordToJsonString(Wordd wordd) {
        ArrayList<Wordd> wordds = new ArrayList<>();
        wordds.add(wordd);

        return new Gson().toJson(wordds);

    }

    public static String convertArrayToJsonString(ArrayList<Wordd> wordds) {
        return new Gson().toJson(wordds);
    }


    public static ArrayList<Wordd> convertJsonToArray(String json) {
        try {
            ArrayList<Wordd> words = new Gson().fromJson(json, new TypeToken<ArrayList<Wordd>>() {
            }.getType());
            // Gson can return null, for example for null input; that case and any parse error both
            // give an empty list.
            return words == null ? new ArrayList<>() : words;
        } catch (Exception e) {
            return new ArrayList<>();
        }
    }

    public static ArrayList<String> convertJsonToStrArray(String json) {
        try {
            ArrayList<String> words = new Gson().fromJson(json, new TypeToken<ArrayList<String>>() {
            }.getType());
            words = words == null ? new ArrayList<>() : words;
            ArrayList<String> wordsArray = new ArrayList<>();
            // Null entries, as in ["a",null], are dropped, so callers get only non-null strings.
            for (String word : words) {
                if (word != null)
                    wordsArray.add(word);
            }
            return wordsArray;
        } catch (Exception e) {
            return new ArrayList<>();
        }
    }


}
