/*
 * Helpers for Arabic-script words. They remove a fixed set of marks, punctuation or digits, fold
 * four letter forms into one, cut one known prefix and suffix off a word, and list variant
 * spellings. stemWord passes its remainder to WordItem.fromString, and hasHarakat and
 * generateWordExts both rely on stripHarakat. Every method is static and keeps no state.
 */
package app.arabic;

import com.brisalix.harakatpad.db_room.WordExt;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ArabicText {
    public static String stripHarakat(String s) {

        // The combined letter is split into a base letter plus U+0653. The next line also removes
        // U+0653, so overall the combined letter becomes the plain base letter.
        s = s.replaceAll("آ", "ا" + '\u0653');
        s = s.replaceAll("[\u064E\u0650\u064F\u0651\u0652\u064B\u064D\u064C\u0670\u0653\u0640\u06E1\u06E7\u0657\u08F0\u08F2\u08F1\u08E8\u065D\u06EB\u06EC\u06DF\u0656]", "");

        return s;
    }

    public static String stripPunctuation(String s) {
        // The brackets remove every Western and Arabic-Indic digit plus the listed symbols; inside
        // the brackets ^, $ and . are literal.
        s = s.replaceAll("[!@#$%^&*(){}+_1234657890.';:\"‘÷×؛،١٢٣٤٥٦٧٨٩٠/؟,]", "");

        return s;
    }

    public static String normalizeAlef(String s) {
        return s.replaceAll("[اأإٱ]", "ا");
    }

    public static boolean hasHarakat(String word) {
        return (word.length() != stripHarakat(word).length());
    }

    public static WordItem stemWord(String w) {
        if (w.length() < 3) {
            return WordItem.fromString(w);
        }

        int start = 0;
        // prefix
        String[] prefixList = "\u0648\u064e\u0627\u0644\u0652,\u0648\u064e\u0627\u0644,\u0641\u064e\u0627\u0644\u0652,\u0628\u0650\u0627\u0644\u0652,\u0627\u0644\u0652,\u0627\u0644,\u0627\u064e\u0644\u0652,\u0648\u064e,\u0641\u064e,\u0644\u0650,\u0628\u0650".split(",");
        String[] prefixList2 = "\u0648\u064e\u0627\u0644,\u0627\u0644,\u0648\u064e,\u0641\u064e,\u0644\u0650".split(",");

        // The first match wins. Each longer entry comes before any shorter entry it begins with,
        // so reordering the list would strip less.
        for (String pref : prefixList) {
            if (w.startsWith(pref)) {
                start = pref.length();
                break;
            }
        }

        w = w.substring(start);
        // drop a shadda that follows the first letter
        if ((w.length() > 2) && w.substring(1, 2).equals("\u0651")) {
            w = w.substring(0, 1) + w.substring(2);
        }

        // suffix
        String[] suffixList = "\u0647\u064f6\u0647\u06506\u0647\u064e\u06276\u0643\u064e6\u0643\u06506\u0643\u064f\u0645\u06526\u064a\u0652\u0646\u064e6\u064a\u0652\u0646\u06506\u064a\u0652\u0646\u064f6\u064f\u0648\u0646\u06506\u0650\u064a\u0646\u06506\u0648\u0646\u064f6\u0650\u064a\u0646\u064f6\u0648\u0646\u064e6\u0650\u064a\u0646\u064e".split("6");

        // defaults to the whole string when no suffix matches
        int count = w.length();
        // The digit 6 separates the entries, so no suffix can contain it. The first suffix the
        // word ends with is cut.
        for (String suf : suffixList) {
            if (w.endsWith(suf)) {
                count = w.length() - suf.length();
                break;
            }
        }

        return WordItem.fromString(w.substring(0, count));
    }


    /**
     * With s "abc" and right "x": start false gives wd "abcx" and ext "cx"; start true gives wd
     * "xabc" and ext "x_". If s has two or fewer characters, the non-start ext is right alone.
     */
    public static WordExt buildWordExt(String s, String right, boolean start) {
        WordExt wordExt = new WordExt();
        wordExt.start = start;
        wordExt.wd = start ? (right + s) : (s + right);
        String f = s.length() > 2 ? s.substring(s.length() - 1) : "";
        wordExt.ext = start ? (right + "_") : (f + right);
        return wordExt;
    }

    public static List<WordExt> generateWordExts(String w) {
        List<WordExt> ret = new ArrayList<>();
        if (w.length() < 3) {
            return ret;
        }

        // ends with vowel
        if (hasHarakat(w.substring(w.length() - 1))) {
            String[] iLst = new String[]{"\u064E","\u0650","\u064F","\u06E1","\u064B","\u064D","\u08F1"};
            // The word minus its final mark is paired with each of the seven marks, the original
            // one included.
            String s = w.substring(0, w.length() - 1);
            ret.clear();
            for (int i = 0; i < 7; i++) {
                WordExt wordExt = buildWordExt(s, iLst[i], false);
                ret.add(wordExt);
            }
        }

        int start = 0;
        // prefix
        String[] prefixList = "\u0648\u064e\u0627\u0644,\u0648\u064e\u0627\u0644\u0652,\u0641\u064e\u0627\u0644\u0652,\u0628\u0650\u0627\u0644\u0652,\u0627\u0644\u0652,\u0627\u0644,\u0627\u064e\u0644\u0652,\u0648\u064e,\u0641\u064e,\u0644\u0650,\u0628\u0650".split(",");
        String[] prefixList2 = "\u0648\u064e\u0627\u0644,\u0627\u0644,\u0648\u064e,\u0641\u064e,\u0644\u0650".split(",");
        ArrayList<String> alist = new ArrayList<>();
        Collections.addAll(alist, prefixList);

        for (String pref : prefixList) {
            // Unlike stemWord, this keeps the longest matching prefix, so list order does not
            // change start.
            if (w.startsWith(pref) && pref.length() > start) {
                start = pref.length();
            }
        }

        Collections.reverse(alist);

        // Each prefix in reversed order is prepended to the word minus its own matched prefix. The
        // list ends with 19 items when the word ends in a mark, otherwise 12.
        for (String pref : alist) {
                WordExt wordExt = buildWordExt(w.substring(start), pref, true);
                ret.add(wordExt);
            }

        // the word without its prefix
        WordExt wordExt = buildWordExt("", w.substring(start), true);
        ret.add(wordExt);

        return ret;
    }


}
