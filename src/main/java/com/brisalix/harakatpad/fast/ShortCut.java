/*
 * Stores one text shortcut as a short form, its full form and an end text, and converts lists of
 * them to and from JSON with Gson.
 */
package com.brisalix.harakatpad.fast;

import androidx.annotation.Keep;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.ArrayList;

import com.google.gson.reflect.TypeToken;

@Keep
public class ShortCut implements Serializable {

    public String shortForm, fullForm, endText;

    public ShortCut() {
    }

    public ShortCut(String shortForm, String fullForm, String endText) {
        this.shortForm = shortForm;
        this.fullForm = fullForm;
        this.endText = endText;
    }


    /**
     * Returns an empty list instead of null for null, empty or invalid input, so callers can
     * iterate the result directly.
     */
    public ArrayList<ShortCut> convertJsonToArray(String jsonString) {
        try {
            Gson gson1 = new Gson();
            ArrayList<ShortCut> data = gson1.fromJson(jsonString, new TypeToken<ArrayList<ShortCut>>() {
            }.getType());
            if (data == null) {
                return new ArrayList<>();
            }
            return data;
        } catch (Exception ex) {
            return new ArrayList<>();
        }
    }

    public String convertArrayToJsonString(ArrayList<ShortCut> data) {
        Gson gson1 = new Gson();
        return gson1.toJson(data);
    }


}
