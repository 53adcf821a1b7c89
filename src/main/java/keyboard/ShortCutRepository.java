/*
 * Fixed table of ShortCut entries, each a short form, its full form and its end text. getShortCuts
 * hands out the table itself, while getShortForms copies just the short forms into a new list in
 * the same order, so index i in one matches index i in the other. ShortcutsDialog lists the table
 * through getShortCuts.
 */
package keyboard;

import com.brisalix.harakatpad.fast.ShortCut;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The editor shortcuts: typing a short form (a dot and lower-case letters) replaces it with its
 * full form and end text. Both lists keep the same order.
 */
public class ShortCutRepository {

    /**
     * Arrays.asList gives a fixed-size list, so add or remove throws
     * UnsupportedOperationException; getShortCuts returns this very list, so all callers share it.
     * Every entry's end text is a single space.
     */
    private static final List<ShortCut> SHORT_CUTS = Arrays.asList(
            new ShortCut(".bsm", "\u0628\u0650\u0633\u0652\u0645\u0650 \u0627\u0644\u0644\u0651\u064e\u0647\u0650 \u0627\u0644\u0631\u0651\u064e\u062d\u0652\u0645\u064e\u0646\u0650 \u0627\u0644\u0631\u0651\u064e\u062d\u0650\u064a\u0645\u0650", " "),
            new ShortCut(".slm", "\u0627\u0644\u0633\u0651\u064e\u0644\u064e\u0627\u0645\u064f \u0639\u064e\u0644\u064e\u064a\u0652\u0643\u064f\u0645\u0652", " "),
            new ShortCut(".hmd", "\u0627\u0644\u0652\u062d\u064e\u0645\u0652\u062f\u064f \u0644\u0650\u0644\u0651\u064e\u0647\u0650", " "),
            new ShortCut(".isa", "\u0625\u0650\u0646\u0652 \u0634\u064e\u0627\u0621\u064e \u0627\u0644\u0644\u0651\u064e\u0647\u064f", " "),
            new ShortCut(".msa", "\u0645\u064e\u0627 \u0634\u064e\u0627\u0621\u064e \u0627\u0644\u0644\u0651\u064e\u0647\u064f", " "),
            new ShortCut(".jzk", "\u062c\u064e\u0632\u064e\u0627\u0643\u064e \u0627\u0644\u0644\u0651\u064e\u0647\u064f \u062e\u064e\u064a\u0652\u0631\u064b\u0627", " "),
            new ShortCut(".skr", "\u0634\u064f\u0643\u0652\u0631\u064b\u0627", " "));

    public static List<ShortCut> getShortCuts() {
        return SHORT_CUTS;
    }

    public static ArrayList<String> getShortForms() {
        ArrayList<String> forms = new ArrayList<>();
        for (ShortCut s : SHORT_CUTS) {
            forms.add(s.shortForm);
        }
        return forms;
    }
}
