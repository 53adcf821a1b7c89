/*
 * Describes a selectable font as a name, a font resource id and a free flag, and supplies a fixed
 * catalogue of such fonts. getAllThemes returns the receiver followed by the built-in fonts.
 * findByName and getTypeface look fonts up in that list by name. applyToViews sets the typeface of
 * the matched font on the given text views. A theme whose resource id is 0, like the default one,
 * never changes a view's typeface.
 */
package theme;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.brisalix.harakatpad.R;

import java.util.ArrayList;

public class FontTheme {
    public static String defaultFontName = "uthmanic";
    /**
     * Zero means no font resource. getTypeface and applyToViews then leave the default typeface in
     * place.
     */
    public int fontResId = 0;
    public String name = "default";
    /**
     * False marks a font that FontThemeAdapter locks until the user has paid access.
     */
    public boolean free = true;

    public FontTheme(){}

    public FontTheme (String name, int tSize, int fontResId, boolean free) {
        this.name = name;
        this.fontResId = fontResId;
        this.free = free;
    }

    public ArrayList<FontTheme> getAllThemes(){
        ArrayList<FontTheme> themes = new ArrayList<FontTheme>();
        // The receiver comes first, so a list built from new FontTheme() starts with the default
        // entry.
        themes.add(this);

        try {
            themes.add(new FontTheme("kitab", 5, R.font.kitab_xml, true));
            themes.add(new FontTheme("uthmanic", 5, R.font.uthmainic_xml, true));
            themes.add(new FontTheme("times", 0, R.font.times_fam, true));
            themes.add(new FontTheme("jannah", -8, R.font.janna_font_xml, false));
            themes.add(new FontTheme("magribi_1", 0, R.font.magribi_1_xml, false));
            themes.add(new FontTheme("misri_1", 0, R.font.misri_1_xml, false));
            themes.add(new FontTheme("mothanna", -5, R.font.mothanna_1_xml, false));
            themes.add(new FontTheme("jomhuria", 5, R.font.jomhuria_regular_xml, false));
            themes.add(new FontTheme("andlso", 0, R.font.andlso_xml, false));
            themes.add(new FontTheme("koodak_o", 0, R.font.koodak_o_xml, false));
            themes.add(new FontTheme("calibri", 0, R.font.calibri_xml, false));
        }catch (Exception e){ }

        return themes;
    }

    /**
     * Returns the last theme whose name matches, because the loop does not stop at the first
     * match. It returns the receiver if no theme matches.
     */
    public FontTheme findByName(String name){
        FontTheme foundTheme = this;
        for (FontTheme nTheme: getAllThemes()) {
            if(nTheme.name.equals(name)) foundTheme = nTheme;
        }

        return foundTheme;
    }

    public Typeface getTypeface(String fontName, Context context){
        Typeface typeface = Typeface.DEFAULT;

        // The check is on the receiver's resource id, not on the id of the font being looked up.
        if (fontResId != 0) {
            for (FontTheme theme : getAllThemes()) {
                if (theme.name.equals(fontName)) {
                    typeface = ResourcesCompat.getFont(context.getApplicationContext(), theme.fontResId);
                }
            }

            // ResourcesCompat.getFont can return null, which is replaced with the default typeface
            // here.
            if(typeface == null) {
                //if we couldn't find the typeface, just load the default
                typeface = Typeface.DEFAULT;
            }
        }

        return typeface;
    }

    /**
     * A null theme means the receiver is used. Views are changed only when the theme has a font
     * resource, and null entries are skipped.
     */
    public void applyToViews(Context context, FontTheme theme, TextView...tvs){
        if(theme == null) theme = this;

        if (tvs != null)
        for (TextView tv : tvs) {
            if(tv != null && theme.fontResId != 0)
                tv.setTypeface(getTypeface(theme.name, context));
        }
    }
}
