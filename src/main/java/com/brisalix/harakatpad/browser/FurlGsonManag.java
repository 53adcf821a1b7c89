/*
 * Converts a list of FurlItem objects to a JSON string and back with Gson, using a TypeToken so
 * that parsing keeps the generic ArrayList<FurlItem> element type.
 */
package com.brisalix.harakatpad.browser;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

import com.google.gson.Gson;

public class FurlGsonManag {
    public String serializeFurls(ArrayList<FurlItem> furlItems){
        return new Gson().toJson(furlItems);
    }

    public ArrayList<FurlItem> parseFurls(String jsonStr){
        Type type = new TypeToken<ArrayList<FurlItem>>(){}.getType();
        ArrayList<FurlItem> furlItems = new Gson().fromJson(jsonStr, type);
        // Gson's fromJson returns null for null or empty input, so callers get an empty list
        // instead of null.
        if (furlItems==null){
            furlItems = new ArrayList<>();
        }
        return furlItems;
    }

    public FurlGsonManag() {
    }
}
