/*
 * Describes keyboard themes: name, content key, preview drawable, layout resource, pro flag and
 * sort order. themeArray builds the nine built-in themes, all free. The two conversion methods
 * write a theme list to JSON with Gson and read it back. Reading gives an empty list when the
 * input is null, empty or unparseable.
 */
package com.brisalix.harakatpad.launcher;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.annotation.Keep;

import com.google.firebase.firestore.DocumentId;
import com.brisalix.harakatpad.R;

import java.io.Serializable;
import java.util.ArrayList;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

@Keep
public class Theme implements Serializable {
    /**
     * Firestore fills this with the document ID when mapping; the built-in themes leave it null.
     */
    @DocumentId
    public String id;
    public String name, content;
    public Drawable icon;
    /**
     * Every built-in theme keeps the default order of 0.
     */
    public long order = 0;
    public boolean pro = false;
    /**
     * Holds a layout resource id, such as R.layout.kb_default for the "default" theme.
     */
    public int layout;

    public Theme() {
    }

    public Theme(String name, String content, Drawable icon, int layout, boolean pro) {
        this.name = name;
        this.content = content;
        this.icon = icon;
        this.layout = layout;
        this.pro = pro;
    }

    public ArrayList<Theme> themeArray(Context context) {
        ArrayList<Theme> mnArr = new ArrayList<>();
        // content is not unique: "white_plain" and "default" share "enable", and "black_plain"
        // shares "kb_bkw" with the next theme, so only name tells these apart.
        mnArr.add(new Theme("white_plain", "enable", context.getResources().getDrawable(R.drawable.kb_default_plain), R.layout.kb_default_plain, false));
        mnArr.add(new Theme("default", "enable", context.getResources().getDrawable(R.drawable.kb_bg_de), R.layout.kb_default, false));
        mnArr.add(new Theme("black_plain", "kb_bkw", context.getResources().getDrawable(R.drawable.kb_black_plain), R.layout.kb_black_plain, false));
        mnArr.add(new Theme("kb_bkw", "kb_bkw", context.getResources().getDrawable(R.drawable.kb_bkw), R.layout.kb_bkw, false));
        mnArr.add(new Theme("kb_ro", "kb_ro", context.getResources().getDrawable(R.drawable.kb_ro), R.layout.kb_ro, false));
        mnArr.add(new Theme("kb_py_1", "kb_py_1", context.getResources().getDrawable(R.drawable.kb_py_1), R.layout.kb_py_1, false));
        mnArr.add(new Theme("kb_gy", "kb_gy", context.getResources().getDrawable(R.drawable.kb_gy), R.layout.kb_gy, false));
        mnArr.add(new Theme("kb_bp", "kb_bp", context.getResources().getDrawable(R.drawable.kb_bp), R.layout.kb_bp, false));
        mnArr.add(new Theme("kb_bg", "kb_bg", context.getResources().getDrawable(R.drawable.kb_bg), R.layout.kb_bg, false));
        return mnArr;
    }

    public String convertArrayToJsonString(ArrayList<Theme> myList) {
        Gson helper = new Gson();
        return helper.toJson(myList);
    }

    /**
     * Gson returns null for a null or empty string, which becomes an empty list; a parse failure
     * goes to the catch and also gives an empty list.
     */
    public ArrayList<Theme> convertJsonToArray(String myList) {
        ArrayList<Theme> list;
        try {
            Gson helper = new Gson();
            // The anonymous TypeToken subclass keeps the generic element type, so Gson builds
            // Theme objects instead of generic maps.
            list = helper.fromJson(myList, new TypeToken<ArrayList<Theme>>() {
            }.getType());
            if (list == null)
                list = new ArrayList<>();
            return list;
        } catch (Exception e) {
        }
        return new ArrayList<>();
    }


}
