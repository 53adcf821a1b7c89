package app.arabic;

import java.io.Serializable;

/**
 * fromString sets only word, nonHar and the prefix fields; the rest keep their defaults.
 */
public class WordItem implements Serializable {

    public String word = "word";
    public int id = 0;
    public String nonHar = "non_har";
    public String segments = "segments";
    public String content = "content";
    public String json = "json";
    public int order = 0;
    public int used = 0;
    public String str1 = "str1";
    public String str2 = "str2";
    public String str3 = "str3";

    public long long1 = 0L;
    public int long2 = 0;
    public int long3 = 0;
    public boolean boolean1 = false;
    public boolean boolean2 = false;
    public boolean boolean3 = false;


    public static WordItem fromString(String word) {
        WordItem wi = new WordItem();

        String str = word;
        // write the lam-ha sequence with shadda, fatha and tatweel
        str = str.replaceAll("\u0644\u0651\u064e\u0647", "\u0644\u0651\u064e\u0640\u0647");
        // A bare lam-lam-ha gets this form. Line 160's output has no such run left, so nothing
        // is rewritten twice.
        str = str.replaceAll("\u0644\u0644\u0647", "\u0644\u0644\u0651\u064e\u0640\u0647");
        str = str.replaceAll("[\"]", "");

        wi.word = str;
        wi.nonHar = ArabicText.stripHarakat(str);
        // This runs after stripHarakat, which has already reduced madda alef to bare alef.
        wi.nonHar = ArabicText.normalizeAlef(wi.nonHar);

        int sl = wi.nonHar.length();
        // str2 and str3 keep their placeholders when the text is too short.
        if (sl >= 2) {
            wi.str1 = wi.nonHar.substring(0, 2);

            if (wi.nonHar.length() >= 3) {
                wi.str2 = wi.nonHar.substring(0, 3);
            }
            if (wi.nonHar.length() >= 4) {
                wi.str3 = wi.nonHar.substring(0, 4);
            }

        } else {
            wi.str1 = wi.nonHar;
        }

        return wi;
    }

}
