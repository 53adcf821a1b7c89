/*
 * A keyboard background entry that is serializable and kept by @Keep, with id filled from the
 * Firestore document id. backgroundArray builds the fixed preset list that the background screen
 * shows. The two convert methods turn a list of entries into Gson JSON and back again.
 */
package com.brisalix.harakatpad.launcher;

import android.content.Context;

import androidx.annotation.Keep;

import com.google.firebase.firestore.DocumentId;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.brisalix.harakatpad.R;

import java.io.Serializable;
import java.util.ArrayList;

@Keep
public class Background implements Serializable {
    @DocumentId
    public String id;
    public String uriString;
    public int color;
    public String name;
    public String content;
    public long order = 0;

    /**
     * Firestore needs a no-argument constructor to map documents into this class.
     */
    public Background() {

    }

    public Background(String name, String content, String uriString, int color) {
        this.name = name;
        this.content = content;
        this.uriString = uriString;
        this.color = color;
    }

    public ArrayList<Background> backgroundArray(Context context) {
        ArrayList<Background> arrayList = new ArrayList<Background>();
        // The presets differ only in colour, and here colour holds a colour resource id rather
        // than a colour value.
        arrayList.add(new Background("accent", "bg1", "", R.color.colorAccent));
        arrayList.add(new Background("accent", "bg1", "", R.color.common_google_signin_btn_text_dark_focused));
        arrayList.add(new Background("accent", "bg1", "", R.color.browser_actions_title_color));
        return arrayList;
    }

    public String convertArrayToJsonString(ArrayList<Background> notesArray) {
        Gson jHelper = new Gson();
        return jHelper.toJson(notesArray);
    }

    /**
     * Returns an empty list when the JSON is null, empty or malformed, so callers never receive
     * null.
     */
    public ArrayList<Background> convertJsonToArray(String jsonString) {
        try {
            Gson jHelper = new Gson();
            ArrayList<Background> jsonArray =
                    jHelper.fromJson(jsonString,
                            new TypeToken<ArrayList<Background>>() {
                            }.getType());
            if (jsonArray == null) return new ArrayList<>();
            return jsonArray;
        } catch (Exception e) {
            return new ArrayList<Background>();
        }
    }
}
