/*
 * Builds the launcher's menu entries, each pairing a display label, a content key and an icon
 * loaded from the given Activity. The static lists menuArray1 to menuArray5 form five numbered
 * groups. getItemGrpById picks one group by number, and getItemByContent joins all five groups and
 * returns the first entry with a matching key. The instance method menuArray builds a separate
 * flat list that neither lookup consults. Every call creates new objects, so no list or item is
 * shared between calls.
 */
package com.brisalix.harakatpad.launcher;

import android.app.Activity;
import android.graphics.drawable.Drawable;

import androidx.annotation.Keep;
import androidx.core.content.ContextCompat;

import com.google.firebase.firestore.DocumentId;
import com.brisalix.harakatpad.R;

import java.io.Serializable;
import java.util.ArrayList;

@Keep
public class ItemMn implements Serializable {
    /**
     * Firestore fills this with the document ID when it maps a document to this class; none of the
     * builders here set it, so locally built items keep it null.
     */
    @DocumentId
    public String id;
    /**
     * content is the key that identifies an entry across lists; name is only the visible label,
     * sometimes a resource string and sometimes a literal.
     */
    public String name, content;
    public Drawable icon;

    /**
     * Firestore's object mapping needs a public no-argument constructor to create instances before
     * filling fields.
     */
    public ItemMn() {
    }

    public ItemMn(String name, String content, Drawable icon) {
        this.name = name;
        this.content = content;
        this.icon = icon;
    }

    /**
     * Needs an ItemMn instance to call, unlike the static group builders, and returns 15 entries.
     * Each key here also appears in some group, but icons can differ: "radio" uses
     * ic_language_48dp here and ic_radio in group 3, and "share" uses share_3 here and share_4 in
     * group 5.
     */
    public ArrayList<ItemMn> menuArray(Activity activity) {
        ArrayList<ItemMn> mnArr = new ArrayList<>();
        mnArr.add(new ItemMn(activity.getString(R.string.my_note), "my_note", ContextCompat.getDrawable(activity, R.drawable.note_3)));
        mnArr.add(new ItemMn(activity.getString(R.string.quick_editor), "quick_editor", ContextCompat.getDrawable(activity, R.drawable.quick_editor)));
        mnArr.add(new ItemMn(activity.getString(R.string.photos), "photos", ContextCompat.getDrawable(activity, R.drawable.photo)));
        mnArr.add(new ItemMn("QUIZZZ", "quiz", ContextCompat.getDrawable(activity, R.drawable.quiz_128)));
        mnArr.add(new ItemMn("Dialogues", "phrases", ContextCompat.getDrawable(activity, R.drawable.phrases_icon)));
        mnArr.add(new ItemMn("Salah Time", "prayer", ContextCompat.getDrawable(activity, R.drawable.masjid1)));
        mnArr.add(new ItemMn(activity.getString(R.string.quran), "quran", ContextCompat.getDrawable(activity, R.drawable.quran1)));
        mnArr.add(new ItemMn("Hijri Calendar", "calendar", ContextCompat.getDrawable(activity, R.drawable.calendar)));
        mnArr.add(new ItemMn("Islamic Days", "days", ContextCompat.getDrawable(activity, R.drawable.ic_cal_special_days)));
        mnArr.add(new ItemMn(activity.getString(R.string.products), "subscribe", ContextCompat.getDrawable(activity, R.drawable.gift_2)));
        mnArr.add(new ItemMn("FACEBOOK", "facebook", ContextCompat.getDrawable(activity, R.drawable.facebook)));
        mnArr.add(new ItemMn(activity.getString(R.string.help), "video", ContextCompat.getDrawable(activity, R.drawable.ic_youtube)));
        mnArr.add(new ItemMn(activity.getString(R.string.radio), "radio", ContextCompat.getDrawable(activity, R.drawable.ic_language_48dp)));
        mnArr.add(new ItemMn(activity.getString(R.string.shareApp), "share", ContextCompat.getDrawable(activity, R.drawable.share_3)));
        mnArr.add(new ItemMn(activity.getString(R.string.about), "about", ContextCompat.getDrawable(activity, R.drawable.ic_information_48)));
        return mnArr;
    }

    /**
     * content must be non-null, since equals is called on it. Every call rebuilds all 24 group
     * items, 5+5+5+4+5. A key present in more than one group resolves to the earliest group:
     * "subscribe" and "one_day_premium" sit in groups 1 and 5, so group 1's entry is returned. An
     * unknown key returns null.
     */
    public static ItemMn getItemByContent(String content, Activity activity) {
        // menuArray1 returns a new list, so appending the other groups to it changes nothing
        // outside this call.
        ArrayList<ItemMn> mnArr = menuArray1(activity);
        mnArr.addAll(menuArray2(activity));
        mnArr.addAll(menuArray3(activity));
        mnArr.addAll(menuArray4(activity));
        mnArr.addAll(menuArray5(activity));
        for (ItemMn item : mnArr) {
            if (content.equals(item.content))
                return item;
        }
        return null;
    }

    /**
     * The numbers 1 to 5 match the ids given by ItemMnGrp.menuGrpArray. Any other id, including
     * -1, 0 and 100 from that list, gets an empty list rather than null.
     */
    public static ArrayList<ItemMn> getItemGrpById(long groupId, Activity activity) {
        if (groupId == 1)
            return menuArray1(activity);
        if (groupId == 2)
            return menuArray2(activity);
        if (groupId == 3)
            return menuArray3(activity);
        if (groupId == 4)
            return menuArray4(activity);
        if (groupId == 5)
            return menuArray5(activity);
        return new ArrayList<>();
    }

