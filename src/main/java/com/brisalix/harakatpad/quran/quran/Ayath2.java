/*
 * Holds one ayah of a surah with its text, translation, position numbers and UI flags, and
 * converts it to and from JSON with Gson. getDisplayText builds the string the reader shows. For
 * the first ayah of a surah other than 1 and 9, it moves a leading bismillah onto its own line
 * above a divider. It then rewrites every fatha plus superscript alef pair according to the letter
 * before it. The display text is recomputed from surahId, ayahNumber and text on every call.
 */
package com.brisalix.harakatpad.quran.quran;

import com.google.gson.Gson;

import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.util.ArrayList;

public class Ayath2 implements Serializable {
    public int surahId = 0;
    public int ayahNumber = 0;
    public String text = "";
    public String translation = "";
    public int pageNumber = 0;
    public int juzNumber = 0;
    public int hizbNumber = 0;
    public String audioUrl = "";
    public int rukuNumber = 0;

    /**
     * UI state flags; as plain public fields they are written out by toJson along with the
     * content.
     */
    public boolean sajdah = false;
    public boolean starred = false;
    public boolean highlighted = false;
    public boolean bookmarked = false;
    public boolean played = false;
    public boolean selected = false;
    /**
     * Letters checked at the end of each split piece in getDisplayText; after any of them the
     * fatha is dropped and only the superscript alef is kept.
     */
    String[] harakatSuffixes = new String[]{"ر","ؤ","و","ز","ذ","د","ا","أ"};

    public Ayath2(int surahId, int ayahNumber, String text) {
        this.surahId = surahId;
        this.ayahNumber = ayahNumber;
        this.text = text;
    }

    public Ayath2() {
    }

    /**
     * Parses through the type captured by an anonymous TypeToken; any exception, including
     * malformed JSON, is swallowed and yields null, and the receiver's own fields are left
     * untouched.
     */
    public Ayath2 parseJson(String json) {
        try {
            return new Gson().fromJson(json, new TypeToken<Ayath2>() {
            }.getType());
        } catch (Exception e) {

        }
        return null;
    }

