package app.model;

import android.content.Context;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

/**
 * Reads the Quran text shipped in assets/quran.txt: one ayah a line, in order
 * (the Uthmani text of the npm package quran-json 3.1.2). The surah and ayah numbers follow from
 * the verse counts of Surah.allSurahs().
 */
public class QuranLoader {

    public static ArrayList<QuranEntry> loadEntries(Context context) {
        ArrayList<QuranEntry> entries = new ArrayList<>();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                context.getAssets().open("quran.txt"), StandardCharsets.UTF_8))) {
            for (Surah surah : Surah.allSurahs()) {
                for (int ayah = 1; ayah <= surah.verseCount; ayah++) {
                    String text = reader.readLine();
                    if (text == null) return null;
                    entries.add(new QuranEntry(surah.number, ayah, text));
                }
            }
        } catch (Exception e) {
            return null;
        }
        return entries;
    }

    /** The current text, written over the rows of an older database. */
    public static ArrayList<QuranEntry> loadUpdatedEntries(Context context) {
        return loadEntries(context);
    }
}
