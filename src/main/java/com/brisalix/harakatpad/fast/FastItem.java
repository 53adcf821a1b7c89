/*
 * Holds one entry of a fixed insert palette: a content string to insert, an optional name and an
 * icon, plus a Firestore document id when the item is read from Firestore. The empty constructor
 * lets Firestore and Gson create it by reflection, and fastArray builds the whole palette from
 * drawable resources, so it needs a Context.
 */
package com.brisalix.harakatpad.fast;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.annotation.Keep;
import androidx.core.content.ContextCompat;

import com.google.firebase.firestore.DocumentId;
import com.brisalix.harakatpad.R;

import java.io.Serializable;
import java.util.ArrayList;

@Keep
public class FastItem implements Serializable {

    /**
     * Firestore fills this with the document's id when the object is read through its object
     * mapping; it stays null for items built in code.
     */
    @DocumentId
    public String id;
    public String name, content;
    public Drawable icon;

    public FastItem() {
    }

    public FastItem(String name, String content, Drawable icon) {
        this.name = name;
        this.content = content;
        this.icon = icon;
    }


    /**
     * Returns a new list of twelve items, each with an empty name, a single-character Unicode
     * escape as content and its own drawable. List order follows the add calls, so index 0 is the
     * harkaat_uu entry. No field of the receiver is read, so a FastItem made with the empty
     * constructor can build the list.
     */
    public ArrayList<FastItem> fastArray(Context context) {
        ArrayList<FastItem> fastArr = new ArrayList<>();
        fastArr.add(new FastItem("", "\u064f", ContextCompat.getDrawable(context, R.drawable.harkaat_uu)));
        fastArr.add(new FastItem("", "\u0650", ContextCompat.getDrawable(context, R.drawable.harkaat_ee)));
        fastArr.add(new FastItem("", "\u064e", ContextCompat.getDrawable(context, R.drawable.harkaat_aa)));
        fastArr.add(new FastItem("", "\u064c", ContextCompat.getDrawable(context, R.drawable.harkaat_un)));
        fastArr.add(new FastItem("", "\u064d", ContextCompat.getDrawable(context, R.drawable.harkaat_en)));
        fastArr.add(new FastItem("", "\u064b", ContextCompat.getDrawable(context, R.drawable.harkaat_an)));
        fastArr.add(new FastItem("", "\u0640", ContextCompat.getDrawable(context, R.drawable.harkaat_dash)));
        fastArr.add(new FastItem("", "\u0652", ContextCompat.getDrawable(context, R.drawable.harkaat_su)));
        fastArr.add(new FastItem("", "\u0651", ContextCompat.getDrawable(context, R.drawable.harkaat_ss)));
        fastArr.add(new FastItem("", "\u06e4", ContextCompat.getDrawable(context, R.drawable.harkaat_aaaa)));
        fastArr.add(new FastItem("", "\u0656", ContextCompat.getDrawable(context, R.drawable.harkaat_eee)));
        fastArr.add(new FastItem("", "\u0670", ContextCompat.getDrawable(context, R.drawable.harkaat_aaa)));

        return fastArr;
    }

}
