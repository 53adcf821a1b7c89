package app.arabic;

import java.io.Serializable;

/**
 * fromString sets only word, nonHarakat and the prefix fields; the rest keep their defaults.
 */
public class WordItem implements Serializable {

    public String word = "word";
    public int count = 0;
    public String nonHarakat = "non_har";
    public String segments = "segments";
    public String content = "content";
    public String json = "json";
    public int length = 0;
    public int rootLength = 0;
    public String prefix2 = "str1";
    public String prefix3 = "str2";
    public String prefix4 = "str3";

    public long timestamp = 0L;
    public int frequency = 0;
    public int rank = 0;
    public boolean verified = false;
    public boolean hasPrefix = false;
    public boolean hasSuffix = false;


    public static WordItem fromString(String word) {
        WordItem wi = new WordItem();

        String str = word;
        // write the lam-ha sequence with shadda, fatha and tatweel
        str = str.replaceAll("\u0644\u0651\u064e\u0647", "\u0644\u0651\u064e\u0640\u0647");
        // Any adjacent lam-ha gets this form. Line 160's output has no such pair left, so nothing
        // is rewritten twice.
        str = str.replaceAll("\u0644\u0647", "\u0644\u0651\u064e\u0640\u0647");
        str = str.replaceAll("[\"]", "");

        wi.word = str;
        wi.nonHarakat = ArabicText.stripHarakat(str);
        // This runs after stripHarakat, which has already reduced madda alef to bare alef.
        wi.nonHarakat = ArabicText.normalizeAlef(wi.nonHarakat);

        int sl = wi.nonHarakat.length();
        // prefix3 and prefix4 keep their placeholders when the text is too short.
        if (sl >= 2) {
            wi.prefix2 = wi.nonHarakat.substring(0, 2);

            if (wi.nonHarakat.length() >= 3) {
                wi.prefix3 = wi.nonHarakat.substring(0, 3);
            }
            if (wi.nonHarakat.length() >= 4) {
                wi.prefix4 = wi.nonHarakat.substring(0, 4);
            }

        } else {
            wi.prefix2 = wi.nonHarakat;
        }

        return wi;
    }

}
