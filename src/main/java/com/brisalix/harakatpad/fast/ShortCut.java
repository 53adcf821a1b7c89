package com.brisalix.harakatpad.fast;

import androidx.annotation.Keep;

import json.JsonHelper;

import java.io.Serializable;
import java.util.ArrayList;

import reflect.GenericTypeReference;

/**
 * Keep preserves the field names used by the JSON mapping.
 */
@Keep
public class ShortCut implements Serializable {

    public String shortForm, fullForm, endText;

    public ShortCut() {
    }

    /**
     * Fields are stored as given; the no-arg constructor leaves all three null.
     */
    public ShortCut(String shortForm, String fullForm, String endText) {
        this.shortForm = shortForm;
        this.fullForm = fullForm;
        this.endText = endText;
    }


    /**
     * A null result or any exception gives an empty list, never null.
     */
    public ArrayList<ShortCut> convertJsonToArray(String jsonString) {
        try {
            JsonHelper gson1 = new JsonHelper();
            ArrayList<ShortCut> data = gson1.fromJson(jsonString, new GenericTypeReference<ArrayList<ShortCut>>() {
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
        JsonHelper gson1 = new JsonHelper();
        return gson1.toJson(data);
    }


}