    /**
     * Group 1 holds keyboard setup, premium and theme entries; both premium entries use the
     * remove_ads icon.
     */
    public static ArrayList<ItemMn> menuArray1(Activity activity) {
        ArrayList<ItemMn> mnArr = new ArrayList<>();
        mnArr.add(new ItemMn(activity.getString(R.string.enable_in_settings), "enable", ContextCompat.getDrawable(activity, R.drawable.ic_keyboard_48dp)));
        mnArr.add(new ItemMn(activity.getString(R.string.choose_input_method), "input", ContextCompat.getDrawable(activity, R.drawable.ic_create_48dp)));
        mnArr.add(new ItemMn(activity.getString(R.string.one_day_sub), "one_day_premium", ContextCompat.getDrawable(activity, R.drawable.remove_ads)));
        mnArr.add(new ItemMn(activity.getString(R.string.products), "subscribe", ContextCompat.getDrawable(activity, R.drawable.remove_ads)));
        mnArr.add(new ItemMn(activity.getString(R.string.theme), "theme", ContextCompat.getDrawable(activity, R.drawable.theme)));
        return mnArr;
    }

    /**
     * Group 2 holds the Quran, notes and editor entries; "shorts" appears only in this group.
     */
    public static ArrayList<ItemMn> menuArray2(Activity activity) {
        ArrayList<ItemMn> mnArr = new ArrayList<>();
        mnArr.add(new ItemMn(activity.getString(R.string.quran), "quran", ContextCompat.getDrawable(activity, R.drawable.quran1)));
        mnArr.add(new ItemMn(activity.getString(R.string.quic_no), "notes", ContextCompat.getDrawable(activity, R.drawable.my_notes)));
        mnArr.add(new ItemMn(activity.getString(R.string.my_note), "my_note", ContextCompat.getDrawable(activity, R.drawable.note_3)));
        mnArr.add(new ItemMn(activity.getString(R.string.quick_editor), "quick_editor", ContextCompat.getDrawable(activity, R.drawable.quick_editor)));
        mnArr.add(new ItemMn("Shortcuts in Editor", "shorts", ContextCompat.getDrawable(activity, R.drawable.ic_shortcut)));
        return mnArr;
    }

    /**
     * Group 3 holds media and social entries.
     */
    public static ArrayList<ItemMn> menuArray3(Activity activity) {
        ArrayList<ItemMn> mnArr = new ArrayList<>();
        mnArr.add(new ItemMn(activity.getString(R.string.photos), "photos", ContextCompat.getDrawable(activity, R.drawable.photo)));
        mnArr.add(new ItemMn(activity.getString(R.string.help), "video", ContextCompat.getDrawable(activity, R.drawable.ic_youtube)));
        mnArr.add(new ItemMn("Dialogues", "phrases", ContextCompat.getDrawable(activity, R.drawable.phrases_icon)));
        mnArr.add(new ItemMn(activity.getString(R.string.radio), "radio", ContextCompat.getDrawable(activity, R.drawable.ic_radio)));
        mnArr.add(new ItemMn("FACEBOOK", "facebook", ContextCompat.getDrawable(activity, R.drawable.facebook)));
        return mnArr;
    }

    /**
     * Group 4 is the only group with four entries.
     */
    public static ArrayList<ItemMn> menuArray4(Activity activity) {
        ArrayList<ItemMn> mnArr = new ArrayList<>();
        mnArr.add(new ItemMn("Salah Time", "prayer", ContextCompat.getDrawable(activity, R.drawable.masjid1)));
        mnArr.add(new ItemMn("QUIZZZ", "quiz", ContextCompat.getDrawable(activity, R.drawable.quiz_128)));
        mnArr.add(new ItemMn("Hijri Calendar", "calendar", ContextCompat.getDrawable(activity, R.drawable.calendar)));
        mnArr.add(new ItemMn("Islamic Days", "days", ContextCompat.getDrawable(activity, R.drawable.ic_cal_special_days)));
        return mnArr;
    }

    /**
     * Group 5 repeats group 1's two premium keys; since group 1 is searched first,
     * getItemByContent never returns these two.
     */
    public static ArrayList<ItemMn> menuArray5(Activity activity) {
        ArrayList<ItemMn> mnArr = new ArrayList<>();
        mnArr.add(new ItemMn(activity.getString(R.string.one_day_sub), "one_day_premium", ContextCompat.getDrawable(activity, R.drawable.remove_ads)));
        mnArr.add(new ItemMn(activity.getString(R.string.products), "subscribe", ContextCompat.getDrawable(activity, R.drawable.remove_ads)));
        mnArr.add(new ItemMn(activity.getString(R.string.shareApp), "share", ContextCompat.getDrawable(activity, R.drawable.share_4)));
        mnArr.add(new ItemMn(activity.getString(R.string.about), "about", ContextCompat.getDrawable(activity, R.drawable.ic_information_48)));
        // "info" appears in no other list, so it resolves only to this entry.
        mnArr.add(new ItemMn(activity.getString(R.string.system_info), "info", ContextCompat.getDrawable(activity, R.drawable.ic_information_48)));
        return mnArr;
    }

}
