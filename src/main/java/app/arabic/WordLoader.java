/*
 * Reads two raw resources with the same reader pattern. loadWords turns each comma-separated entry
 * into a WordItem, and loadVerbs builds a text block with one "word,verb" line per quoted word.
 * Both close the reader in finally, which also closes the resource stream. On an IOException they
 * log it and return what was gathered so far.
 */
package app.arabic;

import android.content.Context;
import android.util.Log;

import com.brisalix.harakatpad.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

public class WordLoader {
    public static ArrayList<WordItem> loadWords(Context ctx) {
        InputStream is = ctx.getResources().
                openRawResource(R.raw.words);

        InputStreamReader ss = new InputStreamReader(is);
        BufferedReader bufferedReader = new BufferedReader(ss);
        ArrayList<WordItem> words = new ArrayList<>();

        try {
            String line = "";

            while ((line = bufferedReader.readLine()) != null) {

                String[] arr = line.split(",");
                Log.d("ffazl", "size = " + arr.length);
                // Only word is set, without fromString, so nonHar and the prefix fields keep their
                // placeholders. An empty line yields one item with an empty word.
                for (String w : arr) {
                    WordItem wi = new WordItem();
                    wi.word = w;
                    words.add(wi);
                }

            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                bufferedReader.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return words;
    }

    public static String loadVerbs(Context ctx) {
        InputStream is = ctx.getResources().
                openRawResource(R.raw.verbs);

        InputStreamReader ss = new InputStreamReader(is);
        BufferedReader bufferedReader = new BufferedReader(ss);
        StringBuilder s = new StringBuilder();

        try {
            String line = "";
            int i = 0;
            while ((line = bufferedReader.readLine()) != null) {
                String[] arr = line.split(", '");
                if (arr.length > 1) {
                    int pos = arr[1].indexOf("'");

                    // Example: "a, 'abc', 'd'" splits into "a", "abc'" and "d'", so word is "abc".
                    // arr[1] must contain a quote; otherwise pos is -1 and substring throws,
                    // outside the IOException handler.
                    String word = arr[1].substring(0,pos);

                    s.append(word).append(",").append("verb\n");
                    if (i % 300 == 0)
                        Log.d("ffazl", "word  = " + i + " : " + word);
                }
                i++;
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                bufferedReader.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return s.toString();
    }
}
