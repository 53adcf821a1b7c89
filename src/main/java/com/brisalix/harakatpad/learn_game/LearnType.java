/*
 * Record for one entry of the learning menus, read from Firestore with toObject and passed between
 * screens as a JSON string. Each constructor sets the string fields to "" or to fixed draft
 * defaults, so code such as content_type.equals(...) does not meet null when a key is absent. The
 * static Gson helpers rebuild a type or a list from JSON, and return null or an empty list on bad
 * input.
 */
package com.brisalix.harakatpad.learn_game;

import androidx.annotation.Keep;

import com.google.firebase.firestore.DocumentId;
import com.google.firebase.firestore.ServerTimestamp;

import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;

import com.google.gson.Gson;

@Keep
public class LearnType implements Serializable {

    @DocumentId
    public String id;
    public String title, arabic,indonesian,
            group,hindi,urdu,mallu,all_lang,
            image_url,user, type, content_type,
            privacy,status,des,json_data,
            draft_json_data,
            settings_json,source;
    /**
     * No constructor sets these lists, so they stay null unless the data supplies them.
     */
    public ArrayList<String>learn_type_groups_AR,tags_AR,langs_AR;

    public long order;
    public long level;
    public long app_version_starts;
    @ServerTimestamp
    public Date time;
    public long updated;
    public long likes,used;
    public boolean deleted;

    /**
     * Wraps the argument in a one-element list, so the output is a JSON array rather than a single
     * object.
     */
    public String convertPhraseToJsonString(LearnType learnType) {
        ArrayList<LearnType> array  = new ArrayList<>();
        array.add(learnType);

        return new Gson()
                .toJson(array);
    }

    /**
     * Sets the given fields and gives the rest draft defaults: private, status "draft", level 12
     * and app_version_starts 101.
     */
    public LearnType(String id, String title, String arabic,
                     String group,String user, long order, long updated) {
        indonesian = hindi = urdu = mallu = all_lang = image_url = type
                = content_type = des = json_data = draft_json_data = settings_json = source = "";
        privacy = "private";
        status = "draft";
        level = 12;
        app_version_starts = 101;
        likes = used = 0;
        deleted = false;
        this.id = id;
        this.title = title;
        this.arabic = arabic;
        this.group = group;
        this.order = order;
        this.updated = updated;
        this.user = user;
    }

    /**
     * Firestore's toObject and Gson both create instances through this constructor and then
     * overwrite only the keys present in the data, so a document without content_type keeps "".
     */
    public LearnType() {
        arabic =indonesian = group = hindi = urdu = mallu = all_lang = image_url = type
                = content_type = des = json_data = draft_json_data = settings_json=source = "";
        title = "";
        user = "user";
        privacy = "private";
        status = "draft";
        order = updated = likes=used= 0;
        deleted = false;
        level = 12;
        app_version_starts = 101;
    }

    /**
     * Works like the no-argument constructor, but also records the owner and update counter.
     * Order, likes and used start at 0.
     */
    public LearnType(String user, long updated) {

        title = arabic =indonesian = group = urdu=  hindi =mallu= all_lang = image_url = type
                = content_type = des = json_data = draft_json_data = settings_json =source= "";

        privacy = "private";
        status = "draft";
        order = likes=used= 0;
        deleted = false;
        level = 12;
        app_version_starts = 101;
        this.user = user;
        this.updated = updated;
    }

    /**
     * Reverses toJsonString. It returns null for null, empty or malformed input, which both
     * activities check before using the result.
     */
    public static LearnType convertJsonToLearnType(String lesson) {
        try {
            LearnType item = new Gson().fromJson(lesson, new TypeToken<LearnType>() {
            }.getType());
            if (item == null) {
                return null;
            }

            return item;
        } catch (Exception ex) {
            return null;
        }

    }

    /**
     * Returns an empty list instead of null for "[]", null or unparsable text.
     */
    public static ArrayList<LearnType> convertJsonToArray(String jsonStr) {
        try {
            ArrayList<LearnType> list = new Gson()
                    .fromJson(jsonStr, new TypeToken<ArrayList<LearnType>>() {
                    }.getType());
            if (list == null)
                return new ArrayList<>();
            else
                return list;
        } catch (Exception ex) {
            return new ArrayList<>();
        }
    }

    /**
     * Null entries are dropped, and bad input gives an empty list.
     */
    public static ArrayList<String> convertJsonToStrArray(String strArray) {
        try {
            ArrayList<String> list = new Gson()
                    .fromJson(strArray, new TypeToken<ArrayList<String>>() {
                    }.getType());

            if (list == null)
                list = new ArrayList<>();

            ArrayList<String> alist = new ArrayList<>();
            for(String str: list){
                if(str!=null)
                    alist.add(str);
            }
            return alist;

        } catch (Exception ex) {
            return new ArrayList<>();
        }
    }

    public static String convertLearnTypeToJsonString(LearnType type) {
        return new Gson()
                .toJson(type);
    }

    public static String convertArrayToJsonString(ArrayList<LearnType> array) {
        return new Gson()
                .toJson(array);
    }

    /**
     * startSubMenu uses this to put the whole object, including id, into an intent extra.
     */
    public String toJsonString() {
        return new Gson()
                .toJson(this);
    }
}