    public String getDisplayText(boolean navSpaces) {
        String ret = "";
        String bismilla = "\u0628\u0650\u0633\u0652\u0645\u0650 \u0627\u0644\u0644\u0651\u064e\u0647\u0650 \u0627\u0644\u0631\u0651\u064e\u062d\u0652\u0645\u064e\u0670\u0646\u0650 \u0627\u0644\u0631\u0651\u064e\u062d\u0650\u064a\u0645\u0650";
        String[] myBismills = new String[]{
                "\u0628\u0650\u0633\u0652\u0645\u0650 \u0627\u0644\u0644\u0651\u064e\u0647\u0650 \u0627\u0644\u0631\u0651\u064e\u062d\u0652\u0645\u064e\u0670\u0646\u0650 \u0627\u0644\u0631\u0651\u064e\u062d\u0650\u064a\u0645\u0650",
                "\u0628\u0650\u0633\u0652\u0645\u0650 \u0627\u0644\u0644\u0651\u064e\u0647\u0650 \u0627\u0644\u0631\u0651\u064e\u062d\u0652\u0645\u064e\u0670\u0646\u0650 \u0627\u0644\u0631\u0651\u064e\u062d\u0650\u064a\u0645\u0650 \u0628\u0651\u0650\u0633\u0652\u0645\u0650 \u0671\u0644\u0644\u0651\u064e\u0647\u0650 \u0671\u0644\u0631\u0651\u064e\u062d\u0652\u0645\u064e\u0670\u0646\u0650 \u0671\u0644\u0631\u0651\u064e\u062d\u0650\u064a\u0645",
                "\u0628\u0651\u0650\u0633\u0652\u0645\u0650 \u0671\u0644\u0644\u0651\u064e\u0647\u0650 \u0671\u0644\u0631\u0651\u064e\u062d\u0652\u0645\u064e\u0670\u0646\u0650 \u0671\u0644\u0631\u0651\u064e\u062d\u0650\u064a\u0645",
                "\u0628\u0650\u0633\u0652\u0645\u0650 \u0671\u0644\u0644\u0651\u064e\u0647\u0650 \u0671\u0644\u0631\u0651\u064e\u062d\u0652\u0645\u064e\u0670\u0646\u0650 \u0671\u0644\u0631\u0651\u064e\u062d\u0650\u064a\u0645"
        };

        // The first ayah of every surah except 1 and 9 gets the bismillah on a line of its own
        if (surahId != 9 && surahId != 1 && ayahNumber == 1) {
            // Cut position in text: the length of the longest matching bismillah prefix plus one,
            // to skip the separator after it; it stays 0 when no prefix matches, so the whole text
            // stays under the heading.
            int bismillaLength = 0;
            for (String bisLine : myBismills) {
                if (text.startsWith(bisLine) && bisLine.length() + 1 > bismillaLength) {
                    bismillaLength = bisLine.length() + 1;
                    // For surahs 95 and 97 the cut instead falls one past the last occurrence of
                    // the closing word, wherever that is in the text.
                    if(surahId == 95 || surahId == 97){
                        bismillaLength = text.lastIndexOf("\u0644\u0631\u0651\u064e\u062d\u0650\u064a\u0645\u0650")+"\u0644\u0631\u0651\u064e\u062d\u0650\u064a\u0645\u0650".length()+1;
                    }
                }
            }

            String txtWOBis = (text.substring(bismillaLength));
            // These two surahs show a different bismillah form above the text.
            if (surahId == 95 || surahId == 97) {
                bismilla = "\u0628\u0651\u0650\u0633\u0652\u0645\u0650 \u0671\u0644\u0644\u0651\u064e\u0647\u0650 \u0671\u0644\u0631\u0651\u064e\u062d\u0652\u0645\u064e\u0670\u0646\u0650 \u0671\u0644\u0631\u0651\u064e\u062d\u0650\u064a\u0645";
            }

            // navSpaces picks plain newlines around the divider line; otherwise the same layout is
            // built as an HTML fragment with <br/>.
            ret = (navSpaces?bismilla+"\n\u0627------ ------\u0627\n"+txtWOBis:bismilla+"<br/>------ ------<br/>"+txtWOBis);
        } else {
            ret = text;
        }

        // Fatha followed by a superscript alef is rewritten for display, depending on the preceding letter
        if(ret.contains("\u064e\u0670")){
            // Example: for A, pair, B the split gives [A, B] and len 2; after A, len drops to 1
            // and a replacement is appended; after B it reaches 0, so nothing follows the last
            // piece.
            String[] arr = ret.split("\u064e\u0670");
            int len = arr.length;
            StringBuilder s = new StringBuilder();

            for(String a: arr){
                s.append(a);
                len--;
                if(len != 0){
                    boolean isStaleef = false;
                    for(String t:harakatSuffixes){
                        if(a.endsWith(t)){
                            isStaleef = true;
                            break;
                        }
                    }
                    // A piece ending in one of harakatSuffixes gets only U+0670; otherwise the
                    // fatha is kept and U+0640 is inserted before U+0670.
                    s.append(isStaleef?"\u0670":"\u064e\u0640\u0670");
                }
            }
            ret = s.toString();
        }
        return ret;
    }

    public void setHighlighted(boolean highlighted) {
        this.highlighted = highlighted;
    }


    /**
     * Gson writes every non-transient field, including harakatSuffixes and all the flags.
     */
    public String toJson() {
        return new Gson().toJson(this);
    }

    /**
     * Captures ArrayList<Ayath2> at runtime so Gson can rebuild a list, which a class literal
     * cannot express because of type erasure.
     */
    static class AyathListType extends TypeToken<ArrayList<Ayath2>> {}
}
