/*
 * Data record for one learn item, stored as a Firestore document and converted to and from JSON
 * with Gson. Field initializers supply defaults, the two factory methods set identity and
 * ownership fields, and the static parsers turn bad input into null or an empty list instead of
 * throwing.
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
public class LearnItem implements Serializable {
    @DocumentId
    public String id;
    /**
     * Gson builds the object through the no-argument constructor, so these initializers run and
     * only keys present in the JSON overwrite them. A missing "status" stays "draft", and the
     * lists below stay null.
     */
    public String tit = "1",ar = "1", j_data = "",dr_j_data = "", img_url = "",
            user = "user",item_type = "",pr = "private",status = "draft",
            des="",source="";
    public boolean ready = false;
    public ArrayList<String>learn_type_groups_AR,tags_AR,src_urls_AR,ans_AR,chs_AR;

    /**
     * Firestore writes the server's time here when the field is null on save.
     */
    @ServerTimestamp
    public Date time;
    public String order = "0_str";
    public long score = 10,updated = 0,lks = 0,used = 0,count = 0, dr_count = 0;
    public boolean deleted = false;

    /**
     * Serializes the argument, not this object, inside a one-element list, so the result is a JSON
     * array such as [{...}]. convertLearnItemToJsonStringArray gives the same output.
     */
    public String convertLearnItemArrayToJsonString(LearnItem item) {
        ArrayList<LearnItem> array  = new ArrayList<>();
        array.add(item);

        return new Gson()
                .toJson(array);
    }

    /**
     * The groups list is stored by reference, not copied. Every other field keeps its initializer,
     * so the item starts as a private draft with score 10, and GetNewDrafter sets the same fields.
     */
    public static LearnItem GetNew(String id, String tit, ArrayList<String> groups, String user, long counter, String itemType) {
        LearnItem item = new LearnItem();
        item.id = id;
        item.tit = tit;
        item.learn_type_groups_AR = groups;
        item.user = user;
        item.item_type = itemType;
        item.updated = counter;
        return item;
    }

    public static LearnItem GetNewDrafter(String id, String tit, ArrayList<String> groups, String user, long counter, String item_type) {
        LearnItem item = new LearnItem();
        item.id = id;
        item.tit = tit;
        item.learn_type_groups_AR = groups;
        item.user = user;
        item.item_type = item_type;
        item.updated = counter;
        return item;
    }

    /**
     * Null or empty input makes Gson return null, and malformed JSON is caught, so callers get
     * null in all three cases.
     */
    public static LearnItem convertJsonToLearnItem(String jsonStr) {
        try {
            LearnItem item = new Gson().fromJson(jsonStr, new TypeToken<LearnItem>() {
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
     * Never returns null: "[]", null or unparsable text all give an empty list.
     */
    public static ArrayList<LearnItem> convertJsonToArray(String jsonStr) {
        try {
            ArrayList<LearnItem> list = new Gson()
                    .fromJson(jsonStr, new TypeToken<ArrayList<LearnItem>>() {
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
     * Null entries are dropped, so ["a",null,"b"] yields [a, b].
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

    public static String convertLearnItemToJsonString(LearnItem item) {
        return new Gson()
                .toJson(item);
    }

    public static String convertArrayToJsonString(ArrayList<LearnItem> array) {
        return new Gson()
                .toJson(array);
    }

    public String convertLearnItemToJsonStringArray(LearnItem item) {
        ArrayList<LearnItem> array  = new ArrayList<>();
        array.add(item);

        return new Gson()
                .toJson(array);
    }

    public String toJsonString() {
        return new Gson()
                .toJson(this);
    }
}
