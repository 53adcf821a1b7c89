/*
 * Serializable record pairing a name, a content string and an icon Drawable with a list of ItemMn
 * entries; Firestore fills id from the document ID when it reads one.
 */
package com.brisalix.harakatpad.launcher;

import android.graphics.drawable.Drawable;

import androidx.annotation.Keep;

import com.google.firebase.firestore.DocumentId;

import java.io.Serializable;
import java.util.ArrayList;

// CATEGORY
@Keep
public class ItemMn22 implements Serializable {
    @DocumentId
    public String id;
    public String name, content;
    public Drawable icon;
    public ArrayList<ItemMn> itemMns;

    public ItemMn22(String name, String content, Drawable icon,ArrayList<ItemMn>itemMns){
        this.name=name;
        this.content=content;
        this.icon=icon;
        this.itemMns=itemMns;
    }
    /**
     * The no-argument constructor lets reflective mappers such as Firestore create instances.
     */
    public ItemMn22(){}
}
