/*
 * Builds the ordered list of menu group headers, and each header's id is the number
 * ItemMn.getItemGrpById uses to pick that group's items. A favourites header with id -1 and no
 * icon is put first only when fav is not empty. Ids 0 and 100 give an empty list from that lookup.
 */
package com.brisalix.harakatpad.launcher;

import android.app.Activity;
import android.graphics.drawable.Drawable;

import androidx.annotation.Keep;
import androidx.core.content.ContextCompat;

import com.google.firebase.firestore.Exclude;
import com.brisalix.harakatpad.R;

import java.io.Serializable;
import java.util.ArrayList;

@Keep
public class ItemMnGrp implements Serializable {
    /**
     * Firestore's Exclude leaves this id out of the object mapping.
     */
    @Exclude
    public long id;
    public String name;
    public Drawable icon;

    public ItemMnGrp() {
    }

    public ItemMnGrp(long id, String name, Drawable icon) {
        this.name = name;
        this.icon = icon;
        this.id = id;
    }

    /**
     * fav must be non-null, because isEmpty is called on it. Example: fav "" gives seven headers
     * in the order 1, 2, 3, 4, 5, 0, 100; a non-empty fav gives eight, starting with -1.
     */
    public static ArrayList<ItemMnGrp> menuGrpArray(Activity activity, String fav) {
        ArrayList<ItemMnGrp> mnArr = new ArrayList<>();
        if (!fav.isEmpty())
            mnArr.add(0, new ItemMnGrp(-1, " \uD83C\uDF1F My Favourites \u2714", null));
        mnArr.add(new ItemMnGrp(1, "Keyboard Settings", ContextCompat.getDrawable(activity, R.drawable.note_3)));
        mnArr.add(new ItemMnGrp(2, "Notes Editor", ContextCompat.getDrawable(activity, R.drawable.quick_editor)));
        mnArr.add(new ItemMnGrp(3, "Pictures & Videos", ContextCompat.getDrawable(activity, R.drawable.photo)));
        mnArr.add(new ItemMnGrp(4, "Extra Learning", ContextCompat.getDrawable(activity, R.drawable.quiz_128)));
        mnArr.add(new ItemMnGrp(5, "More Features", ContextCompat.getDrawable(activity, R.drawable.phrases_icon)));
        mnArr.add(new ItemMnGrp(0, "ad", ContextCompat.getDrawable(activity, R.drawable.quiz_128)));
        mnArr.add(new ItemMnGrp(100, "Questions", ContextCompat.getDrawable(activity, R.drawable.quiz_128)));
        return mnArr;
    }


}
